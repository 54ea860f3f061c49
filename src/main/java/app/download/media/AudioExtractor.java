/*
 * Copies the first audio track of a media file into a new MPEG-4 file by moving encoded samples
 * straight from a MediaExtractor into a MediaMuxer, without decoding. All the work runs in a task
 * handed to the ExecutorHolder executor. It first reads two sample timestamps to estimate how long
 * one sample lasts. It then rewinds and writes every sample with timestamps spaced by that
 * estimate. The callback is called only with true, and only when a non-empty output file results.
 */
package app.download.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

import app.threads.ExecutorHolder;
import app.util.ThreadUtils;

public class AudioExtractor {
    /**
     * Any existing file at audioPath is deleted and recreated before muxing. If the input has no
     * audio track, nothing is written and the callback is never reached.
     */
    public static void extractAudio(String videoPath, String audioPath, Callback callback) {
        ExecutorHolder.getInstance().execute(() -> {
            MediaExtractor extractor = null;
            MediaMuxer muxer = null;
            try {
                File video = new File(audioPath);
                if(video.exists()){
                    video.delete();
                }
                video.createNewFile();
                muxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                extractor = new MediaExtractor();
                extractor.setDataSource(videoPath);
                int audioTrackIndex = -1;
                MediaFormat audioFormat = null;
                // The first track whose MIME type starts with "audio/" wins, and any later audio
                // tracks are ignored.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        audioTrackIndex = i;
                        audioFormat = format;
                        break;
                    }
                }

                if (audioTrackIndex >= 0) {
                    // The shared buffer is sized from the track's declared maximum sample size, so
                    // every readSampleData call fits into it.
                    int maxSize = audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    // The track must be added before start, since the muxer accepts no new tracks
                    // once started.
                    int muxerAudioTrackIndex = muxer.addTrack(audioFormat);
                    muxer.start();

                    extractor.selectTrack(audioTrackIndex);
                    ByteBuffer seekByteBuffer = ByteBuffer.allocate(maxSize);
                    int sampleSize = 0;
                    long sampleFrame = -1;
                    long startTimeUs = -1;
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // Estimate the duration of one sample from two consecutive sample times
                    sampleSize = extractor.readSampleData(seekByteBuffer, 0);
                    if (extractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                        extractor.advance();
                    }
                    sampleSize = extractor.readSampleData(seekByteBuffer, 0);
                    startTimeUs = extractor.getSampleTime();
                    extractor.advance();
                    sampleSize = extractor.readSampleData(seekByteBuffer, 0);
                    // The gap between two consecutive samples is taken as the duration of every
                    // sample. For example, times of 0 and 23220 microseconds give a sampleFrame of
                    // 23220.
                    sampleFrame = Math.abs(extractor.getSampleTime() - startTimeUs);

                    // Rewind to the beginning of the track before copying
                    extractor.unselectTrack(audioTrackIndex);
                    extractor.selectTrack(audioTrackIndex);
                    while (true) {
                        // readSampleData returns a negative size once the track is exhausted, so
                        // any size of zero or less ends the copy.
                        sampleSize = extractor.readSampleData(seekByteBuffer, 0);
                        if(sampleSize > 0) {
                            info.size = sampleSize;
                            info.flags = extractor.getSampleFlags();
                            info.offset = 0;
                            // info is reused across samples, so this sum builds synthetic
                            // timestamps. With sampleFrame 23220, the samples are stamped 23220,
                            // 46440, 69660 and so on, and the source timestamps are not carried
                            // over.
                            info.presentationTimeUs += sampleFrame;
                            muxer.writeSampleData(muxerAudioTrackIndex, seekByteBuffer, info);
                            extractor.advance();
                        }else{
                            break;
                        }
                    }
                    // The muxer writes the file at stop, so it is stopped before the size check;
                    // the finally then has no muxer left to stop.
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                    File out = new File(audioPath);
                    // Success is reported only if the muxer produced a non-empty file.
                    if(callback != null && out.exists() && out.length() > 0) {
                       ThreadUtils.post2(() -> callback.onResult(true));
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, and the callback is not invoked for them.
                e.printStackTrace();
            } finally {
                if (extractor != null) {
                    extractor.release();
                }
                // The muxer is still non-null here only when an exception or the no-audio path
                // skipped the release above.
                if (muxer != null) {
                    try {
                        muxer.stop();
                        muxer.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public interface Callback{
       void onResult(boolean success);
    }
}

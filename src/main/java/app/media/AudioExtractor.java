/*
 * Copies the first audio track of a media file into a new MPEG-4 file without re-encoding it.
 * extractAudio opens the input and picks the track on the calling thread, then hands the
 * sample-by-sample copy to the shared ExecutorHolder pool. The MediaExtractor is created by the
 * caller and used by that task afterwards. The worker delivers results to the Callback through
 * ThreadUtils.post2, but setup failures call onError directly on the calling thread.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.log.Logger;
import app.threads.ExecutorHolder;
import app.util.ThreadUtils;

import java.nio.ByteBuffer;

public class AudioExtractor {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean converting = false;

    public interface Callback {
        void onFinished(long size);
        void onError();
    }

    /**
     * Returns before the copy finishes. The callback may be null, and in that case results are
     * dropped.
     */
    public static void extractAudio(String inputFilePath, final String outputPath, final Callback callback) {
        final MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inputFilePath);
            // Find the first audio track in the input file
            boolean audioTrackExists = false;
            int audioTrackIndex = 0;
            // Only the first track whose MIME type starts with audio/ is used, so with tracks
            // video/avc and audio/mp4a-latm the index is 1.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime) && mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    audioTrackExists = true;
                    break;
                }
            }

            if (!audioTrackExists) {
                Logger.info("extractor failed !!!! 没有音频信道");
                if (callback != null) {
                    callback.onError();
                }
                return;
            }

            // selectTrack must come before readSampleData, which only returns samples from
            // selected tracks.
            extractor.selectTrack(audioTrackIndex);
            final int finalAudioTrackIndex = audioTrackIndex;
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Remux the audio data into a new MP4 file
                    try {
                        final MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                        // getInteger throws when this format lacks KEY_MAX_INPUT_SIZE, and the
                        // catch below then reports onError.
                        MediaFormat audioFormat = extractor.getTrackFormat(finalAudioTrackIndex);
                        // addTrack has to come before start, because MediaMuxer accepts no new
                        // tracks once it has started.
                        int audioTrack = muxer.addTrack(audioFormat);
                        muxer.start();

                        // Buffer sized to the track's largest sample
                        ByteBuffer inputBuffer = ByteBuffer.allocate(audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));

                        // Write audio data to the muxer
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                        long count = 0;
                        // This first read only serves the flag check. When the first sample's
                        // flags equal exactly SAMPLE_FLAG_SYNC the sample is skipped; otherwise
                        // the loop reads the same sample again and writes it.
                        extractor.readSampleData(inputBuffer, 0);
                        if (extractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                            // If the first sample is a key frame, skip it
                            extractor.advance();
                        }


                        while (true) {
                            int sampleSize = extractor.readSampleData(inputBuffer, 0);
                            // readSampleData returns a negative size once no samples remain, and
                            // that ends the copy.
                            if (sampleSize < 0) {
                                break;
                            } else {
                                // count sums only the sample payload bytes and not the container
                                // overhead, so samples of 371 and 372 bytes report 743 to
                                // onFinished.
                                count += sampleSize;
                            }
                            bufferInfo.size = sampleSize;
                            bufferInfo.flags = extractor.getSampleFlags();
                            bufferInfo.offset = 0;
                            // Flags and timestamps are taken from the extractor unchanged, so the
                            // output keeps the input's timing.
                            bufferInfo.presentationTimeUs = extractor.getSampleTime();

                            muxer.writeSampleData(audioTrack, inputBuffer, bufferInfo);
                            extractor.advance();
                        }

                        // Release resources
                        muxer.release();
                        extractor.release();
                        final long finalCount = count;
                        ThreadUtils.post2(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinished(finalCount);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Logger.info("MediaMuxer failed !!!!");
                        e.printStackTrace();
                        ThreadUtils.post2(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("extractor failed !!!! 初始化失败");
            if (callback != null) {
                callback.onError();
            }
        }

    }

}

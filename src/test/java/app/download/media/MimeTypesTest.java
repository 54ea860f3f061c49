/*
 * Checks type lookup by file extension: case-insensitive, with null when there is no extension,
 * and audio extraction is offered for video files but not for audio.
 */
package app.download.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The file type decides a download's category and whether audio can be taken out of it. */
public class MimeTypesTest {

    @Test
    public void typesByExtension() {
        // The directory part and upper-case extension do not stop the match.
        assertTrue(MimeTypes.isVideoFileType(MimeTypes.getFileType("/d/Clip.MP4").fileType));
        assertTrue(MimeTypes.isAudioFileType(MimeTypes.getFileType("song.mp3").fileType));
        assertNull(MimeTypes.getFileType("noext"));
        assertTrue(MimeTypes.canConvertToAudio("a.mp4"));
        assertFalse(MimeTypes.canConvertToAudio("a.mp3"));
    }
}

/*
 * Resolves a file name to a type number and a mime type through one static table filled when the
 * class loads. getFileType takes the extension after the last dot, upper-cases it and looks it up.
 * The is*FileType checks and getIconResId then sort the number by the contiguous range each
 * category owns, and canConvertToAudio accepts three of the video numbers. Several extensions
 * share one number, so a number names a category member, not a single extension.
 */
package app.download.media;

import java.util.HashMap;
import java.util.Locale;

import app.resources.ResourceIds;

/**
 * File types by file extension, in the manner of the platform's MediaFile table: each extension
 * maps to a file type number and a mime type; the number ranges tell audio, video, image, app and
 * document files apart.
 */
public class MimeTypes {

    public static final int FILE_TYPE_MP3 = 1;
    public static final int FILE_TYPE_M4A = 2;
    public static final int FILE_TYPE_WAV = 3;
    public static final int FILE_TYPE_AMR = 4;
    public static final int FILE_TYPE_AWB = 5;
    public static final int FILE_TYPE_WMA = 6;
    public static final int FILE_TYPE_OGG = 7;
    public static final int FILE_TYPE_AAC = 8;
    public static final int FILE_TYPE_MKA = 9;
    public static final int FILE_TYPE_FLAC = 10;
    public static final int FILE_TYPE_MID = 11;
    public static final int FILE_TYPE_APE = 12;
    /**
     * Audio spans 1..12. A new audio type must take a number inside this range, and
     * LAST_AUDIO_FILE_TYPE must move if the number goes past 12, or isAudioFileType will not see
     * it.
     */
    public static final int FIRST_AUDIO_FILE_TYPE = FILE_TYPE_MP3;
    public static final int LAST_AUDIO_FILE_TYPE = FILE_TYPE_APE;

    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_M4V = 22;
    public static final int FILE_TYPE_3GPP = 23;
    public static final int FILE_TYPE_3GPP2 = 24;
    public static final int FILE_TYPE_WMV = 25;
    public static final int FILE_TYPE_ASF = 26;
    public static final int FILE_TYPE_MKV = 27;
    public static final int FILE_TYPE_MP2TS = 28;
    public static final int FILE_TYPE_AVI = 29;
    public static final int FILE_TYPE_WEBM = 30;
    public static final int FILE_TYPE_MOV = 31;
    public static final int FILE_TYPE_FLV = 32;
    public static final int FILE_TYPE_RMVB = 33;
    public static final int FILE_TYPE_M3U8 = 34;
    /**
     * Video spans 21..34, so isVideoFileType(34) is true and isVideoFileType(35) is false.
     */
    public static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
    public static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_M3U8;

    public static final int FILE_TYPE_JPEG = 41;
    public static final int FILE_TYPE_GIF = 42;
    public static final int FILE_TYPE_PNG = 43;
    public static final int FILE_TYPE_BMP = 44;
    public static final int FILE_TYPE_WBMP = 45;
    public static final int FILE_TYPE_WEBP = 46;
    public static final int FIRST_IMAGE_FILE_TYPE = FILE_TYPE_JPEG;
    public static final int LAST_IMAGE_FILE_TYPE = FILE_TYPE_WEBP;

    /**
     * APK and ZIP sit outside every range and are matched by equality alone.
     */
    public static final int FILE_TYPE_APK = 51;

    public static final int FILE_TYPE_TEXT = 61;
    public static final int FILE_TYPE_HTML = 62;
    public static final int FILE_TYPE_PDF = 63;
    public static final int FILE_TYPE_MS_WORD = 64;
    public static final int FILE_TYPE_MS_EXCEL = 65;
    public static final int FILE_TYPE_MS_POWERPOINT = 66;
    public static final int FIRST_DOCUMENT_FILE_TYPE = FILE_TYPE_TEXT;
    public static final int LAST_DOCUMENT_FILE_TYPE = FILE_TYPE_MS_POWERPOINT;

    public static final int FILE_TYPE_ZIP = 71;

    /**
     * One table entry: the type number used for classification and the mime type reported for the
     * extension.
     */
    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        public MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /**
     * Keyed by upper-case extension without the dot; getFileType upper-cases before the lookup, so
     * a lower-case key would never match.
     */
    public static final HashMap<String, MediaFileType> fileTypeMap = new HashMap<>();

    /**
     * A repeated extension replaces the earlier entry.
     */
    public static void addFileType(String extension, int fileType, String mimeType) {
        fileTypeMap.put(extension, new MediaFileType(fileType, mimeType));
    }

    static {
        // Runs once when the class loads, so the table is full before any lookup.
        addFileType("MP3", FILE_TYPE_MP3, "audio/mpeg");
        addFileType("M4A", FILE_TYPE_M4A, "audio/mp4");
        addFileType("WAV", FILE_TYPE_WAV, "audio/x-wav");
        addFileType("AMR", FILE_TYPE_AMR, "audio/amr");
        addFileType("AWB", FILE_TYPE_AWB, "audio/amr-wb");
        addFileType("WMA", FILE_TYPE_WMA, "audio/x-ms-wma");
        addFileType("OGG", FILE_TYPE_OGG, "audio/ogg");
        // OGA reuses OGG's number and mime type, just as MIDI reuses MID's.
        addFileType("OGA", FILE_TYPE_OGG, "audio/ogg");
        addFileType("AAC", FILE_TYPE_AAC, "audio/aac");
        addFileType("MKA", FILE_TYPE_MKA, "audio/x-matroska");
        addFileType("FLAC", FILE_TYPE_FLAC, "audio/flac");
        addFileType("MID", FILE_TYPE_MID, "audio/midi");
        addFileType("MIDI", FILE_TYPE_MID, "audio/midi");
        addFileType("APE", FILE_TYPE_APE, "audio/x-ape");

        addFileType("MP4", FILE_TYPE_MP4, "video/mp4");
        addFileType("M4V", FILE_TYPE_M4V, "video/mp4");
        // 3GP and 3GPP share FILE_TYPE_3GPP, so canConvertToAudio accepts both spellings.
        addFileType("3GP", FILE_TYPE_3GPP, "video/3gpp");
        addFileType("3GPP", FILE_TYPE_3GPP, "video/3gpp");
        addFileType("3G2", FILE_TYPE_3GPP2, "video/3gpp2");
        addFileType("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2");
        addFileType("WMV", FILE_TYPE_WMV, "video/x-ms-wmv");
        addFileType("ASF", FILE_TYPE_ASF, "video/x-ms-asf");
        addFileType("MKV", FILE_TYPE_MKV, "video/x-matroska");
        addFileType("TS", FILE_TYPE_MP2TS, "video/mp2ts");
        addFileType("AVI", FILE_TYPE_AVI, "video/avi");
        addFileType("WEBM", FILE_TYPE_WEBM, "video/webm");
        addFileType("MOV", FILE_TYPE_MOV, "video/quicktime");
        addFileType("FLV", FILE_TYPE_FLV, "video/x-flv");
        // RMVB and M3U8 carry application mime types but video numbers, so they still get the
        // video icon.
        addFileType("RMVB", FILE_TYPE_RMVB, "application/vnd.rn-realmedia-vbr");
        addFileType("M3U8", FILE_TYPE_M3U8, "application/x-mpegurl");

        addFileType("JPG", FILE_TYPE_JPEG, "image/jpeg");
        addFileType("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        addFileType("GIF", FILE_TYPE_GIF, "image/gif");
        addFileType("PNG", FILE_TYPE_PNG, "image/png");
        addFileType("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
        addFileType("WBMP", FILE_TYPE_WBMP, "image/vnd.wap.wbmp");
        addFileType("WEBP", FILE_TYPE_WEBP, "image/webp");

        addFileType("APK", FILE_TYPE_APK, "application/vnd.android.package-archive");

        addFileType("TXT", FILE_TYPE_TEXT, "text/plain");
        addFileType("HTM", FILE_TYPE_HTML, "text/html");
        addFileType("HTML", FILE_TYPE_HTML, "text/html");
        addFileType("PDF", FILE_TYPE_PDF, "application/pdf");
        addFileType("DOC", FILE_TYPE_MS_WORD, "application/msword");
        // DOCX maps to the same number as DOC but keeps its own mime type; XLSX and PPTX do the
        // same.
        addFileType("DOCX", FILE_TYPE_MS_WORD, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        addFileType("XLS", FILE_TYPE_MS_EXCEL, "application/vnd.ms-excel");
        addFileType("XLSX", FILE_TYPE_MS_EXCEL, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        addFileType("PPT", FILE_TYPE_MS_POWERPOINT, "application/mspowerpoint");
        addFileType("PPTX", FILE_TYPE_MS_POWERPOINT, "application/vnd.openxmlformats-officedocument.presentationml.presentation");

        addFileType("ZIP", FILE_TYPE_ZIP, "application/zip");
        // RAR shares ZIP's number, so it gets the archive icon while keeping its own mime type.
        addFileType("RAR", FILE_TYPE_ZIP, "application/x-rar-compressed");
    }

    /**
     * The type of a path or file name by its extension, case-insensitive; null when there is no
     * extension or it is not listed.
     */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return null;
        }
        // The last dot counts, so "movie.part.mp4" yields "mp4". A dot only in a directory name,
        // as in "dir.v2/clip", yields "v2/clip", which matches nothing.
        int lastDot = path.lastIndexOf('.');
        // No dot, or a trailing dot as in "report.", gives null before the lookup.
        if (lastDot < 0 || lastDot == path.length() - 1) {
            return null;
        }
        // Locale.ROOT keeps the key independent of the locale: under a Turkish default locale
        // "midi" would upper-case with a dotted İ and miss.
        return fileTypeMap.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
    }

    /**
     * Inclusive range check: FILE_TYPE_APE (12) is audio and FILE_TYPE_MP4 (21) is not.
     */
    public static boolean isAudioFileType(int fileType) {
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }

    public static boolean isAppFileType(int fileType) {
        return fileType == FILE_TYPE_APK;
    }

    public static boolean isDocumentFileType(int fileType) {
        return fileType >= FIRST_DOCUMENT_FILE_TYPE && fileType <= LAST_DOCUMENT_FILE_TYPE;
    }

    /**
     * The file-type icon for a name: video, audio, picture, apk, document, archive, else the
     * generic icon.
     */
    public static int getIconResId(String name) {
        // Names without a listed extension fall back to the generic icon.
        MediaFileType type = getFileType(name);
        if (type == null) {
            return ResourceIds.ic_file_other;
        }
        int fileType = type.fileType;
        // The ranges are disjoint, and APK and ZIP lie outside them, so the order of these
        // branches does not change the result.
        if (isVideoFileType(fileType)) {
            return ResourceIds.ic_file_video;
        } else if (isAudioFileType(fileType)) {
            return ResourceIds.ic_file_audio;
        } else if (isImageFileType(fileType)) {
            return ResourceIds.ic_file_picture;
        } else if (isAppFileType(fileType)) {
            return ResourceIds.ic_file_apk;
        } else if (isDocumentFileType(fileType)) {
            return ResourceIds.ic_file_document;
        } else if (fileType == FILE_TYPE_ZIP) {
            return ResourceIds.ic_file_zip;
        }
        return ResourceIds.ic_file_other;
    }

    /**
     * The audio track is copied into an MPEG-4 file by MediaMuxer, so only the MPEG-4 family of
     * video containers (MP4, M4V, 3GP), whose audio is AAC, is offered for conversion.
     */
    public static boolean canConvertToAudio(String path) {
        // A null path or an unlisted extension gives false.
        MediaFileType type = getFileType(path);
        if (type == null) {
            return false;
        }
        // Other video types, such as WEBM (30) or MKV (27), fall through to false, as do all
        // non-video types.
        switch (type.fileType) {
            case FILE_TYPE_MP4:
            case FILE_TYPE_M4V:
            case FILE_TYPE_3GPP:
                return true;
            default:
                return false;
        }
    }
}

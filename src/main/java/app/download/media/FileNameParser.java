/*
 * Builds a file name for a download from a Content-Disposition header, its URL and a MIME type.
 * getFileName first asks getFileNameFromDisposition, which runs three patterns in turn and passes
 * the captured name through decodeEncodedWord. Failing that, it takes the last path segment of the
 * decoded URL without its query, and finally a fixed name. It then keeps a dotted extension of up
 * to five characters, or derives one from the MIME type through the platform MimeTypeMap or the
 * local table in extensionForMimeType. The compiled patterns are the only shared fields.
 */
package app.download.media;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameParser {

    /**
     * Group 1 catches an optional opening quote and \1 demands the same closing one. Group 2 is
     * the name, which cannot contain a quote, nor a ";" when unquoted. This form allows only
     * whitespace after the name.
     */
    public static final Pattern attachmentPattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)((?<=\")[^\"]*|[^\";]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * Same shape as attachmentPattern, but group 3 takes any trailing text, so a header with more
     * parameters still matches: for attachment; filename=a.txt; size=10 the unquoted name stops at
     * the semicolon, giving group 2 "a.txt" and group 3 "; size=10".
     */
    public static final Pattern attachmentWithExtraPattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)((?<=\")[^\"]*|[^\";]*)\\1\\s*(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * Same capture rules for the inline type, tried only after both attachment forms fail; callers
     * use find(), so the keyword may sit anywhere in the header.
     */
    public static final Pattern inlinePattern = Pattern.compile("inline;\\s*filename\\s*=\\s*(\"?)((?<=\")[^\"]*|[^\";]*)\\1\\s*(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * Matches an encoded word ending the value, =?charset?encoding?text?=, with the parts in
     * groups 1 to 3; for =?UTF-8?B?xyz?= that is "UTF-8", "B" and "xyz".
     */
    public static final Pattern encodedWordPattern = Pattern.compile("=\\?([^\\?]+)\\?([^\\?]+)\\?([^\\?]+)\\?=$", Pattern.CASE_INSENSITIVE);

    /**
     * Maps a MIME type to a dotted extension from a fixed table, or "" for null. The family prefix
     * is tested on a lowercased copy and each exact type case-insensitively, so "IMAGE/PNG" gives
     * ".png". Unlisted image, audio, video and text subtypes fall back to ".jpg", ".mp3", ".mp4"
     * and ".txt"; unlisted application, flv-application and message types, and every other family,
     * give "".
     */
    public static String extensionForMimeType(String contentType) {
        if (contentType == null) {
            return "";
        }
        String contentTypeLower = contentType.toLowerCase(Locale.ROOT);
        if (contentTypeLower.startsWith("text/")) {
            return contentType.equalsIgnoreCase("text/html") ? ".html" : ".txt";
        } else if (contentTypeLower.startsWith("image/")) {
            if (contentType.equalsIgnoreCase("image/bmp")) {
                return ".bmp";
            } else if (contentType.equalsIgnoreCase("image/jpeg")) {
                return ".jpg";
            } else if (contentType.equalsIgnoreCase("image/png")) {
                return ".png";
            } else if (contentType.equalsIgnoreCase("image/tiff")) {
                return ".tif";
            } else if (contentType.equalsIgnoreCase("image/gif")) {
                return ".gif";
            } else {
                return ".jpg";
            }
        } else if (contentTypeLower.startsWith("audio/")) {
            if (contentType.equalsIgnoreCase("audio/mpeg")) {
                return ".mp3";
            } else if (contentType.equalsIgnoreCase("audio/ogg")) {
                return ".ogg";
            } else {
                return ".mp3";
            }
        } else if (contentTypeLower.startsWith("video/")) {
            if (contentType.equalsIgnoreCase("video/3gpp")) {
                return ".3gp";
            } else if (contentType.equalsIgnoreCase("video/mp4")) {
                return ".mp4";
            } else if (contentType.equalsIgnoreCase("video/mpeg")) {
                return ".mpg";
            } else if (contentType.equalsIgnoreCase("video/vnd.rn-realvideo")) {
                return ".rv";
            } else if (contentType.equalsIgnoreCase("video/x-msvideo")) {
                return ".avi";
            } else {
                return ".mp4";
            }
        } else if (contentTypeLower.startsWith("application/")) {
            if (contentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                return ".docx";
            } else if (contentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                return ".pptx";
            } else if (contentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                return ".xlsx";
            } else if (contentType.equalsIgnoreCase("application/vnd.ms-excel")) {
                return ".xls";
            } else if (contentType.equalsIgnoreCase("application/msword")) {
                return ".doc";
            } else if (contentType.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
                return ".ppt";
            } else if (contentType.equalsIgnoreCase("application/x-gzip")) {
                return ".gz";
            } else if (contentType.equalsIgnoreCase("application/rtf")) {
                return ".rtf";
            } else if (contentType.equalsIgnoreCase("application/x-tar")) {
                return ".tar";
            } else if (contentType.equalsIgnoreCase("application/x-compressed")) {
                return ".tgz";
            } else if (contentType.equalsIgnoreCase("application/vnd.ms-works")) {
                return ".wps";
            } else if (contentType.equalsIgnoreCase("application/zip")) {
                return ".zip";
            } else if (contentType.equalsIgnoreCase("application/json")) {
                return ".json";
            } else if (contentType.equalsIgnoreCase("application/xml")) {
                return ".xml";
            } else if (contentType.equalsIgnoreCase("application/java-archive")) {
                return ".jar";
            } else if (contentType.equalsIgnoreCase("application/pdf")) {
                return ".pdf";
            } else {
                return "";
            }
        } else if (contentTypeLower.startsWith("flv-application/")) {
            if (contentType.equalsIgnoreCase("flv-application/octet-stream")) {
                return ".flv";
            } else {
                return "";
            }
        } else if (contentTypeLower.startsWith("message/")) {
            if (contentType.equalsIgnoreCase("message/rfc822")) {
                return ".mht";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public static String getFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        if (contentDisposition != null) {
            filename = getFileNameFromDisposition(contentDisposition);
            if (filename != null) {
                // Percent escapes are decoded before the directory part is cut, so a header name
                // a%2Fb.txt ends up as "b.txt".
                filename = Uri.decode(filename);
                int len = filename.lastIndexOf('/') + 1;
                if (len > 0) {
                    filename = filename.substring(len);
                }
            }
        }
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }

                boolean filenameEndsWithSlash = false;
                if (decodedUrl.endsWith("/")) {
                    decodedUrl = decodedUrl.substring(0, decodedUrl.length() - 1);
                    if (decodedUrl.lastIndexOf("/") == decodedUrl.lastIndexOf("//") + 1) {
                        filenameEndsWithSlash = true;
                    }
                }

                if (!filenameEndsWithSlash) {
                    // With no slash at all the name stays null and the fixed fallback applies.
                    int len = decodedUrl.lastIndexOf('/') + 1;
                    if (len > 0) {
                        filename = decodedUrl.substring(len);
                    }
                }
            }
        }

        if (filename == null) {
            filename = "downloadfile";
        }

        String extension = null;
        int index = filename.lastIndexOf('.');
        // With no dot, MimeTypeMap is asked first and its bare extension gets a leading dot; the
        // local table is used only when that has no entry, and ".bin" only without any MIME type.
        // The table can return "", leaving no extension.
        if (index < 0) {
            if (mimeType != null) {
                MimeTypeMap mtm = MimeTypeMap.getSingleton();
                extension = mtm.getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null) {
                    extension = extensionForMimeType(mimeType);
                } else {
                    extension = ".bin";
                }
            }
        } else {
            // The extension runs from the last dot and is cut at a "#" after it, so "clip.mp4#t=5"
            // gives ".mp4"; anything over five characters with the dot, such as ".torrent", is
            // replaced from the MIME type.
            extension = filename.substring(index);
            if (extension != null) {
                int hash = extension.lastIndexOf('#');
                if (hash > 0) {
                    extension = extension.substring(0, hash);
                }
                if (extension.length() > 5) {
                    extension = extensionForMimeType(mimeType);
                }
            }
            // The tail is cut only when a non-empty extension will replace it: "page.download"
            // with no MIME type gets "" from the table and stays "page.download".
            if (!TextUtils.isEmpty(extension)) {
                filename = filename.substring(0, index);
            }
        }

        // The joined name is decoded again and everything up to its last slash dropped, so the
        // result holds no directory part even if this decode produces a slash.
        String decodedName = Uri.decode(filename + extension.toLowerCase());
        int nameStart = decodedName.lastIndexOf('/') + 1;
        if (nameStart > 0) {
            decodedName = decodedName.substring(nameStart);
        }
        return decodedName;
    }

    /**
     * Tries the strict attachment form, then the one allowing trailing parameters, then inline,
     * returning the first group 2 after encoded-word decoding, or null when none matches. Any
     * exception, such as from a null header or malformed Base64 text, also gives null.
     */
    public static String getFileNameFromDisposition(String contentDisposition) {
        try {
            Matcher attachmentMatcher = attachmentPattern.matcher(contentDisposition);
            if (attachmentMatcher.find()) {
                return decodeEncodedWord(attachmentMatcher.group(2));
            }

            Matcher attachmentWithExtraMatcher = attachmentWithExtraPattern.matcher(contentDisposition);
            if (attachmentWithExtraMatcher.find()) {
                return decodeEncodedWord(attachmentWithExtraMatcher.group(2));
            }

            Matcher inlineMatcher = inlinePattern.matcher(contentDisposition);
            if (inlineMatcher.find()) {
                return decodeEncodedWord(inlineMatcher.group(2));
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Only the Base64 ("B") encoding is decoded; other encodings and plain values come back
     * unchanged. The decoded bytes become text through the platform default charset.
     */
    public static String decodeEncodedWord(String value) {
        String result = value;
        Matcher encodedWordMatcher = encodedWordPattern.matcher(value);
        if (encodedWordMatcher.find()) {
            String charset = encodedWordMatcher.group(1);
            String encoding = encodedWordMatcher.group(2);
            String encodedText = encodedWordMatcher.group(3);
            if (encoding != null && encoding.equalsIgnoreCase("B")) {
                result = new String(Base64.decode(encodedText, Base64.DEFAULT));
            }
        }
        return result;
    }
}

/*
 * Helpers that map file paths to icon resources and category names, split names into base and
 * extension, and build unique or sanitized file names. They also open media in a viewer.
 * getFileExtension and stripExtension both split at the last dot. makeUniqueFileName combines them
 * to form "name(n).ext" candidates, which it probes with fileExists. getFileCategory leaves type
 * detection to MimeTypes and only maps the result to a label.
 */
package app.download.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yt.videodownloader.player.PlayerActivity;

import java.io.File;

import app.resources.ResourceIds;

public class FileExtensionUtils {
    /**
     * Matching ignores case, so "Clip.MP4" gets the video icon. A path with no usable dot returns
     * the whole path as its extension, so it usually matches nothing and gets the generic icon.
     */
    public static int getFileIcon(String path) {
        final String ext = getFileExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            if ("apk".equalsIgnoreCase(ext)) {
                return ResourceIds.ic_file_apk;
            }
            if ("mp4".equalsIgnoreCase(ext) || "m3u8".equalsIgnoreCase(ext) || "avi".equalsIgnoreCase(ext) ||
                    "wmv".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext)) {
                return ResourceIds.ic_file_video;
            }
            if ("mp3".equalsIgnoreCase(ext) || "wav".equalsIgnoreCase(ext) || "amr".equalsIgnoreCase(ext)
                    || "mid".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
                return ResourceIds.ic_file_audio;
            }
            if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) ||
                    "gif".equalsIgnoreCase(ext)) {
                return ResourceIds.ic_file_picture;
            }
            if ("doc".equalsIgnoreCase(ext) || "txt".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext)) {
                return ResourceIds.ic_file_document;
            }
            if ("rar".equalsIgnoreCase(ext) || "zip".equalsIgnoreCase(ext)) {
                return ResourceIds.ic_file_zip;
            }
        }
        return ResourceIds.ic_file_other;
    }
    /**
     * The text after the last dot is returned only when that dot is not the final character.
     * Otherwise the input comes back unchanged: "a.tar.gz" gives "gz", while "notes." and "README"
     * are returned as is. Null or empty input is returned as given.
     */
    public static String getFileExtension(String path) {
        String extend = path;
        if (extend != null && extend.length() > 0) {
            int dotIndex = extend.lastIndexOf('.');
            if (dotIndex > -1 && dotIndex < (extend.length() - 1)) {
                extend = extend.substring(dotIndex + 1);
            }
        }
        return extend;
    }
    /**
     * The checks run in a fixed order of audio, video, image, app, then document, so the first
     * predicate that accepts the type decides the label. An unknown type gives "other".
     */
    public static String getFileCategory(Context context, String path) {
        final MimeTypes.MediaFileType resolveInfo = MimeTypes.getFileType(path);
        if (resolveInfo == null) {
            return "other";
        }
        final int fileType = resolveInfo.fileType;
        if (MimeTypes.isAudioFileType(fileType)) {
            return "music";
        } else if (MimeTypes.isVideoFileType(fileType)) {
            return "video";
        } else if (MimeTypes.isImageFileType(fileType)) {
            return "image";
        } else if (MimeTypes.isAppFileType(fileType)) {
            return "app";
        } else if (MimeTypes.isDocumentFileType(fileType)) {
            return "document";
        } else {
            return "other";
        }
    }
    public static boolean fileExists(String filename) {
        if (filename == null) {
            return false;
        } else {
            File file = new File(filename);
            return file.exists();
        }
    }
    /**
     * remove the extend of file name.
     *
     * @param filename file name
     */
    public static String stripExtension(String filename) {
        String result = filename;
        if (result != null && result.length() > 0) {
            int dotIndex = result.lastIndexOf('.');
            // Unlike getFileExtension, this cuts even at a trailing dot, so "notes." becomes
            // "notes" and "a.tar.gz" becomes "a.tar". A name with no dot is unchanged.
            if (dotIndex > -1 && dotIndex < (result.length())) {
                result = result.substring(0, dotIndex);
            }
        }
        return result;
    }

    /**
     * Returns a file name that does not yet exist in the directory, appending "(n)" when needed.
     *
     * @param dir      dir
     * @param fileName old file name
     */
    public static String makeUniqueFileName(String dir, String fileName) {
        String path = "";
        try {
            if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fileName)) {
                // Without the separator, dir and fileName would fuse into one path segment, and
                // the existence checks would test the wrong file.
                if (!dir.endsWith("/")) {
                    dir = dir + "/";
                }
                path = dir + fileName;
                File file = new File(path);
                if (file.exists()) {
                    String name = FileExtensionUtils.stripExtension(fileName);
                    String fileExtension = FileExtensionUtils.getFileExtension(fileName);
                    for (int i = 1; i < 100; i++) {
                        String tempName = name + "(" + i + ")." + fileExtension;
                        if (!fileExists(dir + tempName)) {
                            return tempName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }
    public static void openMedia(Context context, String fileName, String dir, boolean audio) {
        try {
            String path = dir;
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String type = audio ? "audio/*" : "video/*";
                intent.setDataAndType(Uri.parse(path), type);
                if (!audio) {
                    intent.setClass(context, PlayerActivity.class);
                    intent.putExtra("title", fileName);
                    intent.putExtra("url", path);
                    intent.putExtra("local", true);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String sanitizeFileName(String fileName) {
        // Path and wildcard characters become underscores, and spaces are dropped. For example,
        // "a/b: c?.mp4" becomes "a_b_c_.mp4". Null or empty input yields an empty string.
        if(!TextUtils.isEmpty(fileName)) {
           return fileName.replace("\\", "_")
                    .replace("/", "_")
                    .replace(":", "_")
                    .replace("?", "_")
                    .replace("*", "_")
                    .replace("\"", "_")
                    .replace("<", "_")
                    .replace(">", "_")
                    .replace("|", "_")
                    .replace(" ", "");
        }
        return "";

    }
}

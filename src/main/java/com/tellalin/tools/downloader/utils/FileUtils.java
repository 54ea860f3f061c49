/*
 * File-name and file helpers: extension splitting on the last dot, recursive folder deletion,
 * single-file deletion, size lookup and directory creation. The filesystem helpers catch
 * exceptions and return false, 0 or nothing instead of throwing.
 */
package com.tellalin.tools.downloader.utils;

import androidx.annotation.Keep;

import java.io.File;

@Keep
public class FileUtils {

    public static String getExtensionName(String filename) {

        if ((filename != null) && (filename.length() > 0)) {

            int dot = filename.lastIndexOf('.');
            // The dot must not be the last character. For example, "a.tar.gz" gives "gz", while
            // "name." or "name" returns the whole input. Null or empty input is also returned
            // unchanged.
            if ((dot > -1) && (dot < (filename.length() - 1))) {

                return filename.substring(dot + 1);
            }
        }

        return filename;
    }

    public static String getNoExtensionName(String filename) {

        if ((filename != null) && (filename.length() > 0)) {

            int dot = filename.lastIndexOf('.');
            // Cuts at the last dot. For example, "a.tar.gz" gives "a.tar" and "name." gives
            // "name". A name with no dot is returned unchanged.
            if ((dot > -1) && (dot < (filename.length()))) {

                return filename.substring(0, dot);
            }
        }

        return filename;
    }

    /**
     * Recursively deletes a directory together with its contents.
     */
    private static void deleteFolder(File dir) {
        try {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();

                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFolder(file);
                    } else {
                        file.delete();
                    }
                }

                // The directory is deleted last because File.delete fails on a directory that is
                // not empty.
                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFolder(String filePath) {
        try {
            File dir = new File(filePath);
            deleteFolder(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String filePath) {
        try {
            File dir = new File(filePath);
            // Returns false for a missing path or when delete fails, such as on a directory that
            // is not empty.
            if (dir.exists()) {
                return dir.delete();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getFileSize(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return file.length();
            }
        } catch (Exception e) {

        }
        // A missing file and a failed lookup both report size 0, the same as an empty file.
        return 0L;
    }

    public static boolean createIfNotExist(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates missing parent directories. A path that already exists,
                // whether file or directory, counts as success.
                return file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

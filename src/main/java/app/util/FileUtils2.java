/*
 * Small file helpers: an existence check that accepts null, and UTF-8 reading and writing of whole
 * text files through Okio. Failure is reported as an empty string or false rather than thrown.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils2 {
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String readTextFile(String file) {
        File afile = new File(file);
        String result = "";
        // A missing path, a directory or a read error all yield the empty string, so callers
        // cannot tell them apart from an empty file.
        if (afile.exists() && afile.isFile()) {
            BufferedSource inputBuffer = null;
            try {
                inputBuffer = Okio.buffer(Okio.source(afile));
                result = inputBuffer.readUtf8();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(inputBuffer);
            }
        }
        return result;
    }

    /**
     * 写文件
     *
     * @param path
     * @param content
     * @return
     */
    public static boolean writeTextFile(String path, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        File file = new File(path);
        // The old file is deleted before the new one is created, so a failure after this point
        // leaves no file or a partly written one rather than the previous contents.
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        BufferedSink outputBuffer = null;
        try {
            outputBuffer = Okio.buffer(Okio.sink(file));
            outputBuffer.writeUtf8(content);
            outputBuffer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(outputBuffer);
        }
        return true;
    }
}

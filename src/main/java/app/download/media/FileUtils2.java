/*
 * Deletes files and directory trees, copies streams, and picks media items inside a time window
 * before joining their files into one output. mergeFiles runs filterTasks to choose the items,
 * then appends each item's file from the segment directory to the output in list order through
 * copyStream, and all copies share one buffer.
 */
package app.download.media;

import app.download.model.MediaItem;
import app.download.model.TaskFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {

    public static void deleteRecursively(File dirOrFile) {
        if (dirOrFile.exists()) {
            if (dirOrFile.isFile()) {
                dirOrFile.delete();
            } else if (dirOrFile.isDirectory()) {
                File[] files = dirOrFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                dirOrFile.delete();
            }
        }
    }

    /**
     * Reads until read returns -1 and returns the number of bytes written. The caller's buffer
     * sets the chunk size, and neither stream is closed here.
     */
    public static long copyStream(InputStream from, OutputStream to, byte[] buf) throws IOException {
        long total = 0L;
        while (true) {
            int r = from.read(buf);
            if (-1 == r) {
                return total;
            }
            to.write(buf, 0, r);
            total += r;
        }
    }

    /**
     * A time of -1 means that bound is unset. The filter's own item list comes back unfiltered
     * when a bound is out of range, when both bounds are unset, or when the end is not after the
     * start. Otherwise a new list holds the items whose timestamps fall inside the inclusive
     * window. Example: from -1 and to 100 keeps items stamped at or before 100.
     */
    public static List<MediaItem> filterTasks(TaskFilter filter) {
        List<MediaItem> list = new ArrayList<>();

        // A bound is out of range when a set start is below the minimum time or the end is above
        // the maximum time.
        if ((filter.getFromTime() != -1 && filter.getFromTime() < filter.getMinTime()) || filter.getToTime() > filter.getMaxTime()) {

            return filter.getItems();
        } else if (filter.getFromTime() == -1 && filter.getToTime() == -1 || filter.getToTime() != -1 && filter.getToTime() <= filter.getFromTime()) {
            return filter.getItems();
        } else if (filter.getFromTime() == -1 && filter.getToTime() > -1) {
            for (MediaItem item : filter.getItems()) {
                if (item.getTimestamp() <= filter.getToTime()) {
                    list.add(item);
                }
            }
            return list;

        } else if (filter.getFromTime() > -1 && filter.getToTime() == -1) {
            for (MediaItem item : filter.getItems()) {
                if (item.getTimestamp() >= filter.getFromTime()) {
                    list.add(item);
                }
            }
            return list;
        } else {
            for (MediaItem item : filter.getItems()) {
                if (filter.getFromTime() <= item.getTimestamp() && item.getTimestamp() <= filter.getToTime()) {
                    list.add(item);
                }
            }
            return list;
        }
    }

    /**
     * Creates or truncates the output file, then appends the matching items' files, found by name
     * in tsDir. An item whose file is missing or is not a regular file is skipped without error.
     */
    public static void mergeFiles(TaskFilter filter, String outPutFilePath, String tsDir) throws IOException {
        List<MediaItem> list = FileUtils2.filterTasks(filter);
        File output = new File(outPutFilePath);
        FileOutputStream output_fs = new FileOutputStream(output);
        byte[] buf = new byte[4096];
        for (MediaItem td : list) {
            File tsFile = new File(tsDir, td.getFileName());
            if (tsFile.isFile() && tsFile.exists()) {
                FileInputStream input_fs = new FileInputStream(tsFile);
                try {
                    FileUtils2.copyStream(input_fs, output_fs, buf);
                } finally {
                    input_fs.close();
                }
            }
        }
        output_fs.close();
    }
}

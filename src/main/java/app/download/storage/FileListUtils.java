/*
 * Lists the visible subdirectories of a path, sorted by name without regard to case.
 * listDirectories filters with DirectoryFilter, then sorts the result in place with sortByName.
 */
package app.download.storage;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileListUtils {

    /**
     * Returns an empty list when the path is missing, is not a directory, or cannot be listed.
     */
    public static List<File> listDirectories(String path) {
        ArrayList<File> files = new ArrayList<>();
        File folder = new File(path);
        if (folder.exists() && folder.isDirectory()) {
            File[] list = folder.listFiles(new DirectoryFilter());
            if (list != null) {
                files.addAll(Arrays.asList(list));
                sortByName(files);
            }
        }
        return files;
    }

    /**
     * Compares the names lower-cased with the default locale, so "B" sorts after "a". A null list
     * is ignored, and any exception from sorting is swallowed.
     */
    public static void sortByName(ArrayList<File> fileList) {
        if (fileList == null) {
            return;
        }
        try {
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    String str1 = f1.getName().toLowerCase();
                    String str2 = f2.getName().toLowerCase();
                    return str1.compareTo(str2);
                }
            });
        } catch (Exception e) {
            //ignore
        }
    }

    public static class DirectoryFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Hidden entries are left out even when they are directories.
            return !pathname.isHidden() && pathname.isDirectory();
        }
    }

}

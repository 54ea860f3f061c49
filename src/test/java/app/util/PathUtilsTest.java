/*
 * Checks that the folders PathUtils returns meet the rules stated below. It also checks that
 * FileUtils2 can write a store file in those folders and read it back unchanged, including a
 * non-ASCII character.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The download engine joins savePath + fileName without a separator, and the stores write with
 * FileUtils2.writeTextFile, which makes no parent folders: every folder must exist and end in "/".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathUtilsTest {

    @Test
    public void downloadDirExistsAndEndsWithSeparator() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = PathUtils.getDownloadDir(context);
        assertTrue(dir, dir.endsWith("/"));
        assertTrue(new File(dir).isDirectory());
        // Plain concatenation with a file name lands directly inside the folder, because the
        // folder already ends in a separator.
        assertTrue(new File(dir + "clip.mp4").getParentFile().equals(new File(dir)));
    }

    @Test
    public void storeFilesCanBeWrittenAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        String engines = PathUtils.getSearchEngineDir(context) + "searchengine.dat";
        // The é checks that the text is written and read back in the same encoding.
        assertTrue(FileUtils2.writeTextFile(engines, "[{\"name\":\"é\"}]"));
        assertEquals("[{\"name\":\"é\"}]", FileUtils2.readTextFile(engines));
        String products = PathUtils.getSubsProductsDir(context) + "subsProducts.dat";
        assertTrue(FileUtils2.writeTextFile(products, "[]"));
        // The files folder path must also end in a separator, like the other folders.
        assertTrue(PathUtils.getFilesDirPath(context).endsWith("/"));
    }
}

/*
 * Lists the images, audio and video in the shared external MediaStore collections as
 * SystemFilesBean records, newest modification first. The three methods share one pattern: query
 * every column, resolve column indexes once, walk the cursor, keep rows with a positive size whose
 * file path still exists, and attach a content URI built from the row id. Modification times are
 * converted to milliseconds, and the audio and video lists also carry the duration. Errors are
 * printed and swallowed, so a caller gets whatever rows were gathered before the failure, and the
 * cursor is closed on every path.
 */
package app.download.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yt.browser.downloadprovider.bean.SystemFilesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体相关
 */
public class MediaQuery {

    /**
     * Returns rows from the shared image collection; an empty list means no rows, no files still
     * present, or a failure before the first kept row.
     */
    public static List<SystemFilesBean> queryImageFiles(Context context) {
        List<SystemFilesBean> data = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC ";
            // A null projection returns every column and a null selection every row; the sort puts
            // the most recently modified first.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            // moveToFirst is false for an empty result, which skips the loop; otherwise the
            // do/while reads the current row before advancing, so the first row is not lost.
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once, outside the row loop; getColumnIndex gives -1
                // for a column the provider lacks.
                int colId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int colFilePath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int colSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int colName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int colTitle = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                int colCreateTime = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int colModifyTime = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int colMimeType = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                do {
                    int id = cursor.getInt(colId);
                    String filePath = cursor.getString(colFilePath);
                    long size = cursor.getLong(colSize);
                    String name = cursor.getString(colName);
                    String title = cursor.getString(colTitle);
                    long createTime = cursor.getLong(colCreateTime);
                    long modifyTime = cursor.getLong(colModifyTime);
                    String mimeType = cursor.getString(colMimeType);
                    // The content URI appends the row id to the collection URI, so id 42 gives
                    // that URI followed by "/42".
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    // Rows with zero size, or whose DATA path no longer exists on disk, are
                    // skipped.
                    if (size > 0 && new File(filePath).exists()) {
                        SystemFilesBean systemFilesBean = new SystemFilesBean();
                        systemFilesBean.setId(id);
                        systemFilesBean.setFilePath(filePath);
                        systemFilesBean.setSize(size);
                        systemFilesBean.setTitle(title);
                        // DATE_MODIFIED is in seconds and is scaled to milliseconds, so 1500
                        // becomes 1,500,000; the long operand keeps the product in long
                        // arithmetic.
                        systemFilesBean.setModifyTime(1000 * modifyTime);
                        systemFilesBean.setMimeType(mimeType);
                        systemFilesBean.setUri(contentUri);
                        data.add(systemFilesBean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The exception ends the walk; rows added before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both the normal and the failing path.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Same walk over the shared audio collection, additionally storing DURATION on each bean.
     */
    public static List<SystemFilesBean> queryAudioFiles(Context context) {
        List<SystemFilesBean> data = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " DESC ";
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                int colId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int colFilePath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int colSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int colName = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int colTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int colCreateTime = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int colModifyTime = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
                int colMimeType = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                int colDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                do {
                    int id = cursor.getInt(colId);
                    String filePath = cursor.getString(colFilePath);
                    long size = cursor.getLong(colSize);
                    String name = cursor.getString(colName);
                    String title = cursor.getString(colTitle);
                    long createTime = cursor.getLong(colCreateTime);
                    long modifyTime = cursor.getLong(colModifyTime);
                    String mimeType = cursor.getString(colMimeType);
                    // DURATION is stored as read, in the provider's milliseconds, without the
                    // scaling applied to the modification time.
                    long duration = cursor.getLong(colDuration);
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    if (size > 0 && new File(filePath).exists()) {
                        SystemFilesBean systemFilesBean = new SystemFilesBean();
                        systemFilesBean.setId(id);
                        systemFilesBean.setFilePath(filePath);
                        systemFilesBean.setSize(size);
                        systemFilesBean.setTitle(title);
                        // Same seconds-to-milliseconds scaling as for images.
                        systemFilesBean.setModifyTime(1000 * modifyTime);
                        systemFilesBean.setMimeType(mimeType);
                        systemFilesBean.setDuration(duration);
                        systemFilesBean.setUri(contentUri);
                        data.add(systemFilesBean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Same walk over the shared video collection; like audio, it also stores DURATION.
     */
    public static List<SystemFilesBean> queryVideoFiles(Context context) {
        List<SystemFilesBean> data = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC ";
            // Newest modification first, with every column and row, as in the other two queries.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                int colId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int colFilePath = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int colSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                int colName = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int colTitle = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                int colCreateTime = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int colModifyTime = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
                int colMimeType = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                int colDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                do {
                    int id = cursor.getInt(colId);
                    String filePath = cursor.getString(colFilePath);
                    long size = cursor.getLong(colSize);
                    String name = cursor.getString(colName);
                    String title = cursor.getString(colTitle);
                    long createTime = cursor.getLong(colCreateTime);
                    long modifyTime = cursor.getLong(colModifyTime);
                    String mimeType = cursor.getString(colMimeType);
                    long duration = cursor.getLong(colDuration);
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    // The same size and on-disk existence filter applies, so empty or deleted
                    // videos do not appear.
                    if (size > 0 && new File(filePath).exists()) {
                        SystemFilesBean systemFilesBean = new SystemFilesBean();
                        systemFilesBean.setId(id);
                        systemFilesBean.setFilePath(filePath);
                        systemFilesBean.setSize(size);
                        systemFilesBean.setTitle(title);
                        systemFilesBean.setModifyTime(1000 * modifyTime);
                        systemFilesBean.setMimeType(mimeType);
                        systemFilesBean.setDuration(duration);
                        systemFilesBean.setUri(contentUri);
                        data.add(systemFilesBean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; callers see the same result as for a shorter or
            // empty collection.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
}

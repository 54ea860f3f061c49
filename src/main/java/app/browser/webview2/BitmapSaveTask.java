/*
 * Encodes a page icon as PNG and stores the bytes in the database under the given key. A null
 * bitmap writes nothing, and any failure is printed rather than thrown.
 */
package app.browser.webview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

import app.browser.database.DatabaseProvider;

public class BitmapSaveTask implements Runnable{

    public String key;

    public Bitmap bitmap;

    public Context context;

    public BitmapSaveTask(Context context, String key, Bitmap bitmap) {
        this.context = context;
        this.key = key;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            BitmapDrawable resized = new BitmapDrawable(context.getResources(), bitmap);
            // PNG is lossless, so the quality argument 80 has no effect on the bytes written.
            resized.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, output);
            DatabaseProvider.getInstance().setFavicon(key, output.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

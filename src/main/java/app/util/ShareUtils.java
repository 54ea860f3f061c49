/*
 * Sends text links and local files to the system chooser. share and its shareLink overloads send
 * plain text, and shareFile sends a stream Uri with a type taken from the file extension. Both go
 * through startChooser, which adds a new-task flag outside an Activity. Failures in share and
 * shareFile are printed, not thrown.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands links and files to the system share sheet.
 */
public class ShareUtils {

    /**
     * Shares a page: the title goes in as the subject, the url as the text.
     */
    public static void share(Context context, String title, String url, String chooserTitle) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // The url is put in even when it is null, and receivers then get no text.
            intent.putExtra(Intent.EXTRA_TEXT, url);
            startChooser(context, intent, chooserTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as share.
     */
    public static void shareLink(Context context, String title, String url, String chooserTitle) {
        share(context, title, url, chooserTitle);
    }

    /**
     * Same as share, with no subject.
     */
    public static void shareLink(Context context, String url, String chooserTitle) {
        share(context, null, url, chooserTitle);
    }

    /**
     * Shares a local file through the app's FileProvider (a file Uri below API 24). The type comes
     * from the file extension and is image/* when unknown.
     */
    public static void shareFile(Context context, String path, String chooserTitle) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            // From API 24, passing a file Uri to another app fails, so a content Uri from the
            // FileProvider is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
                // The grant gives the chosen app read access to this one content Uri only.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            String mime = null;
            // The last dot splits off the extension, so "clip.tar.gz" gives "gz".
            int dot = file.getName().lastIndexOf('.');
            String ext = dot >= 0 ? file.getName().substring(dot + 1) : null;
            if (!TextUtils.isEmpty(ext)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
            intent.setType(TextUtils.isEmpty(mime) ? "image/*" : mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startChooser(context, intent, chooserTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A context that is not an Activity needs a new task to start the chooser.
     */
    public static void startChooser(Context context, Intent intent, String chooserTitle) {
        // Wrapping the intent in a chooser shows the picker every time, even when the user has set
        // a default app.
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

/*
 * Wraps the system ClipboardManager for plain text: copying a string, reading the first item of
 * the primary clip, and clearing it by putting an empty plain-text clip in its place. Each method
 * catches every exception and ignores it, so callers learn of failure only through an empty string
 * from the reader. The two writers can show a short toast from the application context.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import app.res.StringIds;

public class ClipboardUtils {
    /**
     * 将文本复制到剪贴板
     */
    public static void copyToClipboard(Context context, String text, boolean remindMe) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The same string serves as both the clip's label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
            if (remindMe) {
                Toast.makeText(context.getApplicationContext(), StringIds.copy_to_clipboard_success_message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public static String getClipboardText(Context context) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A missing service or an empty clipboard skips straight to the empty-string return.
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                ClipData clip = clipboardManager.getPrimaryClip();
                if (clip != null) {
                    if (clip.getItemCount() > 0) {
                        CharSequence content = clip.getItemAt(0).getText();
                        // A null text from a non-text item ends in the catch below, so the result
                        // is the same empty string as for an empty clipboard.
                        if (content.length() > 0) {
                            return content.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * 清空剪贴板
     * @param context
     * @param remindMe
     */
    public static void clearClipboard(Context context, boolean remindMe) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            if (remindMe) {
                Toast.makeText(context.getApplicationContext(), StringIds.clipboard_cleared, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

}

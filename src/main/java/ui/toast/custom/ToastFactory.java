/*
 * Hands callers a ToastController by delegating to CustomToast.create, so they never name the
 * concrete class.
 */
package ui.toast.custom;

import android.content.Context;

public class ToastFactory {

    public static ToastController create(Context context, String msg, int duration, int type) {
        return CustomToast.create(context, msg, duration, type);
    }
}

/*
 * Contract for a popup message: an optional action button, plus show and cancel.
 */
package ui.toast.custom;

import android.view.View;

public interface ToastController {
    ToastController setNextButton(String text, View.OnClickListener listener);

    void show();

    void cancel();
}

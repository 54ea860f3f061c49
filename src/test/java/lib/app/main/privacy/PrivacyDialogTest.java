/*
 * Checks that the privacy dialog closes only through its buttons and reports each choice to its
 * listener. The dialog is shown over a plain Activity, and the listener only appends to a list.
 * The list's final order proves that each button called back once, in click order.
 */
package lib.app.main.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.yt.videodownloader.allvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The first-launch dialog: only its two buttons close it, and each tells the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDialogTest {

    @Test
    public void buttonsCloseTheDialogAndAnswerTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.setListener(new PrivacyDialog.Listener() {
            @Override
            public void onPrivacyAccepted() {
                answers.add("accepted");
            }

            @Override
            public void onPrivacyDeclined() {
                answers.add("declined");
            }
        });
        dialog.show();
        // Back does not dismiss the dialog: it must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.privacy_decline).performClick();
        assertFalse(dialog.isShowing());
        // The same dialog instance is shown again after decline, and it keeps the listener set
        // earlier.
        dialog.show();
        dialog.findViewById(R.id.privacy_accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[declined, accepted]", answers.toString());
    }
}

/*
 * Shows a fully expanded bottom-sheet form that asks for a site name and URL. It checks that both
 * are filled in, then turns the input into a Website and posts it on the EventBus as event 1029,
 * the same code WebAppBridge.AddWebApplication posts. Whoever receives that event does the actual
 * saving.
 */
package f.m.g.i.topsite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.yt.dataprovider.database.Website;

import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.browser.StringResources;
import app.events.BusEvent;
import app.events.EventBus;
import app.images.ImageLoader;
import app.util.UrlUtils;

public class AddWebsiteDialog extends BottomSheetDialog {

    public AddWebsiteDialog(Context context) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_website_add_layout, null);
        AppCompatEditText editTextName = view.findViewById(IdResources.edit_text_name);
        AppCompatEditText editTextUrl = view.findViewById(IdResources.edit_text_url);

        MaterialButton btnCancel = view.findViewById(IdResources.website_add_cancel);
        MaterialButton btnConfirm = view.findViewById(IdResources.website_add_confirm);

        btnCancel.setOnClickListener(v -> onCancelClick(v));

        // The fields are passed in and read only at click time, so the confirm handler sees the
        // text as it is when tapped.
        btnConfirm.setOnClickListener(v -> onConfirmClick(editTextName, context, editTextUrl, v));

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the form.
        setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        setDismissWithAnimation(true);
        setCanceledOnTouchOutside(true);

        // The sheet container is looked up after setContentView, which is what creates it.
        BottomSheetBehavior behavior = BottomSheetBehavior
                .from((FrameLayout) findViewById(IdResources.design_bottom_sheet));
        // Skipping the collapsed state and starting expanded means the sheet opens at full height,
        // and a drag down dismisses it instead of stopping halfway.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(AppCompatEditText editTextName, Context context, AppCompatEditText editTextUrl, View v) {
        // The name is checked first and the URL second, so when both are blank only the name
        // message shows. Because of trim, input of only spaces counts as empty. On a failed check
        // the dialog stays open.
        String websiteName = editTextName.getText().toString().trim();
        if (TextUtils.isEmpty(websiteName)) {
            Toast.makeText(context, context.getResources().getString(StringResources.webiste_title_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String websiteUrl = editTextUrl.getText().toString().trim();
        if (TextUtils.isEmpty(websiteUrl)) {
            Toast.makeText(context, context.getResources().getString(StringResources.website_url_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        saveWebsite(context, websiteName, websiteUrl);
        Toast.makeText(context, context.getResources().getString(StringResources.website_add_success), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    public final void saveWebsite(Context context, String websiteName, String websiteUrl) {
        // The scheme is added before the host is taken, so a bare "example.com" still gives a
        // host.
        websiteUrl = UrlUtils.addHttpScheme(websiteUrl);
        String host = UrlUtils.getHostFromUrl(websiteUrl);
        String iconFileName = "";
        // The host is used as the icon name only if an asset with that name exists. Otherwise the
        // icon stays an empty string, which TopSiteGridAdapter shows as a letter icon.
        boolean hasIcon = ImageLoader.assetExists(context, null, host);
        if (hasIcon) {
            iconFileName = host;
        }
        Website website = new Website(null, websiteName, websiteUrl, iconFileName, 0, true,
                true, 0, true, true, null, null);
        EventBus.getInstance().post(new BusEvent(1029, website));
    }

}

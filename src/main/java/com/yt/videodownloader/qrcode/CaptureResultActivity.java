/*
 * Shows the text of a scanned QR code that is not a link. start puts the text in an extra,
 * onCreate reads it back and binds three buttons, and onClick sends the text to this app's own web
 * search, copies it, or closes. The text is read once in onCreate and kept in result for both
 * actions.
 */
package com.yt.videodownloader.qrcode;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

/**
 * Shows the text of a scanned QR code that is not a web link, and offers to search it or copy it.
 */
public class CaptureResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key shared by start and onCreate; both sides must use the same string.
     */
    public static final String EXTRA_RESULT = "qr_result";

    public View backButton;
    public AppCompatTextView resultText;
    public View searchButton;
    public View copyButton;
    /**
     * Null when the activity was started without the extra, because getStringExtra returns null
     * for a missing key.
     */
    public String result;

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, CaptureResultActivity.class);
        intent.putExtra(EXTRA_RESULT, text);
        // A non-Activity context has no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = getIntent().getStringExtra(EXTRA_RESULT);
        backButton = findViewById(R.id.qr_result_back);
        resultText = findViewById(R.id.qr_result_text);
        searchButton = findViewById(R.id.qr_result_search);
        copyButton = findViewById(R.id.qr_result_copy);
        resultText.setText(result);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the views found in onCreate, so onCreate must
        // run before any click.
        if (v == searchButton) {
            // The search goes to the browser as a web search, which searches it with the chosen
            // search engine in the current tab.
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            // setPackage keeps the search inside this app instead of offering other apps that
            // handle web search.
            intent.setPackage(getPackageName());
            intent.putExtra(SearchManager.QUERY, result);
            startActivity(intent);
            // Finishing here means Back from the search results does not return to this screen.
            finish();
        } else if (v == copyButton) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy action leaves the screen open; the toast is the only confirmation.
            clipboard.setPrimaryClip(ClipData.newPlainText("qr_result", result));
            Toast.makeText(this, R.string.qr_result_copied, Toast.LENGTH_SHORT).show();
        } else if (v == backButton) {
            finish();
        }
    }
}

/*
 * Shows whether a subscription purchase succeeded, with a matching image, text and button label.
 * The first result comes from the purchase_result intent extra. While the activity is alive it
 * listens on the event bus for events with code 2321, whose boolean payload replaces the result
 * and redraws the views. On failure the action button restarts the billing flow for the product
 * the billing manager has selected; on success, or through the close button, the screen finishes.
 */
package com.yt.videodownloader.subscript;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.events.BusEvent;
import app.events.EventBus;
import app.util.WindowUtils2;
import app.data.AppServices;
import app.subscription.BillingManager;
import com.android.billingclient.api.ProductDetails;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseResultActivity extends BaseActivity implements View.OnClickListener {
    public AppCompatImageButton closeButton;
    public AppCompatImageView resultImage;
    public AppCompatTextView resultText;
    public MaterialButton actionButton;

    public boolean isSuccess = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_result;
    }

    public final void loadResultFlag() {
        // A missing extra defaults to true, so opening the screen without it shows the success
        // state.
        isSuccess = getIntent().getBooleanExtra("purchase_result", true);
    }

    public final void setListeners() {
        // click listener.
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public final void initViews() {
        closeButton = (AppCompatImageButton) findViewById(R.id.close);
        resultImage = (AppCompatImageView) findViewById(R.id.purchase_result_img);
        resultText = (AppCompatTextView) findViewById(R.id.purchase_result_text);
        actionButton = (MaterialButton) findViewById(R.id.go_button);

        // Depends on isSuccess being loaded already, which is why onCreate calls loadResultFlag
        // before initViews.
        updateResultView();
    }

    public final void updateResultView() {
        if (isSuccess) {
            resultImage.setBackgroundResource(R.mipmap.purchase_succes_img);
            resultText.setText(getResources().getText(R.string.subscription_success_text));
            actionButton.setText(getResources().getText(R.string.ok));
        } else {
            resultImage.setBackgroundResource(R.mipmap.purchase_failed_img);
            resultText.setText(getResources().getText(R.string.subscription_failed_text));
            actionButton.setText(getResources().getText(R.string.pay_again));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == actionButton) {
            if (isSuccess) {
                finish();
            } else {
                // purchase again.
                ProductDetails product = BillingManager.getInstance().getSelectedProduct();
                // When no product is selected the tap does nothing and the screen keeps its
                // failure state.
                if (product != null)
                    BillingManager.getInstance().launchPurchaseFlow(this, product);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean convertBlack = AppServices.getInstance().getFileStore().isNightMode();
        WindowUtils2.setStatusBarStyle(this, false, convertBlack, true);

        // Registered here and unregistered in onDestroy, so result events reach this screen only
        // while it exists.
        EventBus.getInstance().register(this);

        loadResultFlag();

        initViews();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onPurchaseState(BusEvent event) {
        if (event.getCode() == 2321) {
            // The payload is cast and unboxed to boolean, so an event with this code must carry a
            // non-null Boolean.
            isSuccess = (boolean) event.getData();
            updateResultView();
        }
    }
}

/*
 * Shows the current membership from the stored purchase record: order id, plan name and, for
 * time-limited plans, a highlighted expiry date computed from the purchase time. onCreate looks up
 * the views first, then loadPurchaseRecord reads the record and calls showMembershipInfo, and only
 * then are click listeners attached. The plan comes from the first product id in the record. The
 * lifetime id sets isLifetime and shows a lifetime tip instead of a date, while the yearly and
 * monthly ids add one year or one month to the purchase time. The order button opens the store's
 * order history page.
 */
package com.yt.videodownloader.subscript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.commonview.base.BaseActivity;
import com.yt.dataprovider.subscript.PurchaseRecord;
import com.yt.videodownloader.allvideodownloader.R;

import app.util.WindowUtils2;
import app.data.AppServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SubscriptionDetailActivity extends BaseActivity implements View.OnClickListener {
    public AppCompatImageButton closeButton;

    public AppCompatTextView accountIdText;
    public AppCompatTextView memberNameText;
    public AppCompatTextView dueDateText;

    public AppCompatTextView orderButton;

    public PurchaseRecord purchaseRecord;

    public boolean isLifetime = false;

    /**
     * Holds the first product id from the record and stays empty when the record has none.
     */
    public String selectedSku = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscription_detail;
    }

    public final void loadPurchaseRecord() {
        purchaseRecord = AppServices.getInstance().getAnalyticsStore().getPurchaseRecord();
        showMembershipInfo();
    }

    public final void setListeners() {
        // click listener.
        closeButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
    }

    public final void initViews() {
        closeButton = (AppCompatImageButton) findViewById(R.id.close);
        orderButton = (AppCompatTextView) findViewById(R.id.my_order);

        accountIdText = (AppCompatTextView) findViewById(R.id.account_id);
        memberNameText = (AppCompatTextView) findViewById(R.id.member_name);
        dueDateText = (AppCompatTextView) findViewById(R.id.membership_due_date);
    }

    public final void showMembershipInfo() {
        // With no record nothing is filled in, so the views keep their layout text.
        if (purchaseRecord != null) {
            String orderId = purchaseRecord.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                orderId = getString(R.string.order_id) + orderId;
                accountIdText.setText(orderId);
            }
            // show product name.
            List<String> productArray = purchaseRecord.getProducts();
            long purchaseTime = purchaseRecord.getPurchaseTime();
            String dueDate = "";
            // Only the first product id is read. An unknown id leaves the name untouched and
            // dueDate empty, so no expiry line is shown either.
            if (productArray != null && productArray.size() > 0) {
                String product = productArray.get(0);
                if (!TextUtils.isEmpty(product)) {
                    selectedSku = product;
                    switch (product) {
                        case "remove_ads_lifetime":
                            isLifetime = true;
                            memberNameText.setText(getResources().getText(R.string.membership_lifetime));
                            break;
                        case "subs_yearly":
                            memberNameText.setText(getResources().getText(R.string.membership_yearly));
                            dueDate = formatYearlyDueDate(purchaseTime);
                            break;
                        case "subs_monthly":
                            memberNameText.setText(getResources().getText(R.string.membership_monthly));
                            dueDate = formatMonthlyDueDate(purchaseTime);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (!TextUtils.isEmpty(dueDate)) {
                StringBuilder builder = new StringBuilder();
                // expires:
                builder.append(getString(R.string.member_due_date_prefix_text)).append(" ").append(dueDate);
                // dueDate color.
                int fg = androidx.core.content.ContextCompat.getColor(this, R.color.yellow_700);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder);
                // The span covers exactly the trailing date characters. With an 8-character
                // prefix, one space and a 10-character date, it runs from 9 to 19.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(fg), builder.length() - dueDate.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dueDateText.setText(spannableStringBuilder);
            } else if (isLifetime) {
                // lifetime VIP.
                dueDateText.setText(getResources().getText(R.string.membership_lifetime_tip));
            }
        }
    }

    /**
     * Adds one month to the purchase time and keeps the purchase day, clamped to the target
     * month's last day. A purchase on the 31st followed by a 30-day month gives the 30th, and one
     * on the 15th gives the 15th. Time zone and formatting use the device defaults.
     */
    public static String formatMonthlyDueDate(long purchaseTime) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(purchaseTime);
        Calendar startCal = (Calendar) currentCal.clone();
        startCal.add(Calendar.MONTH, 1);
        int lastDay = startCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = currentCal.get(Calendar.DATE);
        if (lastDay < firstDay) {
            startCal.set(Calendar.DATE, lastDay);
        } else {
            startCal.set(Calendar.DATE, firstDay);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(startCal.getTime());
    }

    public static String formatYearlyDueDate(long purchaseTime) {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(purchaseTime);
        // Calendar.add turns a leap-day purchase into the last day of February in the next year;
        // every other day keeps its month and day.
        currentCal.add(Calendar.YEAR, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(currentCal.getTime());
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == orderButton) {
            // click to my order.
            String googlePlaySubUrl = "https://play.google.com/store/account/orderhistory";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlaySubUrl));
            // The new-task flag starts the viewer in its own task rather than in this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean convertBlack = AppServices.getInstance().getFileStore().isNightMode();
        WindowUtils2.setStatusBarStyle(this, false, convertBlack, true);

        initViews();
        loadPurchaseRecord();
        setListeners();
    }
}

/*
 * Runs the subscription screens with no billing store to talk to, so the billing manager never
 * becomes ready. Plans can still be placed in BillingManager's shared product list, and the screen
 * lists them with prices and per-period text. The After method empties that list because the
 * singleton outlives each test. Purchase detail comes from a record saved in the analytics store,
 * and the result screen listens on the EventBus for the purchase outcome.
 */
package com.yt.videodownloader.subscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.subscript.view.SubsPriceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.Calendar;

import app.ads.AdsManager;
import app.core.ui.dialog.LoadFailedDialog;
import app.data.AppServices;
import app.events.BusEvent;
import app.events.EventBus;
import app.subscription.BillingManager;
import app.subscription.SubscriptionHelper;

/**
 * J13: the plans screen with no Play store. The plans can't be fetched, so the load-failed dialog
 * shows and closing it leaves the screen; plans handed in by the test itself are listed with their
 * prices, but buying one goes nowhere and the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @After
    public void clearPlans() {
        // BillingManager is a singleton, so products added by one test would otherwise be listed
        // in the next.
        BillingManager.getInstance().getProducts().clear();
    }

    @Test
    public void withNoStoreThePlansFailToLoadAndTheUserStaysUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper starts an activity through an intent; resolving that intent through the
        // package manager checks that it names this screen.
        SubscriptionHelper.openSubscriptionPage(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Three product ids are queued for the store even though none can be fetched.
        assertEquals(3, BillingManager.getInstance().subsProducts.size());   // the plans to ask the store for
        assertFalse(BillingManager.getInstance().isReady());
        assertTrue(BillingManager.getInstance().getProducts().isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadFailedDialog);
        assertTrue(dialog.isShowing());

        // Closing the load-failed dialog finishes the screen and grants nothing.
        dialog.findViewById(R.id.load_failed_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(BillingManager.getInstance().isSubscribed());
        assertFalse(AdsManager.getInstance().isPremium());
    }

    @Test
    public void plansSetByTheTestAreListedButBuyingNeedsTheStore() throws Exception {
        // Prices are in micros: 4,990,000 is 4.99 and 29,990,000 is 29.99.
        BillingManager.getInstance().getProducts().add(subscription("subs_monthly", "Monthly", "$4.99", 4990000L));
        BillingManager.getInstance().getProducts().add(subscription("subs_yearly", "Yearly", "$29.99", 29990000L));

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.priceGroup.getVisibility());
        assertEquals(2, activity.priceGroup.getRadioButtonSize());
        SubsPriceItem yearly = (SubsPriceItem) activity.priceGroup.getChildAt(1);
        assertEquals("Yearly:$29.99", yearly.discountedPriceText.getText().toString());
        // The yearly row's figures agree with each other: 29.99 / 78.92 ≈ 0.38, shown as 62% OFF.
        assertEquals("$78.92", yearly.originalPriceText.getText().toString());
        assertEquals("62% OFF", yearly.discountRateText.getText().toString());
        // The first plan starts checked, so the explanation describes the monthly price.
        assertEquals(0, activity.priceGroup.getCurrentCheckedPosition());
        assertEquals("USD4.99 per month, renewed automatically. Cancel at any time.",
                activity.explainText.getText().toString());

        // Clicking the yearly row moves the check to position 1 and rewrites the explanation for
        // that plan.
        yearly.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.priceGroup.getCurrentCheckedPosition());
        assertTrue(activity.explainText.getText().toString().startsWith("USD29.99 per year"));

        // With no store, the upgrade button leaves the screen open and the user unpaid.
        activity.upgradeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(BillingManager.getInstance().isSubscribed());
    }

    @Test
    public void aPurchaseSetByTheTestShowsOnTheDetailAndResultScreens() {
        Calendar bought = Calendar.getInstance();
        bought.set(2023, Calendar.JANUARY, 31, 12, 0);
        // The record is JSON holding an order id, the bought product ids and the purchase time in
        // milliseconds.
        String record = "{\"orderId\":\"GPA.1\",\"products\":[\"subs_monthly\"],\"purchaseTime\":"
                + bought.getTimeInMillis() + "}";
        AppServices.getInstance().getAnalyticsStore().savePurchaseRecord(record);
        try {
            SubscriptionDetailActivity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class).setup().get();
            assertEquals("Order ID: GPA.1", detail.accountIdText.getText().toString());
            assertEquals("Monthly membership", detail.memberNameText.getText().toString());
            // The purchase falls on the last day of a 31-day month, so one month later lands on
            // the final day of the shorter month.
            assertEquals("Expires on 2023-02-28", detail.dueDateText.getText().toString());
        } finally {
            // This runs even when an assertion fails, so the detail record is overwritten before
            // other tests run.
            AppServices.getInstance().getAnalyticsStore().savePurchaseRecord("");
        }

        PurchaseResultActivity failed = Robolectric.buildActivity(PurchaseResultActivity.class,
                new Intent().putExtra("purchase_result", false)).setup().get();
        assertEquals("Subscription failed", failed.resultText.getText().toString());
        assertEquals("Pay again", failed.actionButton.getText().toString());
        // With no plan chosen and no store, the retry button leaves the screen open.
        failed.actionButton.performClick();   // nothing chosen, no store: stays
        assertFalse(failed.isFinishing());
        // The event is delivered on the main looper, so idling the looper is what lets the screen
        // switch to the success text.
        EventBus.getInstance().post(new BusEvent(2321, Boolean.TRUE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Subscription successful", failed.resultText.getText().toString());
    }

    /** A plan as the billing client would describe it (its JSON form). */
    static ProductDetails subscription(String id, String name, String price, long micros) throws Exception {
        // The JSON follows the billing library's product format, with one offer and one pricing
        // phase in USD; each product id gets its own offer token.
        String json = "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + name + "\",\"name\":\"" + name
                + "\",\"description\":\"\",\"skuDetailsToken\":\"token\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"p\","
                + "\"offerIdToken\":\"offer-" + id + "\",\"offerTags\":[],\"pricingPhases\":[{\"formattedPrice\":\"" + price
                + "\",\"priceAmountMicros\":" + micros + ",\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"P1M\","
                + "\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}";
        // ProductDetails offers no public way to build one from JSON, so the test calls its String
        // constructor by reflection.
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(json);
    }
}

/*
 * Tests the plan screens' price and due-date helpers, and how BillingManager turns purchases into
 * the paid state kept in SubscriptionStore. purchase() builds Purchase objects from JSON. Billing
 * state is applied only after both the subscription and in-app queries have answered, which the
 * tests imitate by setting subsChecked and inappChecked. BillingManager and the store are shared
 * singletons, so the @After method returns both to unpaid before the next test.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.yt.videodownloader.subscript.SubscriptionActivity;
import com.yt.videodownloader.subscript.SubscriptionDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.data.AppServices;
import app.subscript.SubscriptionStore;

/**
 * The rules of the plans: how prices and due dates are shown, and which purchase makes the user
 * paid (purchases here are made by the test itself; the store gives none).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {

    @After
    public void backToUnpaid() {
        BillingManager.getInstance().subscribed = false;
        BillingManager.getInstance().subsChecked = false;
        BillingManager.getInstance().inappChecked = false;
        AppServices.getInstance().getAnalyticsStore().setSubscribed(false);
        AppServices.getInstance().getAnalyticsStore().setFreeAds(false);
        // Clears the stored purchase record along with the flags.
        AppServices.getInstance().getAnalyticsStore().savePurchaseRecord("");
    }

    @Test
    public void pricesAreShownToTheCent() {
        SubscriptionActivity activity = new SubscriptionActivity();
        // 4.995 rounds half up to 5.0 while 4.99 stays, so micros are rounded to cents.
        assertEquals(5.0, activity.microsToPrice(4995000L), 0);
        assertEquals(4.99, activity.microsToPrice(4990000L), 0);
        // the struck-out "original" price: the price divided by the discount rate
        assertEquals(13.13, activity.toDisplayPrice(4990000L, 0.38f), 0);
        // Returns the first character of the formatted price, here the currency sign.
        assertEquals("$", activity.firstCharOf("$4.99"));
    }

    @Test
    public void dueDatesAddThePeriodAndKeepToTheMonthsEnd() {
        // Adding a month to the 31st clamps to the next month's last day, the 28th or, in a leap
        // year, the 29th. A mid-month day keeps its number.
        assertEquals("2023-02-28", SubscriptionDetailActivity.formatMonthlyDueDate(time(2023, Calendar.JANUARY, 31)));
        assertEquals("2024-02-29", SubscriptionDetailActivity.formatMonthlyDueDate(time(2024, Calendar.JANUARY, 31)));
        assertEquals("2023-04-15", SubscriptionDetailActivity.formatMonthlyDueDate(time(2023, Calendar.MARCH, 15)));
        // A year after a 29 February lands on the 28th when the next year has no 29th.
        assertEquals("2025-02-28", SubscriptionDetailActivity.formatYearlyDueDate(time(2024, Calendar.FEBRUARY, 29)));
    }

    @Test
    public void anAcknowledgedPurchaseMakesTheUserPaidOnceBothQueriesAnswered() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        SubscriptionStore store = AppServices.getInstance().getAnalyticsStore();
        List<Purchase> subs = Collections.singletonList(purchase("subs_monthly", true));

        billing.subsChecked = true;
        // Only the subscription query is marked answered, so this update must leave the store
        // unchanged.
        billing.updateSubscriptionState(subs, new ArrayList<>());
        assertFalse(store.isSubscribed());   // the in-app query has not answered yet

        billing.inappChecked = true;
        billing.updateSubscriptionState(subs, new ArrayList<>());
        assertTrue(store.isSubscribed());
        assertTrue(store.isFreeAds());
        // The saved record is the purchase itself, with the order id built in purchase().
        assertEquals("GPA.subs_monthly", store.getPurchaseRecord().getOrderId());
        assertEquals("subs_monthly", store.getPurchaseRecord().getProducts().get(0));

        // not yet acknowledged: no ads-free, and no purchases at all: unpaid again
        billing.updateSubscriptionState(Collections.singletonList(purchase("subs_yearly", false)), new ArrayList<>());
        assertFalse(store.isFreeAds());
        billing.updateSubscriptionState(new ArrayList<>(), new ArrayList<>());
        assertFalse(store.isSubscribed());
    }

    @Test
    public void withNoStoreABoughtPlanCannotBeAcknowledgedAndTheUserStaysUnpaid() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        // An unacknowledged purchase reported with an OK result leaves the user unpaid, without
        // ads-free and with no saved record.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase("subs_monthly", false)));
        assertFalse(billing.isSubscribed());
        assertFalse(AppServices.getInstance().getAnalyticsStore().isFreeAds());
        assertEquals(null, AppServices.getInstance().getAnalyticsStore().getPurchaseRecord());
    }

    static Purchase purchase(String productId, boolean acknowledged) throws Exception {
        // Builds a Purchase from its JSON form with an empty signature. The order id, token and
        // product id all derive from productId, and the acknowledged flag is the one the rules
        // check.
        return new Purchase("{\"orderId\":\"GPA." + productId + "\",\"packageName\":\"com.yt.videodownloader.allvideodownloader\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1672531200000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-" + productId + "\",\"quantity\":1,\"autoRenewing\":true,"
                + "\"acknowledged\":" + acknowledged + "}", "");
    }

    static long time(int year, int month, int day) {
        // clear() zeroes every field, so only the given date and noon remain. The month is
        // zero-based, like the Calendar constants, and the time is taken in the default zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }
}

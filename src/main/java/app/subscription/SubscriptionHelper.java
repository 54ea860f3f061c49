/*
 * Static helpers that copy a billing Purchase into the app's PurchaseRecord model, which
 * BillingManager serializes to JSON and stores. They also open the subscription and
 * purchase-result screens through intent actions.
 */
package app.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.yt.dataprovider.subscript.PurchaseRecord;

import app.data.AppServices;

public class SubscriptionHelper {

    /**
     * A null purchase gives null. Otherwise every getter is copied one-to-one, including both the
     * products and skus lists.
     */
    public static PurchaseRecord toPurchaseRecord(Purchase purchase) {
        PurchaseRecord purchaseRecord = null;
        if (purchase != null) {
            purchaseRecord = new PurchaseRecord();
            purchaseRecord.setAcknowledged(purchase.isAcknowledged());
            purchaseRecord.setAutoRenewing(purchase.isAutoRenewing());
            purchaseRecord.setDeveloperPayload(purchase.getDeveloperPayload());
            purchaseRecord.setOrderId(purchase.getOrderId());
            purchaseRecord.setOriginalJson(purchase.getOriginalJson());
            purchaseRecord.setPackageName(purchase.getPackageName());
            purchaseRecord.setProducts(purchase.getProducts());
            purchaseRecord.setPurchaseState(purchase.getPurchaseState());
            purchaseRecord.setPurchaseTime(purchase.getPurchaseTime());
            purchaseRecord.setPurchaseToken(purchase.getPurchaseToken());
            purchaseRecord.setQuantity(purchase.getQuantity());
            purchaseRecord.setSkus(purchase.getSkus());
        }
        return purchaseRecord;
    }

    public static void openSubscriptionPage(Context context) {
        // The screen is chosen from the persisted subscribed flag, not from live billing state.
        boolean returnUser = AppServices.getInstance().getAnalyticsStore().isSubscribed();
        try {
            Intent intent;
            if (returnUser) {
                intent = new Intent("com.yt.videodownloader.subscript.SubscriptionDetailActivity");
            } else {
                intent = new Intent("com.yt.videodownloader.subscript.SubscriptionActivity");
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void openPurchaseResult(Context context, boolean success) {
        try {
            Intent intent = new Intent("com.yt.videodownloader.subscript.PurchaseResultActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The outcome travels as the boolean extra "purchase_result".
            intent.putExtra("purchase_result", success);
            context.startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}

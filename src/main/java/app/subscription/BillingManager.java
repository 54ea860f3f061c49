/*
 * Wraps the Play Billing client as one shared instance. init loads the product ids stored by the
 * config code, builds the client and connects; a successful connection then queries product
 * details and refreshes owned purchases. Product details come from separate subs and inapp queries
 * merged into one list, with subscriptions first. Owned purchases are gathered by two parallel
 * queries, and the subscribed and free-ads flags in the analytics store are recomputed only after
 * both have answered. New purchases arrive through onPurchasesUpdated, are acknowledged, then
 * persisted and announced on the event bus.
 */
package app.subscription;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.yt.dataprovider.config.model.SubsProductModel;
import com.yt.dataprovider.subscript.PurchaseRecord;

import app.data.AppServices;
import app.events.BusEvent;
import app.events.EventBus;

import com.google.firebase.crashlytics.internal.model.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    public static final BillingManager INSTANCE = new BillingManager();

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set while a startConnection attempt is pending; both the setup-finished and the disconnected
     * callbacks clear it.
     */
    public boolean connecting;
    /**
     * Holds the context weakly; startConnection can rebuild a missing client only while this still
     * resolves.
     */
    public WeakReference<Context> contextRef;
    public BillingClient billingClient;
    /**
     * Result of the last setup; isSubscribed trusts the in-memory flag only when this is 0 and the
     * client is ready.
     */
    public int responseCode;
    /**
     * Counts answered product-detail queries in the current round; queryProducts resets it to 0.
     */
    public int pendingQueries;

    /**
     * Product ids and types read from the analytics store, where ConfigManager.updateSubsProducts
     * writes them.
     */
    public List<SubsProductModel.Products> subsProducts;
    public final List<ProductDetails> products = new ArrayList<>();
    public ProductDetails selectedProduct;
    /**
     * Becomes true on the first query answer, even a failed one.
     */
    public boolean productsLoaded;

    public boolean subscribed;
    public final List<Purchase> subsPurchases = new ArrayList<>();
    public final List<Purchase> inappPurchases = new ArrayList<>();
    /**
     * Each is cleared before its purchase query and set in its callback; updateSubscriptionState
     * waits for both.
     */
    public boolean subsChecked = false;
    public boolean inappChecked = false;

    public interface ProductsListener {
        void onProductsLoaded(List<ProductDetails> products);
    }

    /**
     * loadProductList must run before startConnection, because a successful setup leads to
     * queryProducts, which reads subsProducts.
     */
    public void init(Context context) {
        this.contextRef = new WeakReference<>(context);
        loadProductList();
        this.billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases()
                .setListener(this::onPurchasesUpdated)
                .build();
        startConnection(null);
    }

    public final void loadProductList() {
        subsProducts = AppServices.getInstance().getAnalyticsStore().getProducts();
    }

    /**
     * While the client is not ready or setup failed, the persisted flag answers instead of the
     * in-memory one.
     */
    public boolean isSubscribed() {
        boolean localSubs = false;
        if (billingClient != null && billingClient.isReady() && responseCode == 0) {
            localSubs = subscribed;
        } else {
            localSubs = AppServices.getInstance().getAnalyticsStore().isSubscribed();
        }
        return localSubs;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * A null list returns here, before the result code is checked, so no event is posted for it.
     */
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                // Pending or other non-purchased states are skipped.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // Acknowledgment is asynchronous; persisting and the success event happen in
                    // onPurchaseAcknowledged.
                    billingClient.acknowledgePurchase(params, ackResult -> onPurchaseAcknowledged(purchase, ackResult));
                } else {
                    // An already-acknowledged purchase only sets free-ads; no record is saved and
                    // no event is posted.
                    AppServices.getInstance().getAnalyticsStore().setFreeAds(true);
                }
            }
        } else {
            // Any non-OK result posts event 2321 with FALSE; the TRUE counterpart is posted after
            // a successful acknowledgment.
            EventBus.getDefault().post(new BusEvent(2321, Boolean.FALSE));
        }
    }

    /**
     * A failed acknowledgment does nothing, so free-ads, the record and the subscribed flag stay
     * unchanged.
     */
    private void onPurchaseAcknowledged(Purchase purchase, BillingResult ackResult) {
        if (ackResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            selectedProduct = null;
            AppServices.getInstance().getAnalyticsStore().setFreeAds(true);
            PurchaseRecord record = SubscriptionHelper.toPurchaseRecord(purchase);
            String jsonRecord = JSON.toJSONString(record);
            AppServices.getInstance().getAnalyticsStore().savePurchaseRecord(jsonRecord);
            EventBus.getDefault().post(new BusEvent(2321, Boolean.TRUE));
            subscribed = true;
            AppServices.getInstance().getAnalyticsStore().setSubscribed(subscribed);
        }
    }

    /**
     * Returns silently when the client is not ready or no product is given. selectedProduct is set
     * before the subscription-support check, so it stays set even when no flow starts.
     */
    public void launchPurchaseFlow(Activity activity, final ProductDetails productDetails) {
        if (!isReady()) {
            return;
        }
        if (productDetails == null) {
            return;
        }
        selectedProduct = productDetails;
        // Lowercased so it can be compared with the library's SkuType constants.
        String type = productDetails.getProductType().toLowerCase();
        BillingResult subsSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (type.equals(BillingClient.SkuType.SUBS) && subsSupported.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        String offerToken;
        BillingFlowParams.ProductDetailsParams builder;
        if (type.equals(BillingClient.SkuType.SUBS)) {
            offerToken = "";
            // Only the first offer is used; with no offers or an empty token, the params are built
            // without an offer token.
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (offers != null && offers.size() > 0) {
                ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
                if (offer != null) {
                    offerToken = offer.getOfferToken();
                }
            }
            if (!TextUtils.isEmpty(offerToken)) {
                builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build();
            } else {
                builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
            }
        } else {
            builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
        }
        // Exactly one product goes into each billing flow.
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        params.add(builder);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(params).build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * Answers synchronously only when there is a listener and the cached list is non-empty;
     * otherwise it connects, or reuses a live connection, and queries.
     */
    public void fetchProducts(ProductsListener listener) {
        if (!products.isEmpty() && listener != null) {
            listener.onProductsLoaded(products);
        } else {
            startConnection(() -> {
                queryProducts(listener);
            });
        }
    }

    /**
     * Ids are split by lowercased type; entries with an empty id or any other type are dropped.
     * With a null or empty product list, no query is made and the listener is never called.
     */
    private void queryProducts(ProductsListener listener) {
        pendingQueries = 0;
        if (subsProducts != null && subsProducts.size() > 0) {
            String type;
            List<QueryProductDetailsParams.Product> subsQueryParams = new ArrayList<>();
            List<QueryProductDetailsParams.Product> inappQueryParams = new ArrayList<>();
            for (SubsProductModel.Products product : subsProducts) {
                String productId = product.getProduct_id();
                type = product.getProduct_type().toLowerCase();
                if (TextUtils.isEmpty(productId)) {
                    continue;
                }
                if (BillingClient.SkuType.SUBS.equals(type)) {
                    subsQueryParams.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.SkuType.SUBS)
                            .build());
                } else if (BillingClient.SkuType.INAPP.equals(type)) {
                    inappQueryParams.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.SkuType.INAPP)
                            .build());
                }
            }
            if (!subsQueryParams.isEmpty()) {
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.from(subsQueryParams))
                        .build();
                queryProductDetails(params, BillingClient.SkuType.SUBS, listener);
            }
            if (!inappQueryParams.isEmpty()) {
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.from(inappQueryParams))
                        .build();
                queryProductDetails(params, BillingClient.SkuType.INAPP, listener);
            }
        }
    }

    public final void queryProductDetails(QueryProductDetailsParams params, String type, ProductsListener listener) {
        billingClient.queryProductDetailsAsync(params, (billingResult, queryProductDetailsResult) -> onProductsQueried(type, listener, billingResult, queryProductDetailsResult));
    }

    /**
     * Example: both types queried, subs answers first and pendingQueries becomes 1 with no
     * callback; inapp answers, it becomes 2 and the listener gets the merged list. Failed answers
     * still count toward the 2.
     */
    private void onProductsQueried(String type, ProductsListener listener, BillingResult billingResult, List queryProductDetailsResult) {
        productsLoaded = true;
        int resultCode = billingResult.getResponseCode();
        pendingQueries++;
        if (resultCode == BillingClient.BillingResponseCode.OK && !queryProductDetailsResult.isEmpty()) {
            // Subscriptions are kept ahead of one-time products.
            if (type.equals(BillingClient.SkuType.SUBS)) {
                products.addAll(0, queryProductDetailsResult);
            } else {
                products.addAll(queryProductDetailsResult);
            }
        }
        // The listener is told once both the subs and the inapp query have answered.
        if (listener != null && pendingQueries == 2) {
            listener.onProductsLoaded(products);
        }
    }

    /**
     * Requires init to have set contextRef. A call made while connecting is true neither connects
     * nor runs its callback.
     */
    public void startConnection(Runnable connectedCallback) {
        if (billingClient == null) {
            if (contextRef.get() != null) {
                billingClient = BillingClient.newBuilder(contextRef.get().getApplicationContext())
                        .enablePendingPurchases()
                        .setListener(this::onPurchasesUpdated)
                        .build();
            }
        }
        if (isReady()) {
            if (connectedCallback != null) {
                connectedCallback.run();
            }
        } else if (!connecting) {
            connecting = true;
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    connecting = false;
                    onSetupFinished(billingResult, connectedCallback);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connecting = false;
                }
            });
        }
    }

    /**
     * On OK, products and purchases are refreshed before the caller's callback runs. On failure
     * the code is still stored, which makes isSubscribed fall back to the persisted flag.
     */
    public final void onSetupFinished(BillingResult billingResult, Runnable connectedCallback) {
        responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            fetchProducts(null);
            refreshPurchases();
            if (connectedCallback != null) {
                connectedCallback.run();
            }
        }
    }

    public void refreshPurchases() {
        if (!isReady()) {
            return;
        }
        querySubsPurchases();
        queryInappPurchases();
    }

    /**
     * Clearing the list and the flag before the async query makes updateSubscriptionState wait for
     * this fresh answer.
     */
    public final void queryInappPurchases() {
        inappPurchases.clear();
        inappChecked = false;
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryParams, this::onInappPurchasesQueried);
    }

    private void onInappPurchasesQueried(BillingResult result, List<Purchase> purchases) {
        // Only purchased and acknowledged items are kept, so the lists hold only qualifying
        // purchases.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged()) {
                inappPurchases.add(purchase);
            }
        }
        inappChecked = true;
        updateSubscriptionState(subsPurchases, inappPurchases);
    }

    public final void querySubsPurchases() {
        subsPurchases.clear();
        subsChecked = false;
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(queryParams, this::onSubsPurchasesQueried);
    }

    private void onSubsPurchasesQueried(BillingResult result, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged()) {
                subsPurchases.add(purchase);
            }
        }
        subsChecked = true;
        updateSubscriptionState(subsPurchases, inappPurchases);
    }

    /**
     * Example: one acknowledged subscription gives a saved record, subscribed true and free-ads
     * true; both lists empty gives both flags false. Only the first qualifying purchase is saved,
     * because of the break.
     */
    public final void updateSubscriptionState(List<Purchase> subs, List<Purchase> inapp) {
        // Waits until both purchase queries have returned.
        if (!subsChecked || !inappChecked) {
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.addAll(subs);
        purchases.addAll(inapp);
        boolean sub = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged()) {
                PurchaseRecord record = SubscriptionHelper.toPurchaseRecord(purchase);
                String jsonRecord = JSON.toJSONString(record);
                AppServices.getInstance().getAnalyticsStore().savePurchaseRecord(jsonRecord);
                subscribed = true;
                sub = true;
                break;
            }
        }
        if (purchases.isEmpty()) {
            subscribed = false;
        }
        AppServices.getInstance().getAnalyticsStore().setSubscribed(subscribed);
        AppServices.getInstance().getAnalyticsStore().setFreeAds(sub);
    }

    public boolean isProductsLoaded() {
        return productsLoaded;
    }

    public void setProductsLoaded(boolean productsLoaded) {
        this.productsLoaded = productsLoaded;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public List<ProductDetails> getProducts() {
        return products;
    }

    public ProductDetails getSelectedProduct() {
        return selectedProduct;
    }
}

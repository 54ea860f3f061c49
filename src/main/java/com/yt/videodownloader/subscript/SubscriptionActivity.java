/*
 * Presents subscription and one-time purchase plans and starts the purchase for the chosen one.
 * onCreate looks up the views and wires the radio group. It then calls loadSubscriptionState,
 * which reads the subscribed flag, the default product id and the billing manager's cached product
 * list, and calls refreshPlans. refreshPlans fills the price group with one item per product and
 * checks the default one. When the list is empty and the user is not subscribed, it calls
 * queryProducts instead, which shows a loading dialog and asks the billing manager for products.
 * Selecting a plan shows its explanation, upgrade launches billing for the checked index, and a
 * code 2321 event carrying true closes the screen.
 */
package com.yt.videodownloader.subscript;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.subscript.view.SubsPriceRadioGroup;

import app.events.BusEvent;
import app.events.EventBus;
import app.log.Logger;
import app.util.WindowUtils2;
import app.data.AppServices;
import app.subscript.SubscriptionStore;
import app.subscription.BillingManager;
import app.core.ui.dialog.LoadFailedDialog;
import app.sniffer.ui.LoadingDialog;
import com.android.billingclient.api.ProductDetails;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SubscriptionActivity extends BaseActivity implements View.OnClickListener {
    public AppCompatImageButton closeButton;

    public AppCompatTextView upgradeButton;
    public AppCompatTextView explainText;

    public SubsPriceRadioGroup priceGroup;

    /**
     * Starts true, so until loadSubscriptionState reads the stored value the screen behaves as
     * subscribed and draws no plans.
     */
    public boolean isSubscribed = true;
    public String selectedProductId = "";  // product id of the selected price.

    /**
     * onPlanSelected and onClick use the checked radio position directly as an index into this
     * list.
     */
    public List<ProductDetails> products;

    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscript;
    }

    /**
     * Converts a micros amount to a price and divides it by the given rate, rounded to two decimals.
     */
    public double toDisplayPrice(long amount, float rate) {
        // For example, 9990000 micros at rate 0.38 is 9.99 / 0.38 = 26.289..., which the #.##
        // pattern formats as 26.29. The US symbols keep a dot as the decimal mark, so parseDouble
        // can read the result in any locale.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        String temp = df.format((double) amount / 1000000L / rate);
        return Double.parseDouble(temp);
    }

    public double microsToPrice(long micros) {
        BigDecimal micro = new BigDecimal(micros);
        // Exact decimal division to scale 2 with half-up rounding: 4990000 becomes 4.99 and
        // 1234567 becomes 1.23.
        BigDecimal amount = micro.divide(new BigDecimal(1000000L), 2, BigDecimal.ROUND_HALF_UP);
        return amount.doubleValue();
    }

    public final String firstCharOf(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Takes the first character of a formatted price, such as $ from $4.99. An empty or
            // null string gives an empty result.
            return str.substring(0, 1);
        }
        return "";
    }

    /**
     * Follows only the first offer and its first pricing phase. A null product, no offers, a null
     * first offer or an empty phase list each yield null, and callers skip or stop on that.
     */
    public final ProductDetails.PricingPhase getFirstPricingPhase(ProductDetails product) {
        if (product == null) {
            return null;
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
        if (offers == null || offers.size() == 0) {
            return null;
        }
        ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
        if (offer == null) {
            return null;
        }
        List<ProductDetails.PricingPhase> phaseList = offer.getPricingPhases().getPricingPhaseList();
        if (phaseList.size() == 0) {
            return null;
        }
        return phaseList.get(0);
    }

    public final void loadSubscriptionState() {
        SubscriptionStore analyticsStore = AppServices.getInstance().getAnalyticsStore();
        isSubscribed = analyticsStore.isSubscribed();
        selectedProductId = analyticsStore.getDefaultProductId();
        // The cached list is used as is; when it is empty for a user who is not subscribed, the
        // refreshPlans call below starts a product query.
        products = BillingManager.getInstance().getProducts();
        // refresh plan display with product info.
        refreshPlans();
    }

    public final void bindRadioGroup() {
        priceGroup.setOnCheckedChangeListener(index -> {
            onPlanSelected(index);
        });
    }

    public final void initViews() {
        priceGroup = (SubsPriceRadioGroup) findViewById(R.id.price_group);
        closeButton = (AppCompatImageButton) findViewById(R.id.close);
        upgradeButton = (AppCompatTextView) findViewById(R.id.upgrade);
        explainText = (AppCompatTextView) findViewById(R.id.purchase_explain);

        closeButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    public final void queryProducts() {
        // Dialog work is posted to the price group's queue so it runs on the main thread,
        // including when reached from the billing callback.
        priceGroup.post(() -> {
            showLoadingDialog();
        });
        // When the billing manager reports products as not loaded, the loading dialog is hidden,
        // the error dialog is shown and no fetch starts. Otherwise the loaded flag is reset to
        // false before fetching.
        if (!BillingManager.getInstance().isProductsLoaded()) {
            priceGroup.post(() -> {
                hideLoadingDialog();
            });
            showQueryError();
            return;
        }
        BillingManager.getInstance().setProductsLoaded(false);
        BillingManager.getInstance().fetchProducts(productDetails -> {
            onProductsQueried(productDetails);
        });
    }

    private void onProductsQueried(List<ProductDetails> products) {
        // list of product details
        priceGroup.post(() -> {
            dismissLoadingDialog();
        });
        if (products == null || products.isEmpty()) {
            showQueryError();
            return;
        }
        // A non-empty result is logged as JSON.
        Logger.print("guddd 查询到可售列表=%s", com.alibaba.fastjson.JSON.toJSONString(products));
    }

    public final void showQueryError() {
        priceGroup.post(() -> {
            showErrorDialog();
        });
    }

    private void showErrorDialog() {
        LoadFailedDialog dialog = new LoadFailedDialog(SubscriptionActivity.this);
        // Dismissing the error dialog finishes the activity, so a failed query ends this screen
        // once the user closes the dialog.
        dialog.setOnDismissListener(dialog1 -> {
            finish();
        });
        dialog.show();
    }

    public final void refreshPlans() {
        // Subscribed users get no plans, and an empty list for a user who is not subscribed
        // triggers queryProducts. Both paths return before any item is added or checked;
        // exceptions thrown inside are printed and leave the group as it is.
        try {
            // find and update product price.
            if (isSubscribed || products.size() == 0) {
                // user has subscribed or queried product list is empty, so the plans are not filled.
                if (!isSubscribed) {
                    // query the products information again.
                    queryProducts();
                }
                return;
            }
            priceGroup.setVisibility(View.VISIBLE);
            // Items are added in list order. A subscription product with no pricing phase, or a
            // one-time product with no offer, makes the method return, so later products are not
            // added and no item is checked.
            for (int i = 0; i < products.size(); i++) {
                ProductDetails product = products.get(i);
                if (product == null) {
                    continue;
                }
                if ("subs".equals(product.getProductType())) {
                    // subscription product.
                    ProductDetails.PricingPhase pricingPhase = getFirstPricingPhase(product);
                    if (pricingPhase == null) {
                        return;
                    }
                    String priceDesc = product.getName() + ":" + pricingPhase.getFormattedPrice();
                    String priceContent = String.valueOf(toDisplayPrice(pricingPhase.getPriceAmountMicros(), 0.38f));
                    String priceUnit = firstCharOf(pricingPhase.getFormattedPrice());
                    String priceTip;
                    // The first subscription product shows only its description, with empty price
                    // and tip. Later ones show the first character of the formatted price before
                    // the toDisplayPrice result at rate 0.38, for example $ and 26.29 for 9990000
                    // micros.
                    if (i == 0) {
                        priceTip = "";
                        priceContent = "";
                    } else {
                        // The constant rounds at scale 0 to the integer 62, so the tip reads 62%
                        // OFF.
                        int offPercent = new BigDecimal(62.00).setScale(0, RoundingMode.HALF_UP).intValue();
                        priceTip = offPercent + "% OFF";
                        priceContent = priceUnit + priceContent;
                    }
                    priceGroup.addPriceItem(priceDesc, priceContent, priceTip);
                } else if ("inapp".equals(product.getProductType())) {
                    // not subscription product.
                    ProductDetails.OneTimePurchaseOfferDetails price = product.getOneTimePurchaseOfferDetails();
                    if (price == null) {
                        return;
                    }
                    String priceDesc = product.getName() + ":" + price.getFormattedPrice();
                    // One-time products use rate 0.28 and, whatever their position, carry a price
                    // and a 72% OFF tip.
                    String priceContent = String.valueOf(toDisplayPrice(price.getPriceAmountMicros(), 0.28f));
                    String priceUnit = firstCharOf(price.getFormattedPrice());
                    priceContent = priceUnit + priceContent;
                    String priceTip;
                    int offPercent = new BigDecimal(72.00).setScale(0, RoundingMode.HALF_UP).intValue();
                    priceTip = offPercent + "% OFF";
                    priceGroup.addPriceItem(priceDesc, priceContent, priceTip);
                }
            }
            // Defaults to the first item. An empty selectedProductId or no matching id keeps 0;
            // otherwise the position of the first product with that id is used.
            int selectedIndex = 0;
            for (int index = 0; index < products.size(); index++) {
                if (!TextUtils.isEmpty(selectedProductId)) {
                    // check if the product was selected before.
                    if (selectedProductId.equals(products.get(index).getProductId())) {
                        selectedIndex = index;
                        break;
                    }
                }
            }

            // The item is checked only if at least one item was added.
            if (priceGroup.getRadioButtonSize() > 0) {
                priceGroup.setCheckedItem(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPlanSelected(int index) {
        // Indices outside the list, including -1, are ignored.
        if (index >= 0 && index < products.size()) {
            ProductDetails product = products.get(index);
            priceGroup.post(() -> {
                showPlanExplanation(product, index);
            });
        }
    }

    private void showPlanExplanation(ProductDetails product, int index) {
        // Subscription explanations depend on position: index 0 uses the monthly text, index 1 the
        // yearly text, and any other index sets an empty string. The price uses the currency code,
        // not the symbol, so it reads like USD4.99, and a zero or negative price leaves the
        // previous text in place.
        if ("subs".equals(product.getProductType())) {
            ProductDetails.PricingPhase pricingPhase = getFirstPricingPhase(product);
            if (pricingPhase == null) {
                return;
            }
            String priceUnit = pricingPhase.getPriceCurrencyCode();
            pricingPhase.getFormattedPrice();
            double price = microsToPrice(pricingPhase.getPriceAmountMicros());
            if (price > 0) {
                String explainContent = "";
                if (index == 0) {
                    explainContent = String.format(getString(R.string.purchase_explain_monthly), priceUnit + price);
                } else if (index == 1) {
                    explainContent = String.format(getString(R.string.purchase_explain_yearly), priceUnit + price);
                }
                explainText.setText(explainContent);
            }
        } else {
            // Any product that is not a subscription gets the lifetime explanation.
            explainText.setText(getString(R.string.purchase_explain_lifetime));
        }
    }

    private void showLoadingDialog() {
        // Created on first use and reused, so repeated queries show the same dialog instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == upgradeButton) {
            // upgrade.
            int index = priceGroup.getCurrentCheckedPosition();
            // The checked position is used as an index into products, so nothing happens when no
            // item is checked or the position is past the end of the list.
            if (index >= 0 && index < products.size()) {
                ProductDetails product = products.get(index);
                BillingManager.getInstance().launchPurchaseFlow(this, product);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean convertBlack = AppServices.getInstance().getFileStore().isNightMode();
        WindowUtils2.setStatusBarStyle(this, false, convertBlack, true);
        EventBus.getInstance().register(this);
        // initViews, bindRadioGroup and loadSubscriptionState must run in this order, because
        // refreshPlans writes into the looked-up views and the radio listener is already in place
        // when it checks an item.
        initViews();
        bindRadioGroup();
        loadSubscriptionState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onPurchasedStatus(BusEvent event) {
        if (event.getCode() == 2321) {
            // Only a true result closes this screen; a false one leaves the plans visible for
            // another attempt.
            boolean result = (boolean) event.getData();
            if (result) {
                finish();
            }
        }
    }
}

/*
 * Contract for stored subscription state: subscription and ad-free flags, the product catalogue
 * version, the default product id, the product list, and the last purchase record.
 */
package app.subscript;

import com.yt.dataprovider.config.model.SubsProductModel;
import com.yt.dataprovider.subscript.PurchaseRecord;

import java.util.List;

public interface SubscriptionStore {
    boolean isSubscribed();
    void setProductVersion(int versionCode);
    boolean isFreeAds();
    void setSubscribed(boolean subscribed);
    int getProductVersion();
    String getDefaultProductId();
    boolean saveProducts(List<SubsProductModel.Products> products);
    void setFreeAds(boolean freeAds);
    PurchaseRecord getPurchaseRecord();
    List<SubsProductModel.Products> getProducts();
    /**
     * Takes the record as JSON text; getPurchaseRecord reads it back.
     */
    void savePurchaseRecord(String json);
}

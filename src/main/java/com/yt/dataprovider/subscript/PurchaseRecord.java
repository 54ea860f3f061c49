/*
 * Plain holder for the values of a billing purchase, with no logic or checks. Each field has the
 * name of the matching Purchase getter. Written to JSON by field name, these names become the keys
 * of the stored record, so renaming a field breaks reading records already saved. Unset fields
 * stay false, 0 or null.
 */
package com.yt.dataprovider.subscript;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * A copy of a billing Purchase, stored as JSON in the subscription preferences so the detail page
 * can show the order after the billing client is gone.
 */
@Keep
public class PurchaseRecord implements Serializable {
    private boolean acknowledged;
    private boolean autoRenewing;
    private String developerPayload;
    private String orderId;
    /**
     * The raw JSON the purchase was built from, kept alongside the parsed fields.
     */
    private String originalJson;
    private String packageName;
    /**
     * products and skus are both kept as separate lists; nothing here derives one from the other.
     */
    private List<String> products;
    /**
     * The purchase state stored as the int code it is given; nothing here interprets it.
     */
    private int purchaseState;
    /**
     * The purchase time stored as the long it is given; nothing here converts or reads it.
     */
    private long purchaseTime;
    /**
     * The purchase token is kept as a plain string, with no checks or transformation.
     */
    private String purchaseToken;
    private int quantity;
    private List<String> skus;

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<String> getSkus() {
        return skus;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }
}

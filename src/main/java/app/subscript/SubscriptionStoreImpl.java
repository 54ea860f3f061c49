/*
 * Keeps subscription flags, the product version, the default product id and the purchase record in
 * the "product_subs" SharedPreferences. The product list is kept as JSON in subsProducts.dat under
 * the products directory. The constructor loads products at once, from the cached file if present.
 * Otherwise it reads the bundled asset, which is cached and also sets the default product id. From
 * then on getProducts serves the in-memory list, which saveProducts replaces before writing.
 */
package app.subscript;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yt.dataprovider.config.model.SubsProductModel;
import com.yt.dataprovider.subscript.PurchaseRecord;

import app.util.AssetUtils;
import app.util.FileUtils2;
import app.util.PathUtils;

import java.util.List;

public class SubscriptionStoreImpl implements SubscriptionStore {

    public final Context context;
    public final SharedPreferences prefs;
    /**
     * One editor is shared by all setters; each write uses apply, so it persists asynchronously.
     */
    public final SharedPreferences.Editor editor;
    public List<SubsProductModel.Products> products;

    public SubscriptionStoreImpl(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("product_subs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadProducts();
    }

    @Override
    public boolean isSubscribed() {
        return prefs.getBoolean("already_subscription", false);
    }

    @Override
    public void setProductVersion(int versionCode) {
        editor.putInt("subs_product_vc", versionCode).apply();
    }

    @Override
    public boolean isFreeAds() {
        return prefs.getBoolean("is_free_ads", false);
    }

    @Override
    public void setSubscribed(boolean subscribed) {
        editor.putBoolean("already_subscription", subscribed).apply();
    }

    @Override
    public int getProductVersion() {
        // Returns 0 until a version has been stored.
        return prefs.getInt("subs_product_vc", 0);
    }

    @Override
    public String getDefaultProductId() {
        return prefs.getString("default_subs_product_id", "");
    }

    @Override
    public boolean saveProducts(List<SubsProductModel.Products> products) {
        try {
            // The in-memory list changes even when the write fails, so a false return only means
            // the file was not written.
            this.products = products;
            return FileUtils2.writeTextFile(PathUtils.getSubsProductsDir(context) + "subsProducts.dat", JSON.toJSONString(products));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setFreeAds(boolean value) {
        editor.putBoolean("is_free_ads", value).apply();
    }

    @Override
    public PurchaseRecord getPurchaseRecord() {
        String json = prefs.getString("subs_purchase_record", "");
        if (!TextUtils.isEmpty(json)) {
            // An absent or empty record gives null; malformed JSON throws to the caller, since
            // this call is not caught.
            return JSON.parseObject(json, PurchaseRecord.class);
        }
        return null;
    }

    @Override
    public List<SubsProductModel.Products> getProducts() {
        return products;
    }

    @Override
    public void savePurchaseRecord(String json) {
        editor.putString("subs_purchase_record", json).apply();
    }

    public final String readDefaultProductsAsset() {
        return AssetUtils.readAsset(context, "subscript/subs_product.json");
    }

    public final void loadProducts() {
        try {
            products = loadCachedProducts();
            // The asset is used only when the cache file is missing, empty or unreadable.
            if (products == null) {
                SubsProductModel model = JSON.parseObject(readDefaultProductsAsset(), SubsProductModel.class);
                if (model != null) {
                    products = model.getProducts();
                    saveProducts(products);
                    // The default product id is written only on this asset path; a cached list
                    // keeps the stored id.
                    setDefaultProductId(model.getDefault_select());
                }
            }
        } catch (Exception e) {
            // On failure, products keeps whatever was loaded before the exception, possibly null.
            e.printStackTrace();
        }
    }

    public final List<SubsProductModel.Products> loadCachedProducts() {
        try {
            String path = PathUtils.getSubsProductsDir(context) + "subsProducts.dat";
            if (FileUtils2.fileExists(path)) {
                String cached = FileUtils2.readTextFile(path);
                if (!TextUtils.isEmpty(cached)) {
                    return JSON.parseArray(cached, SubsProductModel.Products.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDefaultProductId(String productId) {
        editor.putString("default_subs_product_id", productId).apply();
    }
}

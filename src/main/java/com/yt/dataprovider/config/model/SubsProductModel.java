/*
 * Plain data holder for the subscription products, bound by field name and carrying no logic. A
 * field missing from the source stays at its Java default, either 0 or null. So callers must
 * null-check default_select and products before use.
 */
package com.yt.dataprovider.config.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The subscription product list, as the remote config "remove_ads_subs" entry and the bundled
 * subscript/subs_product.json give it: a version code, the product selected by default and the
 * products with their store id and type ("subs" or "inapp"). Field names keep their underscores.
 */
@Keep
public class SubsProductModel implements Serializable {
    private int version_code;
    private String default_select;
    private List<Products> products;

    public int getVersion_code() {
        return version_code;
    }

    public String getDefault_select() {
        return default_select;
    }

    public List<Products> getProducts() {
        return products;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setDefault_select(String default_select) {
        this.default_select = default_select;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }

    /**
     * Products must also implement Serializable, because serializing the outer model writes every
     * element of the products list.
     */
    @Keep
    public static class Products implements Serializable {
        private String product_id;
        private String product_type;

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }
    }
}

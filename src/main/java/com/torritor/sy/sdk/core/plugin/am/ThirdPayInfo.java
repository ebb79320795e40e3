/*
 * Carries one order's number, product id, product name and amount from the host into a plugin's
 * pay call, through getters and setters that return this for chaining.
 */
package com.torritor.sy.sdk.core.plugin.am;

/**
 * An order to pay through the app-market plugin; zfAmount is in fen.
 */
public class ThirdPayInfo {

    private String orderSn;
    private String productId;
    private String product;
    private String zfAmount;

    public String getOrderSn() {
        return orderSn;
    }

    public ThirdPayInfo setOrderSn(String orderSn) {
        this.orderSn = orderSn;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public ThirdPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProduct() {
        return product;
    }

    public ThirdPayInfo setProduct(String product) {
        this.product = product;
        return this;
    }

    public String getZfAmount() {
        return zfAmount;
    }

    /**
     * The amount is stored as given, with no parsing or check; six yuan is passed as "600".
     */
    public ThirdPayInfo setZfAmount(String zfAmount) {
        this.zfAmount = zfAmount;
        return this;
    }
}

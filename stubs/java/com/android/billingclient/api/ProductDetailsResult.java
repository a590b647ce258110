// Stand-in for the Play Billing Kotlin extensions (com.android.billingclient:billing-ktx), class
// com.android.billingclient.api.ProductDetailsResult: the answer of a product details query.
// This is not the real SDK; it holds only what the app's code calls.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetailsResult {
    private final BillingResult billingResult;
    private final List<ProductDetails> productDetailsList;

    public ProductDetailsResult(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        this.billingResult = billingResult;
        this.productDetailsList = productDetailsList;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}

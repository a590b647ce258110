// Stand-in for Google Play Billing Library (com.android.billingclient:billing), class com.android.billingclient.api.BillingClient.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. It answers unpaid: setup succeeds, queries find no purchases and no products, and a purchase flow does not complete (the listener hears USER_CANCELED). Only a test's own call to setPurchasesForTest makes a purchase appear (setProductDetailsForTest: products): queries list it, a purchase flow for its product ends with it, and acknowledging it marks it acknowledged in later answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** Stand-in only: the purchases that later queries report (a test's own call; empty by default). */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            if (purchases != null) {
                testPurchases.addAll(purchases);
            }
        }
    }

    private static final List<ProductDetails> testProductDetails = new ArrayList<>();

    /** Stand-in only: the products that later product details queries may find (a test's own call; none by default). */
    public static void setProductDetailsForTest(List<ProductDetails> productDetails) {
        synchronized (testProductDetails) {
            testProductDetails.clear();
            if (productDetails != null) {
                testProductDetails.addAll(productDetails);
            }
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryPurchasesAsync(String productType, PurchasesResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new Unpaid(listener);
        }
    }

    /** The one implementation: a Play Store where nothing has been bought. */
    private static final class Unpaid extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private boolean ready;

        Unpaid(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
            if (!ready) {
                responseListener.onQueryPurchasesResponse(
                        new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."),
                        Collections.emptyList());
                return;
            }
            List<Purchase> found;
            synchronized (testPurchases) {
                found = new ArrayList<>(testPurchases);
            }
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found);
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
            if (!ready) {
                responseListener.onProductDetailsResponse(
                        new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."),
                        Collections.emptyList());
                return;
            }
            // Only the products a test has set, and of them only the ones asked for, are found.
            List<ProductDetails> found = new ArrayList<>();
            synchronized (testProductDetails) {
                for (ProductDetails details : testProductDetails) {
                    for (QueryProductDetailsParams.Product product : params.getProductList()) {
                        if (product.productId.equals(details.getProductId())
                                && product.productType.equals(details.getProductType())) {
                            found.add(details);
                            break;
                        }
                    }
                }
            }
            responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
            if (!ready) {
                responseListener.onAcknowledgePurchaseResponse(
                        new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."));
                return;
            }
            synchronized (testPurchases) {
                for (int i = 0; i < testPurchases.size(); i++) {
                    Purchase purchase = testPurchases.get(i);
                    if (params.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                        testPurchases.set(i, purchase.acknowledgedCopy());
                        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
                        return;
                    }
                }
            }
            responseListener.onAcknowledgePurchaseResponse(
                    new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token."));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
            // The flow ends with the purchases a test has set for the product chosen; with none
            // the user is taken to have left the store's screen.
            List<Purchase> bought = new ArrayList<>();
            synchronized (testPurchases) {
                for (Purchase purchase : testPurchases) {
                    for (String productId : billingFlowParams.getProductIds()) {
                        if (purchase.getProducts().contains(productId)) {
                            bought.add(purchase);
                            break;
                        }
                    }
                }
            }
            if (!bought.isEmpty()) {
                BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
                listener.onPurchasesUpdated(ok, bought);
                return ok;
            }
            BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED,
                    "No Play Store here: the purchase flow does not complete.");
            listener.onPurchasesUpdated(canceled, null);
            return canceled;
        }
    }
}

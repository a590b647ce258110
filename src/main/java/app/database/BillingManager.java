package app.database;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.billing.PurchaseListener;
import app.drive.util.ThreadPools;
import app.event.EventTask;
import logging.AppLog;
import prefs.AppPreferences;

/**
 * One Play Billing session for an activity: the client is built here, and the caller connects it
 * with a BillingClientListener (StartupTask for the purchase check at start, PurchaseRunnable for
 * the purchase screen). Purchases reported by the client, by a query or by a finished purchase
 * flow, all go to handlePurchase.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    /** The two products of the purchase screen: ad-free for life, or as a monthly subscription. */
    public static final String LIFETIME_PRODUCT_ID = "ad_free_lifetime";
    public static final String SUBSCRIPTION_PRODUCT_ID = "ad_free_monthly";

    public final Activity activity;
    public final BillingClient client;

    public BillingManager(Activity activity) {
        this.activity = activity;
        this.client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * The result of a purchase flow. PurchaseListener decides by response code which purchases are
     * handled and logs cancellations and errors.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        new PurchaseListener(this).onPurchaseResult(billingResult, purchases);
    }

    /**
     * Only a completed purchase counts: it turns ad-free mode on, recording whether it came from
     * the renewing subscription (which BillingClientListener turns off again once it is no longer
     * listed) or from a one-time purchase, and logs the purchase (EventTask kind 11). A purchase
     * not yet acknowledged is acknowledged, as Play refunds one left unacknowledged for three days.
     * A pending purchase changes nothing until the store reports it completed.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            AppLog.info("purchase not completed: %s", purchase);
            return;
        }
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            client.acknowledgePurchase(params, result -> {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    AppLog.error(null, "purchase not acknowledged: %s", result);
                }
            });
        }
        AppPreferences.prefs.edit()
                .putBoolean("ad_free_mode_recurring_subscription", purchase.isAutoRenewing())
                .apply();
        AppPreferences.setAdFree(true);
        List<String> products = purchase.getProducts();
        String itemName = products.isEmpty() ? "" : products.get(0);
        ThreadPools.ioPool.execute(new EventTask(this, 11, itemName));
    }

    /** The product details query of the one-time lifetime purchase. */
    public static QueryProductDetailsParams lifetimeQuery() {
        return productQuery(LIFETIME_PRODUCT_ID, BillingClient.ProductType.INAPP);
    }

    /** The product details query of the monthly subscription. */
    public static QueryProductDetailsParams subscriptionQuery() {
        return productQuery(SUBSCRIPTION_PRODUCT_ID, BillingClient.ProductType.SUBS);
    }

    private static QueryProductDetailsParams productQuery(String productId, String productType) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(productType).build();
        return QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
    }

    /**
     * Queries the product details on the connected client; the callback gets the answer as one
     * ProductDetailsResult (JobCallback, LookupCallback), on the thread the client answers on.
     */
    public void startQuery(QueryProductDetailsParams query, Function1 callback) {
        client.queryProductDetailsAsync(query, (billingResult, productDetailsList) ->
                callback.invoke(new ProductDetailsResult(billingResult, productDetailsList)));
    }

    /**
     * Starts the purchase flow of the first product found; its result comes back to
     * onPurchasesUpdated. A failed query or a product the store does not know starts nothing.
     */
    public void handleSkuDetails(ProductDetailsResult response) {
        List<ProductDetails> products = response.getProductDetailsList();
        if (response.getBillingResult().responseCode != BillingClient.BillingResponseCode.OK
                || products == null || products.isEmpty()) {
            AppLog.error(null, "product details not available: %s", response.getBillingResult());
            return;
        }
        ProductDetails product = products.get(0);
        BillingFlowParams.ProductDetailsParams.Builder params =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product);
        // A subscription is bought through one of its offers; the first is the base plan.
        List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            params.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build();
        client.launchBillingFlow(activity, flowParams);
    }

    /**
     * The price shown for the first product of a query's answer: the one-time price, or the first
     * pricing phase of a subscription's first offer. Null when nothing was found.
     */
    public static String extractTitle(ProductDetailsResult response) {
        List<ProductDetails> products = response.getProductDetailsList();
        if (response.getBillingResult().responseCode != BillingClient.BillingResponseCode.OK
                || products == null || products.isEmpty()) {
            return null;
        }
        ProductDetails product = products.get(0);
        if (product.getOneTimePurchaseOfferDetails() != null) {
            return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return phases.isEmpty() ? null : phases.get(0).getFormattedPrice();
    }
}

// Stand-in for Google Play Billing Library 4.x: BillingClient, answering from PlayStoreStandIn (no products, no purchases unless a test adds them).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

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

        /**
         * Does nothing here, and build() succeeds without it, whereas in the library build()
         * throws IllegalArgumentException unless this has been called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("Context and PurchasesUpdatedListener are required");
            }
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always reports OK on the main thread and never calls onBillingServiceDisconnected,
        // unlike the library, which binds to the Play Store service and can fail.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult br = ready ? result(BillingResponseCode.OK, "") : disconnected();
        final List<SkuDetails> list = ready
                ? PlayStoreStandIn.catalogue(params.getSkusList(), params.getSkuType()) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(br, list);
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult br = ready ? result(BillingResponseCode.OK, "") : disconnected();
        final List<Purchase> list = ready ? PlayStoreStandIn.owned(skuType) : new ArrayList<Purchase>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(br, list);
            }
        });
    }

    /** Returns the same result that is then posted to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult br;
        final List<Purchase> purchases;
        if (!ready) {
            br = disconnected();
            purchases = null;
        } else {
            // No purchase screen opens and the activity is ignored. The result is the outcome set
            // in PlayStoreStandIn, where the library would let the user decide.
            PlayStoreStandIn.FlowResult flow =
                    PlayStoreStandIn.purchase(params.getSkuDetails(), context.getPackageName());
            br = flow.result;
            purchases = flow.purchases;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(br, purchases);
            }
        });
        return br;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult br = ready
                ? (PlayStoreStandIn.acknowledge(params.getPurchaseToken())
                    ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"))
                : disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(br);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult br = ready
                ? (PlayStoreStandIn.consume(token)
                    ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"))
                : disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(br, token);
            }
        });
    }
}

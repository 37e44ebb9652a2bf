// Stand-in for Google Play Billing Library 4.x: the store side (catalogue, owned purchases, signing key) that a test controls; empty and unpaid by default.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class PlayStoreStandIn {

    /** What the next launchBillingFlow ends in; after each flow it falls back to CANCELED. */
    public enum Outcome { PURCHASED, PENDING, ERROR, CANCELED }

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    /** purchaseToken -> owned purchase, in purchase order. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedType = new LinkedHashMap<>();
    private static Outcome nextOutcome = Outcome.CANCELED;
    private static final Random random = new Random();

    private PlayStoreStandIn() {
    }

    private static final class Keys {
        /**
         * Created on first use and kept for the life of the process. Google Play signs with the
         * app's fixed license key from the Play Console instead, so these signatures verify only
         * against signingPublicKey().
         */
        static final KeyPair PAIR = generate();

        private static KeyPair generate() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                return generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- test control ----

    public static synchronized void addProduct(String sku, String type, String title, String description, String price) {
        catalogue.put(sku, new SkuDetails(sku, type, title, description, price));
    }

    public static synchronized void setNextPurchaseOutcome(Outcome outcome) {
        nextOutcome = outcome == null ? Outcome.CANCELED : outcome;
    }

    /** Empties catalogue and owned purchases and restores the CANCELED default; the signing key stays. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        ownedType.clear();
        nextOutcome = Outcome.CANCELED;
    }

    /** Purchases still owned (consumed ones are gone; acknowledged ones show isAcknowledged()). */
    public static synchronized List<Purchase> ownedPurchases() {
        return Collections.unmodifiableList(new ArrayList<>(owned.values()));
    }

    /** Public half of the per-process RSA key that signs every purchase's originalJson (SHA256withRSA). */
    public static PublicKey signingPublicKey() {
        return Keys.PAIR.getPublic();
    }

    // ---- used by BillingClient ----

    static final class FlowResult {
        final BillingResult result;
        final List<Purchase> purchases;

        FlowResult(int code, String message, List<Purchase> purchases) {
            this.result = new BillingResult(code, message);
            this.purchases = purchases;
        }
    }

    static synchronized List<SkuDetails> catalogue(List<String> skus, String type) {
        List<SkuDetails> list = new ArrayList<>();
        for (SkuDetails details : catalogue.values()) {
            if (skus.contains(details.getSku()) && details.getType().equals(type)) {
                list.add(details);
            }
        }
        return list;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            if (ownedType.get(entry.getKey()).equals(type)) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    static synchronized FlowResult purchase(SkuDetails details, String packageName) {
        if (details == null || !catalogue.containsKey(details.getSku())) {
            return new FlowResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available", null);
        }
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(details.getSku())) {
                return new FlowResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned", null);
            }
        }
        Outcome outcome = nextOutcome;
        nextOutcome = Outcome.CANCELED;
        switch (outcome) {
            case PURCHASED:
            case PENDING:
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                            random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
                    json.put("packageName", packageName);
                    json.put("productId", details.getSku());
                    json.put("purchaseTime", System.currentTimeMillis());
                    json.put("purchaseState", outcome == Outcome.PURCHASED
                            ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.PENDING);
                    json.put("purchaseToken", UUID.randomUUID().toString());
                    json.put("acknowledged", false);
                    if (BillingClient.SkuType.SUBS.equals(details.getType())) {
                        // Every subscription here reports autoRenewing true and stays owned until
                        // it is consumed. In Google Play the flag turns false once the user
                        // cancels, and expired subscriptions drop out of the owned list.
                        json.put("autoRenewing", true);
                    }
                    Purchase purchase = signed(json);
                    owned.put(purchase.getPurchaseToken(), purchase);
                    ownedType.put(purchase.getPurchaseToken(), details.getType());
                    List<Purchase> list = new ArrayList<>();
                    list.add(purchase);
                    return new FlowResult(BillingClient.BillingResponseCode.OK, "", list);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            case ERROR:
                return new FlowResult(BillingClient.BillingResponseCode.ERROR, "An internal error occurred", null);
            default:
                return new FlowResult(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled", null);
        }
    }

    static synchronized boolean acknowledge(String token) {
        Purchase purchase = token == null ? null : owned.get(token);
        if (purchase == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            owned.put(token, signed(json));
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean consume(String token) {
        ownedType.remove(token);
        return token != null && owned.remove(token) != null;
    }

    private static Purchase signed(JSONObject json) throws JSONException {
        String originalJson = json.toString();
        try {
            // Google Play signs originalJson with SHA1withRSA, not SHA256withRSA as here, so a
            // check written for Play's signatures fails on these purchases.
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(Keys.PAIR.getPrivate());
            signer.update(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.getEncoder().encodeToString(signer.sign()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

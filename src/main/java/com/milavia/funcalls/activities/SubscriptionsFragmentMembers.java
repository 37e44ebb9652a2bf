/*
 * Static setters that assign a billing manager, an event logger and user preferences directly into
 * a SubscriptionsFragment's fields. The three are independent, so any order works, and each call
 * simply overwrites the field, storing null if given null.
 */
package com.milavia.funcalls.activities;

import app.billing.BillingManager;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class SubscriptionsFragmentMembers {
    public static void injectBillingManager(SubscriptionsFragment subscriptionsFragment, BillingManager billingManager) {
        subscriptionsFragment.billingManager = billingManager;
    }

    public static void injectFuncallLogger(SubscriptionsFragment subscriptionsFragment, EventLogger eventLogger) {
        subscriptionsFragment.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(SubscriptionsFragment subscriptionsFragment, UserPrefs userPrefs) {
        subscriptionsFragment.sharedUser = userPrefs;
    }
}

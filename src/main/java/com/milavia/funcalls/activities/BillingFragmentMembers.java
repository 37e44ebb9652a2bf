/*
 * Static setters that assign a billing manager, an event logger and user preferences into a
 * BillingFragment's fields. Each setter is independent, so callers may run them in any order, and
 * a null argument is stored as is.
 */
package com.milavia.funcalls.activities;

import app.billing.BillingManager;

import app.inject.EventLogger;
import app.inject.UserPrefs;

public final class BillingFragmentMembers {
    public static void injectBillingManager(BillingFragment billingFragment, BillingManager billingManager) {
        billingFragment.billingManager = billingManager;
    }

    public static void injectFuncallLogger(BillingFragment billingFragment, EventLogger eventLogger) {
        billingFragment.funcallLogger = eventLogger;
    }

    public static void injectSharedUser(BillingFragment billingFragment, UserPrefs userPrefs) {
        billingFragment.sharedUser = userPrefs;
    }
}

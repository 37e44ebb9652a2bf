/*
 * Contract for filling an OffersFragment's dependencies in one call.
 */
package com.milavia.funcalls.activities;

public interface OffersFragmentInjector {
    void inject(OffersFragment offersFragment);
}

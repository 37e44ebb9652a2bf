/*
 * Declares the single call that supplies a TimeCardsFragment with its dependencies.
 */
package com.milavia.funcalls.activities;

/**
 * HiltTimeCardsFragment casts generatedComponent() to this type and calls it at most once per fragment.
 */
public interface TimeCardsFragmentInjector {
    void inject(TimeCardsFragment fragment);
}

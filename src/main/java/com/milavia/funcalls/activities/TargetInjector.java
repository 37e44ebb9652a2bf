package com.milavia.funcalls.activities;

/**
 * HiltTimeCardsFragment casts f() to this type and calls it at most once per fragment.
 */
public interface TargetInjector {
    void injectTarget(TimeCardsFragment fragment);
}

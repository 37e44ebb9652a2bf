package com.milavia.funcalls.activities;

/**
 * HiltWebPayFragment casts f() to this type and calls it at most once per fragment.
 */
public interface PlayerInjector {
    void injectPlayer(WebPayFragment fragment);
}

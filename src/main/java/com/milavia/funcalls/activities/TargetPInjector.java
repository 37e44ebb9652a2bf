package com.milavia.funcalls.activities;

/**
 * HiltWebPayFragment2 casts f() to this type and calls it at most once per fragment.
 */
public interface TargetPInjector {
    void injectTargetP(WebPayFragment2 fragment);
}

package com.milavia.funcalls.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import h7.c_2;
import h7.d_2;

/**
 * A base class to inject Fragments
 */
public abstract class HiltBillingFragment extends Fragment implements h7.b_2 {

    private final Object componentManagerLock = new Object();
    /**
     * Volatile is what makes the double-checked locking in getComponentManager correct; without it
     * another thread could read a half-constructed manager.
     */
    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    /**
     * Package-private constructor, so subclasses must share this package.
     */
    HiltBillingFragment() {}

    private void initContext() {
        // Created once per instance; hasBaseContext is recorded only at that moment and never
        // refreshed.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.r(), this);
            hasBaseContext = d7.a_2.a(super.r());
        }
    }

    @Override
    public Context r() {
        // When hasBaseContext is false and super.r() is null, callers get null rather than the
        // wrapper.
        if (super.r() == null && !hasBaseContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater A0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.A0(savedInstanceState);
        return LayoutInflater.from(dagger.hilt.android.internal.managers.f_2.c(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager.
     * This method can be overridden to return a different component manager if needed.
     */
    protected dagger.hilt.android.internal.managers.f_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.f_2(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Flipped first, so injection runs at most once even if the cast or inject call
            // throws.
            injected = true;
            // Throws ClassCastException unless f() returns an object implementing
            // BillingFragmentInjector.
            BillingFragmentInjector injector = (BillingFragmentInjector) f();

            BillingFragment billingFragment = d_2.a(this);
            injector.inject(billingFragment);
        }
    }


    @Override
    public final Object f() {
        return getComponentManager().f();

    }

    @Override
    public void n0(Activity activity) {
        super.n0(activity);
        c_2.c( contextWrapper == null ||
                dagger.hilt.android.internal.managers.f_2.d( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        initContext();
        injectFragment();
    }

    @Override
    public void o0(Context context) {
        super.o0(context);
        initContext();
        injectFragment();
    }
}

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
public abstract class HiltTimeCardsFragment extends Fragment implements h7.b_2 {

    private final Object componentManagerLock = new Object();
    /**
     * Volatile pairs with the lock for double-checked creation; a plain field could expose a
     * partly initialized manager.
     */
    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    /**
     * Package-private, so only subclasses in the same package can use it.
     */
    HiltTimeCardsFragment() {}

    private void initContext() {
        // Only the first call builds the wrapper; a later, different super.r() is not picked up
        // here.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.r(), this);
            hasBaseContext = d7.a_2.a(super.r());
        }
    }

    @Override
    public Context r() {
        // A null result is possible only while hasBaseContext is false and super.r() is null.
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
     * Creates the component manager. This method can be overridden to return a different component manager if needed.
     */
    protected dagger.hilt.android.internal.managers.f_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.f_2(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Set ahead of the cast, so both attach paths and any failed attempt lead to a single
            // injection try.
            injected = true;
            // Throws ClassCastException if f() does not return a TargetInjector.
            TargetInjector injector = (TargetInjector) f();

            TimeCardsFragment timeCardsFragment = d_2.a(this);
            injector.injectTarget(timeCardsFragment);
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

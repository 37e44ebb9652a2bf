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
public abstract class HiltOffersFragment extends Fragment implements h7.b_2 {

    /**
     * Guards only the lazy creation of componentManager; the other fields below are written
     * without it.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Volatile so the unlocked first read in getComponentManager never sees a partly built
     * instance.
     */
    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    HiltOffersFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.r(), this);
            hasBaseContext = d7.a_2.a(super.r());
        }
    }

    @Override
    public Context r() {
        // Null only while super.r() is null and hasBaseContext was false at first init; otherwise
        // the cached wrapper is returned, even after super.r() turns null.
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
            // Set before the cast, so a failed cast or inject is not retried on a later attach.
            injected = true;
            OffersFragmentInjector injector = (OffersFragmentInjector) f();

            OffersFragment offersFragment = d_2.a( this );
            injector.inject( offersFragment );
        }
    }


    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    @Override
    public void n0(Activity activity) {
        super.n0(activity);
        // Passes while no wrapper exists; afterwards the activity must be identical to f_2.d of
        // the kept wrapper.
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

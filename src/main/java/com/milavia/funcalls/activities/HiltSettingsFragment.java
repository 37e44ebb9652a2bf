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
public abstract class HiltSettingsFragment extends Fragment implements h7.b_2 {

    /**
     * The lock object is private to this instance, so no outside code can block manager creation.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Volatile makes the lazily created manager visible to all threads once assigned.
     */
    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    HiltSettingsFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.r(), this);
            hasBaseContext = d7.a_2.a(super.r());
        }
    }

    @Override
    public Context r() {
        // Null whenever super.r() is null and hasBaseContext was false at first init; the wrapper
        // is not returned then.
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
            // Set before the cast so repeated attach callbacks skip injection, even after a failed
            // attempt.
            injected = true;
            SettingsFragmentInjector injector = (SettingsFragmentInjector) f();

            SettingsFragment settingsFragment = d_2.a(this);
            injector.inject(settingsFragment);
        }
    }


    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    @Override
    public void n0(Activity activity) {
        super.n0(activity);
        // Passes while no wrapper exists; later calls compare f_2.d of the kept wrapper to this
        // activity by identity.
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

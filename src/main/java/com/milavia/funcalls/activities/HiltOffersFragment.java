/*
 * Gives a fragment Hilt injection: it wraps the host context once and injects this instance as an
 * OffersFragment the first time either onAttach overload runs. The injection path goes
 * injectFragment, then generatedComponent, then getComponentManager, which creates a
 * FragmentComponentManager lazily under a lock, and ends in OffersFragmentInjector.inject.
 * getContext returns the wrapper that initContext cached, while onGetLayoutInflater wraps each
 * inflater it is given. The wrapper, the fix flag, the manager and the injected flag live per
 * instance and are never cleared here.
 */
package com.milavia.funcalls.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A base class to inject Fragments
 */
public abstract class HiltOffersFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    /**
     * A plain flag that only injectFragment sets and nothing clears, so only the first attach of
     * an instance injects.
     */
    private boolean injected = false;

    /**
     * Built by initContext and never reset, so it keeps the first host context even across later
     * attaches.
     */
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    HiltOffersFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null only while super.getContext() is null and getContextFixDisabled was false at first init; otherwise
        // the cached wrapper is returned, even after super.getContext() turns null.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater passed in instead of reusing contextWrapper, so a new wrapper is made
        // on every call.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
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
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        // Reached only from getComponentManager inside the lock, so an override runs at most once
        // per instance.
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            OffersFragmentInjector injector = (OffersFragmentInjector) generatedComponent();

            OffersFragment offersFragment = UnsafeCasts.unsafeCast( this );
            injector.inject( offersFragment );
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes while no wrapper exists; afterwards the activity must be identical to findActivity of
        // the kept wrapper.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        // Runs after the check, so the check sees a wrapper left from an earlier attach and not
        // one just built for this activity.
        initContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If both onAttach overloads run for one attach, the null check in initContext and the
        // injected flag keep the work to a single pass.
        initContext();
        injectFragment();
    }
}

/*
 * Gives a fragment Hilt injection: it caches a wrapped host context on the first attach and
 * injects this instance as a SubscriptionsFragment. Injection fetches the component through
 * generatedComponent, which defers to a FragmentComponentManager that getComponentManager creates
 * lazily with double-checked locking, and casts it to SubscriptionsFragmentInjector. getContext
 * returns the cached wrapper, and onGetLayoutInflater wraps every inflater it gets. The wrapper
 * and the injected flag are never reset, so each instance injects only once and stays tied to its
 * first activity.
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
public abstract class HiltSubscriptionsFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    private final Object componentManagerLock = new Object();
    /**
     * Volatile, so a reader that skips the lock still sees a completely built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    /**
     * Package-private, so only classes in this package can extend this base.
     */
    HiltSubscriptionsFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            // Only the first call builds the wrapper; later calls leave both the wrapper and the
            // flag as they are.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Once getContextFixDisabled is true, the cached wrapper is returned even when super.getContext() is null.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Re-checked inside the lock, so two threads that both saw null outside it still
                // create only one manager.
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
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Set before the cast and inject call, so an exception from either still counts as
            // injected and is not retried.
            injected = true;
            SubscriptionsFragmentInjector injector = (SubscriptionsFragmentInjector) generatedComponent();

            SubscriptionsFragment subscriptionsFragment = UnsafeCasts.unsafeCast( this );
            injector.inject( subscriptionsFragment );
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Example: attached to activity A, detached, then attached to B; the wrapper still
        // resolves to A, and the check fails with this message.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        initContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectFragment();
    }
}

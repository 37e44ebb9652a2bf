/*
 * Gives a fragment Hilt injection: when attached, it builds a wrapped context once, then injects
 * this instance as a BillingFragment through the component it gets from a lazily created
 * FragmentComponentManager. Both onAttach overloads run the same two steps: initContext, then
 * injectFragment, which reaches the component through generatedComponent and getComponentManager.
 * getContext hands out the cached wrapper, and onGetLayoutInflater wraps each inflater the same
 * way. The manager, the wrapper and the injected flag are per-instance state, set once and never
 * reset here.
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
public abstract class HiltBillingFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * A lock object of its own guards creation of componentManager, so code that synchronizes on
     * the fragment itself does not contend with it.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Volatile, so a thread that sees it non-null outside the lock also sees the fully built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    HiltBillingFragment() {}

    private void initContext() {
        // Created once per instance; getContextFixDisabled is recorded only at that moment and never
        // refreshed.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // When getContextFixDisabled is false and super.getContext() is null, callers get null rather than the
        // wrapper.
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
            // Double-checked locking: if two threads both see null, the first to enter creates the
            // manager, and the second then finds it set and skips, so createComponentManager runs
            // once.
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
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // The flag is set before the cast and the inject call, so if either throws it stays
            // true and a later attach does not retry.
            injected = true;
            // Throws ClassCastException unless generatedComponent() returns an object implementing
            // BillingFragmentInjector.
            BillingFragmentInjector injector = (BillingFragmentInjector) generatedComponent();

            BillingFragment billingFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(billingFragment);
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Example: the fragment is attached to activity A, detached, then attached to B; the kept
        // wrapper still resolves to A, so the check fails with this message.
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

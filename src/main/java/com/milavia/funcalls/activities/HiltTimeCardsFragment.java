/*
 * Gives a fragment Hilt injection: on attach it wraps the host context once and injects this
 * instance as a TimeCardsFragment. injectFragment reads generatedComponent, which defers to a
 * FragmentComponentManager that getComponentManager creates under a lock on first use, and passes
 * the cast fragment to TimeCardsFragmentInjector.inject. getContext returns the cached wrapper,
 * and onGetLayoutInflater wraps each inflater. Because the wrapper is kept, attaching again to a
 * different activity fails the state check in onAttach(Activity).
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
public abstract class HiltTimeCardsFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * A lock of its own for creating componentManager, separate from the fragment's own monitor.
     */
    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    /**
     * Only injectFragment sets it and nothing clears it, so injection happens at most once per
     * instance.
     */
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    HiltTimeCardsFragment() {}

    private void initContext() {
        // Only the first call builds the wrapper; a later, different super.getContext() is not picked up
        // here.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A null result is possible only while getContextFixDisabled is false and super.getContext() is null.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater supplied by the superclass anew on each call and never touches
        // contextWrapper.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    // Reached only when both null checks pass, so one manager is created even if
                    // threads race here.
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
        // Called only from getComponentManager inside the lock, so an override runs at most once
        // per instance.
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            // Throws ClassCastException if generatedComponent() does not return a TimeCardsFragmentInjector.
            TimeCardsFragmentInjector injector = (TimeCardsFragmentInjector) generatedComponent();

            TimeCardsFragment timeCardsFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(timeCardsFragment);
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Example: after an attach to activity A, a reattach to A passes, while an attach to B
        // fails, because the kept wrapper still resolves to A.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        // Runs after the check, so the check inspects a wrapper left from an earlier attach and
        // not one just built.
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

/*
 * Gives a fragment Hilt injection: its first attach caches a wrapped host context and injects this
 * instance as a WebPayFragment through WebPayFragmentInjector. The component comes from
 * generatedComponent, backed by a FragmentComponentManager that getComponentManager creates once
 * with double-checked locking. getContext returns the cached wrapper, and onGetLayoutInflater
 * wraps each inflater freshly. Wrapper, fix flag, manager and injected flag are per-instance and
 * never cleared, so a later attach repeats no injection and must use the first activity.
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
public abstract class HiltWebPayFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    /**
     * A plain flag set by injectFragment and never cleared, so a later attach skips injection.
     */
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    /**
     * Defaults to false until initContext records it, so getContext returns null before the first
     * init whenever the host context is null.
     */
    private boolean getContextFixDisabled;

    HiltWebPayFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null only when super.getContext() is null and getContextFixDisabled was false at first init; otherwise
        // the cached wrapper is returned.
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
        // Double-checked locking: if two threads both see null, the first to enter creates the
        // manager and the second finds it set, so createComponentManager runs once.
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
        // Reached only from getComponentManager under the lock, so an override is invoked at most
        // once per instance.
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Set before the cast and inject call, so a throw from either leaves it true and stops
            // retries.
            injected = true;
            WebPayFragmentInjector injector = (WebPayFragmentInjector) generatedComponent();

            WebPayFragment webPayFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(webPayFragment);
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes while no wrapper exists; afterwards the new activity must be the identical object
        // findActivity gives for the wrapper.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        // Comes after the check, so the check sees only a wrapper from an earlier attach.
        initContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        // If both overloads run for one attach, the null check in initContext and the injected
        // flag keep the work to one pass.
        injectFragment();
    }
}

/*
 * Gives a fragment Hilt injection: on attach it caches a wrapped context and injects this instance
 * as a RecordingsFragment through RecordingsFragmentInjector. The component comes from
 * generatedComponent, which defers to a FragmentComponentManager that getComponentManager creates
 * once, with double-checked locking. getContext serves the cached wrapper, and onGetLayoutInflater
 * wraps each inflater freshly. initContext must run before getContext can return anything but
 * null, and the attach checks rely on the wrapper persisting for the whole life of the instance.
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
public abstract class HiltRecordingsFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    /**
     * Stays false until initContext runs; getContext reads it, so before the first init a null
     * host context gives null.
     */
    private boolean getContextFixDisabled;

    /**
     * Package-private, so only classes in this package can extend this base.
     */
    HiltRecordingsFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when super.getContext() is null and getContextFixDisabled was false at first init;
        // with it true, the cached wrapper keeps being returned.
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
        // Fast path with no locking once the manager exists; only the earliest calls take
        // componentManagerLock.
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
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Marked before injecting, so a throw from the cast or from inject still leaves it
            // true and blocks any retry.
            injected = true;
            RecordingsFragmentInjector injector = (RecordingsFragmentInjector) generatedComponent();

            RecordingsFragment recordingsFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(recordingsFragment);
        }
    }


    @Override
    public final Object generatedComponent() {
        // Every call goes through getComponentManager, so the first call here also creates the
        // manager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Example: after an attach to activity A, a later attach to B finds the wrapper still tied
        // to A and fails; attaching to A again passes.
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

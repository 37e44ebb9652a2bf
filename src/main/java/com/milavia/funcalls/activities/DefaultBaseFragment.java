/*
 * Base Fragment that ties Dagger Hilt injection into the fragment lifecycle for DefaultFragment.
 * On attach it wraps the host context in a component-aware ContextWrapper, then injects once
 * through the component that componentManager creates lazily. getContext and onGetLayoutInflater
 * hand out wrapped contexts, so view inflation and lookups go through the fragment's component
 * rather than the bare activity.
 */
package com.milavia.funcalls.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DefaultBaseFragment extends Fragment implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    /**
     * volatile so that the double-checked creation in componentManager publishes a fully built
     * manager to every thread.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;
    /**
     * Makes sure that repeated attaches run injectFragment's inject call only the first time.
     */
    private boolean injected = false;

    DefaultBaseFragment() {
    }

    private void initializeContext() {
        if (this.contextWrapper == null) {
            // Runs only while no wrapper exists, so the first attach fixes both the wrapper and
            // the fix flag for the rest of the fragment's life.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A second attach is accepted only for the same activity the existing wrapper was built
        // on. Attaching to a different one fails this state check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        injectFragment();
    }

    @Override
    public Context getContext() {
        // With no base context, for example before attach, this returns null. If the fix flag is
        // set, it falls through to initializeContext and returns the stored wrapper instead.
        if (super.getContext() == null && !this.getContextFixDisabled) {
            return null;
        }
        initializeContext();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Wraps the inflater's context too, so inflated views resolve against this fragment's
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // Checked again under the lock so two racing threads cannot both create a manager.
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected void injectFragment() {
        if (!this.injected) {
            // The flag is set before injecting, so a reentrant or repeated call skips the inject
            // step.
            this.injected = true;
            ((DefaultFragmentInjector) generatedComponent()).inject((DefaultFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}

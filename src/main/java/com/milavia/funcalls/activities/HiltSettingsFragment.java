/*
 * Gives a fragment Hilt injection: the first attach caches a wrapped host context, then injects
 * this instance as a SettingsFragment through SettingsFragmentInjector. The injector is the object
 * that generatedComponent returns from a FragmentComponentManager, which getComponentManager
 * creates once under componentManagerLock. getContext returns the cached wrapper, and
 * onGetLayoutInflater builds a new wrapper around each inflater. Attaching again to a different
 * activity fails the state check, because the wrapper from the first attach is kept.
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
public abstract class HiltSettingsFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * Private lock used only for creating componentManager, kept apart from the fragment's own
     * monitor.
     */
    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    HiltSettingsFragment() {}

    private void initContext() {
        // Reads super.getContext() twice, once for the wrapper and once for the flag; both reads
        // happen only while contextWrapper is null.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null whenever super.getContext() is null and getContextFixDisabled was false at first init; the wrapper
        // is not returned then.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call makes a new wrapper around the inflater the superclass returned;
        // contextWrapper is neither used nor changed here.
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
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Set before the component is fetched, so a failure during injection leaves it true
            // and later attaches skip injection.
            injected = true;
            SettingsFragmentInjector injector = (SettingsFragmentInjector) generatedComponent();

            SettingsFragment settingsFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(settingsFragment);
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes while no wrapper exists; later calls compare findActivity of the kept wrapper to this
        // activity by identity.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        // Comes after the check, so the check compares against a wrapper from an earlier attach
        // and not one made for this activity.
        initContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        // If both overloads run for one attach, the second pass finds the wrapper built and the
        // flag set, and does nothing more.
        injectFragment();
    }
}

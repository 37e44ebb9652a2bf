/*
 * Gives a fragment Hilt injection: on attach it caches a wrapped host context and then injects
 * this instance as a WebViewFragment. injectFragment takes the component from generatedComponent,
 * which defers to a FragmentComponentManager that getComponentManager creates on first use under
 * componentManagerLock, and hands the cast fragment to WebViewFragmentInjector.inject. getContext
 * returns the cached wrapper, and onGetLayoutInflater wraps each inflater. The wrapper and the
 * injected flag persist for the life of the instance, so injection runs once and the instance
 * stays tied to its first activity.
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

public abstract class HiltWebViewFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * A lock of its own for creating componentManager, so outside code synchronizing on the
     * fragment does not contend with it.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Volatile, so the unlocked first check in getComponentManager sees a fully built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;

    HiltWebViewFragment() {}

    private void initContext() {
        // Builds the wrapper only on the first call; later calls keep it even if the host context
        // has changed.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only if super.getContext() is null and getContextFixDisabled was false when the wrapper was
        // first built.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the given inflater freshly on each call, separate from contextWrapper.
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
            // Set before injection starts, so a throw during the cast or inject leaves it true and
            // is not retried.
            injected = true;
            // Throws ClassCastException if generatedComponent() returns an object that is not a
            // WebViewFragmentInjector.
            WebViewFragmentInjector injector = (WebViewFragmentInjector) generatedComponent();

            WebViewFragment webViewFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(webViewFragment);
        }
    }


    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes while no wrapper exists; later the new activity must be the same object findActivity
        // returns for the kept wrapper.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        // Comes after the check, so the check compares against the wrapper from an earlier attach.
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

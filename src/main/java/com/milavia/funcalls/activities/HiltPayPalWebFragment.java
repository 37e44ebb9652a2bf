/*
 * Gives a fragment lazy dependency injection. On attach it wraps the host context, asks a lazily
 * built FragmentComponentManager for the generated component, casts that component to
 * PayPalWebFragmentInjector and passes it this instance viewed as a PayPalWebFragment. getContext
 * and onGetLayoutInflater both go through FragmentComponentManager.createContextWrapper, so
 * callers and inflated views see the wrapped context. The manager is created once under a lock.
 * The context wrapper and the injected flag are plain fields written on the attach path.
 * injectFragment assumes the running instance is a PayPalWebFragment.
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

public abstract class HiltPayPalWebFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * This lock is used only by getComponentManager; contextWrapper and injected are set without
     * it.
     */
    private final Object componentManagerLock = new Object();
    /**
     * volatile so that a thread reading outside the lock sees a fully built manager once another
     * thread has assigned it inside the lock.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    /**
     * Becomes true on the first injectFragment call and is never reset, so later attaches skip
     * injection.
     */
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    /**
     * Decides whether getContext still returns the wrapper while the fragment has no host context.
     */
    private boolean getContextFixDisabled;

    /**
     * Package-private constructor, so only classes in this package can extend this base.
     */
    HiltPayPalWebFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            // The first call fixes both the wrapper and getContextFixDisabled for the life of the
            // instance.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Before the first attach, getContextFixDisabled still has its default false, so a
     * never-attached fragment gets null here. After initContext has cached the wrapper, every call
     * returns that same object.
     */
    @Override
    public Context getContext() {
        // With getContextFixDisabled true, the wrapper is returned even when super.getContext() is null.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    /**
     * Wraps the inflater the base class produced, so views inflated for this fragment see the
     * wrapped context. A new wrapper is built on each call; the cached contextWrapper is not
     * reused here.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Locks only on the slow path; a second thread waiting here sees the manager and skips
            // creation.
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

    /**
     * Both onAttach overloads call this. The injected flag turns the second and later calls into
     * no-ops, so a fragment re-attached to the same activity keeps the values it got the first
     * time.
     */
    protected void injectFragment() {
        if (!injected) {
            // Set before the cast, so injection is attempted once even if it throws.
            injected = true;
            // generatedComponent creates the manager on first use. This cast throws
            // ClassCastException if the component does not implement PayPalWebFragmentInjector.
            PayPalWebFragmentInjector injector = (PayPalWebFragmentInjector) generatedComponent();

            // Unchecked view of this as the concrete subclass; the injector then writes its
            // @Inject fields.
            PayPalWebFragment payPalWebFragment = UnsafeCasts.unsafeCast(this);
            injector.inject(payPalWebFragment);
        }
    }


    /**
     * Delegates to the lazily created manager, so a first call here also creates it.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, when there is no wrapper yet, or on a re-attach to the same
        // activity. A different activity throws IllegalStateException with this message.
        Preconditions.checkState( contextWrapper == null ||
                dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        initContext();
        // Injection follows initContext, so the wrapper is already cached.
        injectFragment();
    }

    /**
     * Unlike the Activity overload, this one does not compare the new context with the cached
     * wrapper.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectFragment();
    }
}

package com.milavia.funcalls.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import h7.c_2;
import h7.d_2;

/**
 * A base class to inject Fragments
 */
public abstract class HiltRecordingsFragment extends Fragment implements h7.b_2 {

    /**
     * This lock is used only by getComponentManager.
     */
    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    /**
     * Only subclasses in this package can call this constructor.
     */
    HiltRecordingsFragment() {}

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.r(), this);
            hasBaseContext = d7.a_2.a(super.r());
        }
    }

    @Override
    public Context r() {
        // Returns null only when super.r() is null and hasBaseContext was false at first init;
        // with it true, the cached wrapper keeps being returned.
        if (super.r() == null && !hasBaseContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater A0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.A0(savedInstanceState);
        return LayoutInflater.from(dagger.hilt.android.internal.managers.f_2.c(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.f_2 getComponentManager() {
        // The fast path skips locking once set; if createComponentManager returned null, it would
        // be called again next time.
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
    protected dagger.hilt.android.internal.managers.f_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.f_2(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Marked before injecting, so the two attach callbacks cannot inject twice and a
            // thrown exception is not retried.
            injected = true;
            ReportInjector injector = (ReportInjector) f();

            RecordingsFragment recordingsFragment = d_2.a(this);
            injector.injectReport(recordingsFragment);
        }
    }


    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    @Override
    public void n0(Activity activity) {
        super.n0(activity);
        c_2.c( contextWrapper == null ||
                dagger.hilt.android.internal.managers.f_2.d( contextWrapper ) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        initContext();
        injectFragment();
    }

    @Override
    public void o0(Context context) {
        super.o0(context);
        initContext();
        injectFragment();
    }
}

package com.milavia.funcalls.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import h7.c_2;
import h7.d_2;

public abstract class HiltWebPayFragment2 extends Fragment implements h7.b_2 {

    /**
     * This lock is used only by getComponentManager; contextWrapper and injected are set without
     * it.
     */
    private final Object componentManagerLock = new Object();
    private volatile dagger.hilt.android.internal.managers.f_2 componentManager;
    private boolean injected = false;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    HiltWebPayFragment2() {}

    private void initContext() {
        if (contextWrapper == null) {
            // The first call fixes both the wrapper and hasBaseContext for the life of the
            // instance.
            contextWrapper = dagger.hilt.android.internal.managers.f_2.b(super.r(), this);
            hasBaseContext = d7.a_2.a(super.r());
        }
    }

    @Override
    public Context r() {
        // With hasBaseContext true, the wrapper is returned even when super.r() is null.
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
    protected dagger.hilt.android.internal.managers.f_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.f_2(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Set before the cast, so injection is attempted once even if it throws.
            injected = true;
            TargetPInjector injector = (TargetPInjector) f();

            WebPayFragment2 webPayFragment2 = d_2.a(this);
            injector.injectTargetP(webPayFragment2);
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
        // Injection follows initContext, so the wrapper is already cached.
        injectFragment();
    }

    @Override
    public void o0(Context context) {
        super.o0(context);
        initContext();
        injectFragment();
    }
}

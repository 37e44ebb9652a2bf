/*
 * Base AppCompatActivity that runs Dagger Hilt injection for ActivityLikePopup. Its constructor
 * adds a context-available listener that calls injectActivity. That method obtains the component
 * from a lazily built ActivityComponentManager, casts it to LikePopupInjector and calls
 * injectLikePopup, guarded so this happens only once.
 */
package com.milavia.funcalls.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LikePopupBaseActivity extends AppCompatActivity implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;
    private boolean injected;

    LikePopupBaseActivity() {
        this.injected = false;
        // Registering here, in the constructor, ensures injection is hooked up before the
        // activity's context becomes available.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                LikePopupBaseActivity.this.injectActivity();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager componentManager() {
        // Lazy creation with double-checked locking: the unlocked check avoids locking once the
        // manager exists, and the locked recheck stops a duplicate.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected void injectActivity() {
        if (!this.injected) {
            // Set first so that repeated context callbacks never call injectLikePopup again.
            this.injected = true;
            ((LikePopupInjector) generatedComponent()).injectLikePopup((ActivityLikePopup) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}

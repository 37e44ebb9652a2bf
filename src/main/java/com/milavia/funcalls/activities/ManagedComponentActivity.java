/*
 * Base activity that fills the fields of an ActivityApprovePolicy once per instance. The
 * constructor registers a context-available listener that calls injectIfNeeded. That method
 * fetches the component through generatedComponent, which uses the ActivityComponentManager built
 * lazily under componentManagerLock. It casts the component to ApprovePolicyInjector and passes in
 * this activity cast to ActivityApprovePolicy.
 */
package com.milavia.funcalls.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ManagedComponentActivity extends AppCompatActivity implements GeneratedComponentManager {
  @SuppressWarnings("initialization")
  ManagedComponentActivity() {
    super();
    this.componentManagerLock = new Object();
    this.injected = false;
    // Registering in the constructor puts the listener in place before the activity receives its
    // context, so injection runs at that first point rather than waiting for a later explicit
    // call.
    registerInjectionCallback();
  }

  // Injects the dependencies as soon as a context is available.
  private void registerInjectionCallback() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  private volatile ActivityComponentManager activityComponentManager;
  
  private final Object componentManagerLock;

  /**
   * Returns the internal component manager, creating it on first use.
   */
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile read lets later callers skip the lock, and the recheck
    // inside it stops two racing threads from each building a manager.
    if (activityComponentManager == null) {
      synchronized (componentManagerLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  /**
   * Creates an instance of the component manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private boolean injected;
  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before the inject call, so any later or repeated notification does
      // nothing. If injection throws, it is not retried.
      injected = true;
      ApprovePolicyInjector injector = (ApprovePolicyInjector) generatedComponent();
      injector.inject((ActivityApprovePolicy) UnsafeCasts.unsafeCast(this));
    }
  }

  @SuppressWarnings({"unchecked", "InlinedApi"})
  /** This is the component getter for this Activity. */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}

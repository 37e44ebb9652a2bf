package com.milavia.funcalls.activities;

import android.content.Context;

import androidx.appcompat.app.c_2;

import dagger.hilt.android.internal.managers.a_2;

import h7.b_2;
import h7.d_2;

public abstract class ManagedComponentActivity extends c_2 implements b_2 {
  @SuppressWarnings("initialization")
  ManagedComponentActivity() {
    super();
    this.componentManagerLock = new Object();
    this.injected = false;
    // Registered here in the constructor so injection runs the first time a context becomes
    // available.
    registerInjectionCallback();
  }

  // Injects the dependencies as soon as a context is available.
  private void registerInjectionCallback() {
    p(new a.b_2() {
      @Override
      public void a(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * Volatile so a manager built under the lock is fully visible to threads that read it without
   * locking.
   */
  private volatile a_2 activityComponentManager;
  
  private final Object componentManagerLock;

  /**
   * Returns the internal component manager, creating it on first use.
   */
  public final a_2 getComponentManager() {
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
  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  private boolean injected;
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so a re-entrant call or a failed injection never runs the injection
      // a second time.
      injected = true;
      ApprovePolicyInjector injector = (ApprovePolicyInjector) f();
      injector.inject((ActivityApprovePolicy) d_2.a(this));
    }
  }

  @SuppressWarnings({"unchecked", "InlinedApi"})
  /** This is the component getter for this Activity. */
  @Override
  public final Object f() {
    return getComponentManager().f();
  }
}

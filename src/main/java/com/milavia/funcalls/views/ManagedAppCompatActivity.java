package com.milavia.funcalls.views;

import android.content.Context;

import androidx.appcompat.app.c_2;

import dagger.hilt.android.internal.managers.a_2;

import h7.b_2;
import h7.d_2;

public abstract class ManagedAppCompatActivity extends c_2 implements b_2 {
  @SuppressWarnings("initialization")
  ManagedAppCompatActivity() {
    super();
    this.componentManagerLock = new Object();
    this.injected = false;
    // Registered in the constructor so injection runs once a context is first available.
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
   * Volatile pairs with the lock in getComponentManager so every thread sees one fully built
   * manager.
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
      // Marked before the cast and inject call; a ClassCastException or other failure leaves it
      // set and is not retried.
      injected = true;
      FragmentHolderInjector injector = (FragmentHolderInjector) f();
      injector.injectFragmentHolder((ActivityFragmentHolder) d_2.a(this));
    }
  }

  @SuppressWarnings({"unchecked", "InlinedApi"})
  /** This is the component getter for this Activity. */
  @Override
  public final Object f() {
    return getComponentManager().f();
  }
}

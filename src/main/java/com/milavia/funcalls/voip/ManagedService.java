package com.milavia.funcalls.voip;

import android.app.Service;

import dagger.hilt.android.internal.managers.g_2;

import h7.b_2;

public abstract class ManagedService extends Service implements b_2 {
  /**
   * Volatile with double-checked locking, so concurrent callers of getComponentManager share a
   * single manager.
   */
  private volatile g_2 componentManager;
  private final Object componentManagerLock = new Object();;

  ManagedService() {}

  /**
   * Returns the internal component manager, creating it on first use.
   */
  public final g_2 getComponentManager() {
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
   * Creates an instance of the component manager.
   */
  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  @SuppressWarnings({"unchecked", "InlinedApi"})
  @Override
  public final Object f() {
    return getComponentManager().f();
  }
}

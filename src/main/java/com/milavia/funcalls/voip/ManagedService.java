/*
 * Base Android service that exposes a lazily created ServiceComponentManager through
 * generatedComponent. Unlike the other bases, it performs no injection of its own.
 */
package com.milavia.funcalls.voip;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ManagedService extends Service implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  ManagedService() {}

  /**
   * Returns the internal component manager, creating it on first use.
   */
  public final ServiceComponentManager getComponentManager() {
    // Double-checked locking: the volatile read skips the lock once the manager exists, and the
    // recheck under componentManagerLock ensures racing threads build only one manager.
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
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @SuppressWarnings({"unchecked", "InlinedApi"})
  @Override
  public final Object generatedComponent() {
    // Each call goes through getComponentManager, so the first call here is also the one that
    // creates the manager.
    return getComponentManager().generatedComponent();
  }
}

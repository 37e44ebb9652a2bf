package com.milavia.funcalls.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.g_2;

import h7.b_2;
import h7.d_2;

public abstract class ManagedMessagingService extends FirebaseMessagingService implements b_2 {
  @SuppressWarnings("initialization")
  ManagedMessagingService() {
    super();
    this.componentManagerLock = new Object();
    this.injected = false;
  }

  /**
   * Volatile for the double-checked creation below; together with the lock, all callers share one
   * manager per service.
   */
  private volatile g_2 componentManager;
  private final Object componentManagerLock;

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

  private boolean injected;
  protected void injectIfNeeded() {
    if (!injected) {
      // Flag is set first, so repeated onCreate calls or an exception inside inject never inject
      // again.
      injected = true;
      FirebaseServiceInjector injector = (FirebaseServiceInjector) f();
      injector.injectService((FCFirebaseMessagingService) d_2.a(this));
    }
  }

  @SuppressWarnings("unchecked")
  /** This is the component getter for this service. */
  @Override
  public final Object f() {
    return getComponentManager().f();
  }

  /** Injects the dependencies before the service is created. */
  @Override
  public void onCreate() {
    // Fields are filled before super.onCreate, so they are already set while the base class's
    // onCreate runs.
    injectIfNeeded();
    super.onCreate();
  }
}

/*
 * Base Firebase messaging service that fills the fields of an FCFirebaseMessagingService when
 * onCreate runs. injectIfNeeded gets the component from generatedComponent, which goes through a
 * ServiceComponentManager created lazily under componentManagerLock. It casts the component to
 * FirebaseServiceInjector and passes in this service cast to FCFirebaseMessagingService. The
 * injected flag limits this to once per instance.
 */
package com.milavia.funcalls.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ManagedMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
  @SuppressWarnings("initialization")
  ManagedMessagingService() {
    super();
    this.componentManagerLock = new Object();
    this.injected = false;
  }

  private volatile ServiceComponentManager componentManager;
  private final Object componentManagerLock;

  /**
   * Returns the internal component manager, creating it on first use.
   */
  public final ServiceComponentManager getComponentManager() {
    // Double-checked locking: only the first callers take the lock, and the recheck inside it
    // keeps a race from building two managers.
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

  private boolean injected;
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      FirebaseServiceInjector injector = (FirebaseServiceInjector) generatedComponent();
      injector.injectService((FCFirebaseMessagingService) UnsafeCasts.unsafeCast(this));
    }
  }

  @SuppressWarnings("unchecked")
  /** This is the component getter for this service. */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** Injects the dependencies before the service is created. */
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so the injected fields are already set when the base
    // service's start-up runs.
    injectIfNeeded();
    super.onCreate();
  }
}

/*
 * Base activity that fills the fields of an ActivityFragmentHolder once per instance. A
 * context-available listener registered in the constructor calls injectIfNeeded. That method
 * obtains the component from generatedComponent, which uses the ActivityComponentManager built
 * lazily under componentManagerLock. It casts the component to FragmentHolderInjector and passes
 * in this activity cast to ActivityFragmentHolder.
 */
package com.milavia.funcalls.views;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ManagedAppCompatActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  @SuppressWarnings("initialization")
  ManagedAppCompatActivity() {
    super();
    this.componentManagerLock = new Object();
    this.injected = false;
    // Doing this in the constructor makes the listener exist before the context arrives, so
    // injection happens as soon as the activity has a context.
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
    // Double-checked locking on the volatile field: after the first creation no lock is taken, and
    // the inner check keeps concurrent first calls from creating two managers.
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
      // Marking injected before the call means a second context notification or direct call does
      // nothing, even if the first injection failed partway.
      injected = true;
      FragmentHolderInjector injector = (FragmentHolderInjector) generatedComponent();
      injector.injectFragmentHolder((ActivityFragmentHolder) UnsafeCasts.unsafeCast(this));
    }
  }

  @SuppressWarnings({"unchecked", "InlinedApi"})
  /** This is the component getter for this Activity. */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}

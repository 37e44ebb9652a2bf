/*
 * Base ConstraintLayout that fills the fields of a PhoneNumberCountryView while it is being
 * constructed. The constructor calls injectIfNeeded right after super. That method takes the
 * component from a ViewComponentManager built on first use and casts it to
 * PhoneNumberCountryViewInjector. It then passes in this view cast to PhoneNumberCountryView, and
 * the injected flag stops any second injection.
 */
package com.milavia.funcalls.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ManagedConstraintLayout extends ConstraintLayout implements GeneratedComponentManager<Object> {
  @SuppressWarnings("initialization")
  ManagedConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    injectIfNeeded();
  }

  private ViewComponentManager componentManager;


  /**
   * Returns the internal component manager, creating it on first use.
   */
  public final ViewComponentManager getComponentManager() {
    // Created on first use without a lock. The first such use comes from injectIfNeeded in the
    // constructor, on the thread that builds the view.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  /** Creates an instance of the component manager. */
  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  private boolean injected;
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      PhoneNumberCountryViewInjector injector = (PhoneNumberCountryViewInjector) generatedComponent();
      injector.injectView((PhoneNumberCountryView) UnsafeCasts.unsafeCast(this));
    }
  }

  @SuppressWarnings({"unchecked", "UnnecessarilyFullyQualified"})
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}

package com.milavia.funcalls.views;

/**
 * Expected type of the component from generatedComponent() in ManagedConstraintLayout.
 */
public interface PhoneNumberCountryViewInjector {
  void injectView(PhoneNumberCountryView view);
}

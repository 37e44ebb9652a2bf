package com.milavia.funcalls.views;

/**
 * Expected type of the component from f() in ManagedConstraintLayout.
 */
public interface PhoneNumberCountryViewInjector {
  void injectView(PhoneNumberCountryView arg0);
}

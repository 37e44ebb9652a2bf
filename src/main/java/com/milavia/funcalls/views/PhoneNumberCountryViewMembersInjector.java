/*
 * Writes the given UserPrefs directly into the sharedUser field of a PhoneNumberCountryView.
 */
package com.milavia.funcalls.views;

import app.inject.UserPrefs;

public final class PhoneNumberCountryViewMembersInjector {
  public static void injectSharedUser(PhoneNumberCountryView object, UserPrefs sharedUser) {
    object.sharedUser = sharedUser;
  }
}

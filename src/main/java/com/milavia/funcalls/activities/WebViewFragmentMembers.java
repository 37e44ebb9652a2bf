/*
 * Assigns an EventLogger and a UserPrefs into a WebViewFragment through two static methods that
 * each write one field and keep no state.
 */
package com.milavia.funcalls.activities;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Static setters write straight into WebViewFragment fields, so those fields cannot be private.
 */
public final class WebViewFragmentMembers {
  public static void injectFuncallLogger(WebViewFragment object, EventLogger funcallLogger) {
    object.funcallLogger = funcallLogger;
  }

  public static void injectSharedUser(WebViewFragment object, UserPrefs sharedUser) {
    object.sharedUser = sharedUser;
  }
}

package com.milavia.funcalls.firebase;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Writes directly into FCFirebaseMessagingService fields; the EventLogger goes into settings.
 */
public final class FirebaseServiceMembersInjector {
  public static void injectPrimary(FCFirebaseMessagingService object, EventLogger settings) {
    object.settings = settings;
  }

  public static void injectSecondary(FCFirebaseMessagingService object, UserPrefs sharedUser) {
    object.sharedUser = sharedUser;
  }
}

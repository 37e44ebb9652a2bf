package com.milavia.funcalls.firebase;

import app.inject.EventLogger;
import app.inject.UserPrefs;

/**
 * Writes directly into FCFirebaseMessagingService fields; the EventLogger goes into funcallLogger.
 */
public final class FirebaseServiceMembersInjector {
  public static void injectFuncallLogger(FCFirebaseMessagingService object, EventLogger funcallLogger) {
    object.funcallLogger = funcallLogger;
  }

  public static void injectSharedUser(FCFirebaseMessagingService object, UserPrefs sharedUser) {
    object.sharedUser = sharedUser;
  }
}

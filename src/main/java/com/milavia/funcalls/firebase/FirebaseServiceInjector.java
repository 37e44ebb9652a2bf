package com.milavia.funcalls.firebase;

/**
 * Expected type of the component from f() in ManagedMessagingService.
 */
public interface FirebaseServiceInjector {
  void injectService(FCFirebaseMessagingService arg0);
}

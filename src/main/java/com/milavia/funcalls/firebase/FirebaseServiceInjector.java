package com.milavia.funcalls.firebase;

/**
 * Expected type of the component from generatedComponent() in ManagedMessagingService.
 */
public interface FirebaseServiceInjector {
  void injectService(FCFirebaseMessagingService service);
}

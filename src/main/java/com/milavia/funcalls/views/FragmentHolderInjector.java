package com.milavia.funcalls.views;

/**
 * Expected type of the component from generatedComponent() in ManagedAppCompatActivity.
 */
public interface FragmentHolderInjector {
  void injectFragmentHolder(ActivityFragmentHolder activity);
}

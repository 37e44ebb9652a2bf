package com.milavia.funcalls.views;

/**
 * Expected type of the component from f() in ManagedAppCompatActivity.
 */
public interface FragmentHolderInjector {
  void injectFragmentHolder(ActivityFragmentHolder arg0);
}

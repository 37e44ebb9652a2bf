/*
 * Declares the single call that supplies a RecordingsFragment with its dependencies.
 */
package com.milavia.funcalls.activities;

/**
 * HiltRecordingsFragment casts generatedComponent() to this type and calls it at most once per fragment.
 */
public interface RecordingsFragmentInjector {
    void inject(RecordingsFragment fragment);
}

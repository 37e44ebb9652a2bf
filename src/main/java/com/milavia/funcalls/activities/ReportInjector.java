package com.milavia.funcalls.activities;

/**
 * HiltRecordingsFragment casts f() to this type and calls it at most once per fragment.
 */
public interface ReportInjector {
    void injectReport(RecordingsFragment fragment);
}

/*
 * Declares one injection entry point that takes an ActivityLikePopup to fill.
 */
package com.milavia.funcalls.activities;

public interface LikePopupInjector {
    void injectLikePopup(ActivityLikePopup activity);
}

package com.milavia.funcalls.activities;

import inject.UserPrefs;

/**
 * Only the sharedUser field is set here; null is stored as given.
 */
public final class LikePopupFieldInjector {
    public static void injectRepository(ActivityLikePopup receiver, UserPrefs repository) {
        receiver.sharedUser = repository;
    }


}

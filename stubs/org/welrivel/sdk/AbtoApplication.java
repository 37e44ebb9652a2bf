// Stand-in for the SIP SDK: the application base that owns the phone and the SDK's content provider.
package org.welrivel.sdk;

import android.app.Application;
import android.content.ContentProvider;

import org.welrivel.db.DBProvider;

public class AbtoApplication extends Application {

    private AbtoPhone abtoPhone;
    private DBProvider provider;

    @Override
    public void onCreate() {
        super.onCreate();
        // On the main thread: AbtoPhone's handlers bind to the constructing thread's looper.
        abtoPhone = AbtoPhone.init(this);
    }

    public AbtoPhone getAbtoPhone() {
        return abtoPhone;
    }

    /** The SDK's provider, created on first use (no manifest entry needed). */
    public synchronized ContentProvider getContentProvider() {
        if (provider == null) {
            provider = new DBProvider();
            // attachInfo runs the provider's onCreate; null info sets no manifest authority or
            // permissions.
            provider.attachInfo(this, null);
        }
        return provider;
    }
}

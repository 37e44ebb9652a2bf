/*
 * Application subclass that calls Bootstrap.init with itself right after its base context is
 * attached.
 */
package com.`milavia`.funcalls.commons

import android.content.Context
import app.inject.BaseApplication

class MyApp : BaseApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        bootstrap.Bootstrap.init(this)
    }
}

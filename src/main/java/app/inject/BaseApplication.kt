/*
 * Lets Hilt's runtime find the app's component: the manager creates AppComponent for this
 * application on first request, and generatedComponent keeps returning that one instance.
 */
package app.inject

import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import org.welrivel.sdk.AbtoApplication

/**
 * MyApp's base, in the place of Hilt's generated application base: it holds the app's component.
 */
open class BaseApplication : AbtoApplication(), GeneratedComponentManager<Any> {
    private val componentManager = ApplicationComponentManager { AppComponent(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()
}

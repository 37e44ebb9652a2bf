/*
 * Creates the default Firebase app from the application's resources before any Firebase services
 * are used.
 */
package bootstrap

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * What must exist before the application's onCreate: the Firebase app instance.
 */
object Bootstrap {
    @JvmStatic
    fun init(app: Application) {
        FirebaseApp.initializeApp(app)
    }
}

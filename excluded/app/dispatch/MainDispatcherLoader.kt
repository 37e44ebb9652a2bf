/*
 * Builds the main-looper dispatcher once, when the file loads, from an async handler. It also
 * provides createHandler for any looper. If building it throws, main is null rather than the error
 * spreading. On API 28 and later, Handler.createAsync is called by reflection. On API 16 to 27,
 * the three-argument constructor is looked up instead. Otherwise a plain synchronous Handler is
 * used.
 */
@file:JvmName("MainDispatcherLoader")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

/**
 * runCatching turns any failure here, including reflection errors from createHandler, into null.
 */
private val main: MainDispatcherBase? = runCatching {
    HandlerContext(Looper.getMainLooper().createHandler(true))
}.getOrNull()

// Builds a handler for this looper; when async is set it bypasses vsync barriers where the platform allows it.
fun Looper.createHandler(async: Boolean): Handler =
    if (async) {
        when {
            Build.VERSION.SDK_INT >= 28 -> Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
                .invoke(null, this) as Handler

            Build.VERSION.SDK_INT >= 16 -> {
                val ctor: Constructor<Handler>? = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        java.lang.Boolean.TYPE
                    )
                } catch (ignored: NoSuchMethodException) {
                    null
                }
                // The Boolean argument marks the handler's messages async. If the constructor is
                // missing, a plain Handler is returned.
                ctor?.newInstance(this, null, java.lang.Boolean.TRUE) ?: Handler(this)
            }

            else -> Handler(this)
        }
    } else {
        Handler(this)
    }

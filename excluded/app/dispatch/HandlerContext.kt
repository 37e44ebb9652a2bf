/*
 * Adapts an Android Handler into a dispatcher: p posts each block to the handler. Each instance
 * pairs with an immediate twin on the same handler, which x returns. The twin's q is false when
 * the caller already runs on that handler's looper.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import n7.g_2

class HandlerContext private constructor(
    private val handler: Handler, private val name: String?, private val immediateFlag: Boolean
) : MainDispatcherBase() {
    /**
     * An immediate instance caches itself, so its twin is itself and building it does not recurse
     * into another twin.
     */
    @Volatile
    private var cachedImmediate: HandlerContext? = if (immediateFlag) this else null

    private val immediate: HandlerContext =
        cachedImmediate ?: HandlerContext(handler, name, true).also { cachedImmediate = it }

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * Equality follows handler identity and the immediate flag, so the two twins on one handler
     * differ.
     */
    override fun equals(other: Any?): Boolean =
        other is HandlerContext && other.handler === handler && other.immediateFlag == immediateFlag

    /**
     * Both twins share this hash, and equals tells them apart.
     */
    override fun hashCode(): Int = System.identityHashCode(handler)

    override fun p(
        context: g_2,
        block: Runnable
    ) {
        handler.post(block)
    }

    override fun q(context: g_2): Boolean =
        !immediateFlag || Looper.myLooper() != handler.looper

    override fun toString(): String =
        y() ?: (name ?: handler.toString()).let { if (immediateFlag) "$it.immediate" else it }

    override fun x(): HandlerContext = immediate
}

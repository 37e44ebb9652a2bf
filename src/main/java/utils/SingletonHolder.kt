/*
 * The volatile read lets the fast path skip the lock once the instance is built. Inside the lock
 * the check is repeated, so two racing first callers run creator only once.
 */
package utils

/**
 * Base for companions that hold one lazily built instance. The first getInstance builds it from
 * that call's argument (double-checked under a lock); later arguments are ignored here, and a
 * companion may override getInstance to use them.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    open fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}

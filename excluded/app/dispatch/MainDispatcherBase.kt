/*
 * Sealed base over n1_2 that HandlerContext extends, keeping its subclasses in this package.
 */
package app.dispatch

import e8.n1_2

sealed class MainDispatcherBase : n1_2()

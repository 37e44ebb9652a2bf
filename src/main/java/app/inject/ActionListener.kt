/*
 * Two-outcome callback contract, confirm or cancel, for callers to implement.
 */
package app.inject

interface ActionListener {
    fun onConfirm()
    fun onCancel()
}

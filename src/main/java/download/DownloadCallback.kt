/*
 * Receives either the saved file's absolute path or an error message.
 */
package download

/**
 * Result of a DownloadTask, delivered on the main thread.
 */
interface DownloadCallback {
    fun onFailure(error: String)
    fun onSuccess(path: String)
}

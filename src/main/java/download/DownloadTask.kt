/*
 * Each execute starts a new thread that creates the target file, checks the HTTP status and
 * streams the body into the file. It then posts exactly one callback to the main looper.
 */
package download

import android.content.Context
import android.os.Handler
import com.`milavia`.funcalls.commons.AppUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a URL on a background thread into the file AppUtils.createDownloadFile gives for
 * fileName (Downloads/Funcall/fileName; that helper fixes the folder, so folder is not read), and
 * reports the saved path or the error on the main thread.
 */
class DownloadTask(
    context: Context,
    folder: String,
    private val fileName: String,
    private val callback: DownloadCallback?
) {

    private val mainHandler = Handler(context.mainLooper)

    fun execute(url: String) {
        Thread {
            try {
                // The name is split at its last dot, so "song.mp3" gives "song" and "mp3", and a
                // name without a dot gives the whole name and an empty extension.
                val file = AppUtils.createDownloadFile(
                    fileName.substringBeforeLast("."),
                    fileName.substringAfterLast(".", "")
                )
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // Any status other than 200, redirects included, becomes an IOException that
                    // the outer catch reports.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP " + connection.responseCode)
                    }
                    connection.inputStream.use { input ->
                        file.outputStream().use { output -> input.copyTo(output) }
                    }
                } finally {
                    // Runs whether the copy succeeded or threw.
                    connection.disconnect()
                }
                mainHandler.post { callback?.onSuccess(file.absolutePath) }
            } catch (e: Exception) {
                // Every exception, from a bad URL to a file error, ends in onFailure with its
                // message, or with its toString when the message is null.
                mainHandler.post { callback?.onFailure(e.message ?: e.toString()) }
            }
        }.start()
    }
}

/*
 * Collects stateless helpers for the app: view slide animations, a connectivity check, popup and
 * progress dialogs, intents that open URLs, email or the fragment host activity, a contact lookup
 * by phone number, and file helpers for Downloads and the external cache. The only shared state is
 * currentDialog, which showProgress replaces and dismissDialog closes. slideOutView and
 * slideInView are mirror animations, and the hide step depends on HideOnAnimationEnd.
 * showMessagePopup builds a one-button AppPopup and hands it to showPopupDialog.
 * copyUriToCacheFile names its target through getFileNameWithExtension, which combines
 * getDisplayName with getFileExtension.
 */
package com.`milavia`.funcalls.commons

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.ContactsContract
import android.provider.OpenableColumns
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.util.Linkify
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.MimeTypeMap
import android.widget.ProgressBar
import android.widget.TextView
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.objects.AppPopup
import com.`milavia`.funcalls.objects.CallingContact
import com.`milavia`.funcalls.views.ActivityFragmentHolder
import adapters.PermissionAdapter
import app.inject.ActionListener
import app.binding.DialogPopupBinding
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {
    /**
     * Holds the single progress dialog. showProgress dismisses and replaces it, and dismissDialog
     * closes it without clearing the reference, so only the latest dialog is tracked.
     */
    private var currentDialog: Dialog? = null
    fun slideOutView(view: View?) {
        // A view that is already GONE is left alone so it does not animate out twice. A null view
        // passes this check, but the null-safe startAnimation call below then does nothing.
        if (view != null && view.visibility == View.GONE) return
        // Y moves from the view's own position to twice its own height below it, and X stays
        // fixed, so the view slides down out of place.
        val translateHide = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,  // fromXType
            0f,  // fromXValue
            Animation.RELATIVE_TO_SELF,  // toXType
            0f,  // toXValue
            Animation.RELATIVE_TO_SELF,  // fromYType
            0f,  // fromYValue
            Animation.RELATIVE_TO_SELF,  // toYType
            2f
        ) // toYValue
        translateHide.duration = 300
        // fillAfter holds the view at its end offset until HideOnAnimationEnd clears the animation
        // and hides it.
        translateHide.fillAfter = true
        translateHide.isFillEnabled = true
        translateHide.setAnimationListener(HideOnAnimationEnd(view))
        view?.startAnimation(translateHide)
    }

    /**
     * Returns true only when the active network has Wi-Fi, cellular or Ethernet transport; a
     * missing network, missing capabilities or any other transport gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // API 23 and above query capabilities of activeNetwork; older releases fall back to the
        // deprecated activeNetworkInfo type constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val actNw = connectivityManager.getNetworkCapabilities(network)
                ?: return false

            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo ?: return false
            return if (networkInfo.type != ConnectivityManager.TYPE_MOBILE && networkInfo.type != ConnectivityManager.TYPE_WIFI && networkInfo.type != ConnectivityManager.TYPE_ETHERNET) false else true
        }
    }

    /**
     * Unlike Kotlin's %, the result is kept non-negative for positive b: mod(-7, 3) gives -7 % 3 =
     * -1, then -1 + 3 = 2. A b of 0 throws ArithmeticException.
     */
    fun mod(a: Int, b: Int): Int {
        var result = a % b
        if (result < 0) result += b
        return result
    }

    fun showMessagePopup(context: Activity, msg: String?) {
        // No decline text and no listener are passed, so the popup shows only the OK button, and
        // tapping it just dismisses the dialog.
        val popup = AppPopup(
            context.getString(R.string.message),
            msg,
            context.getString(R.string.ok),
            null,
            true,
            null
        )
        showPopupDialog(context, popup, null)
    }


    fun openUrl(activity: Activity?, url: String?) {
        if (activity != null && !activity.isFinishing) {
            val webpage = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            // Starts the view intent only if some activity resolves it, which avoids
            // ActivityNotFoundException. If nothing resolves, or the activity is null or
            // finishing, the call does nothing.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }

    fun sendEmail(context: Activity, email: String, subject: String?, text: Spanned?, bcc: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            // EXTRA_EMAIL and EXTRA_BCC take String arrays, so each single address is wrapped in a
            // one-element array.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(Intent.EXTRA_BCC, arrayOf(bcc))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAccountEmail(activity: Activity?): String {
        val manager = AccountManager.get(activity)
        val accounts = manager.accounts
        // Returns the first account name shaped like an email address, or an empty string when no
        // account matches.
        for (account in accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name
            }
        }
        return ""
    }

    fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        // Mutates and returns the same drawable; SRC_IN paints the colour over its opaque pixels
        // while keeping the alpha.
        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    fun getCountryIso(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Prefers the SIM's country, then the registered network's, and returns an empty string
        // when both are empty.
        val countryIso = telephonyManager.simCountryIso
        if (countryIso.isNotEmpty()) return countryIso
        val networkIso = telephonyManager.networkCountryIso
        if (networkIso.isNotEmpty()) return networkIso
        return ""
    }

    fun showPopupDialog(
        context: Activity,
        popup: AppPopup,
        listener: ActionListener?
    ): Dialog? {
        // A finishing activity gets null and no dialog. Otherwise the dialog is non-cancelable, so
        // only the two buttons close it.
        if (context.isFinishing) return null
        val dialogBinding = DialogPopupBinding.inflate(LayoutInflater.from(context))
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(dialogBinding.root)

        // The adapter is attached only for a non-empty permission list; otherwise the list view
        // keeps no adapter.
        if (popup.permissions != null && popup.permissions!!.isNotEmpty()) {
            val permissionsAdapter = if (popup.permissions != null) {
                PermissionAdapter(context, R.layout.row_permission_listview, popup.permissions!!)
            } else {
                null
            }
            dialogBinding.popupPermissions.adapter = permissionsAdapter
        }

        dialogBinding.popupMassage.text = popup.messageText
        dialogBinding.popupTitle.text = popup.titleText
        dialogBinding.popupApprove.text = popup.approveButtonText
        // A null decline text hides that button and gives a single-button popup.
        if (popup.declineButtonText == null) {
            dialogBinding.popupDecline.visibility = View.GONE
        } else {
            dialogBinding.popupDecline.visibility = View.VISIBLE
            dialogBinding.popupDecline.text = popup.declineButtonText
        }

        // Runs after the message text is set, because Linkify scans the current text; URLs, emails
        // and phone numbers become clickable.
        Linkify.addLinks(dialogBinding.popupMassage, Linkify.ALL)
        dialogBinding.popupApprove.setOnClickListener { onApproveClicked(dialog, listener, it) }
        dialogBinding.popupDecline.setOnClickListener { onDeclineClicked(dialog, listener, it) }
        dialog.show()

        return dialog
    }

    /**
     * Dismisses before notifying, so the listener runs with the popup already closed. The clicked
     * view is not used.
     */
    private fun onApproveClicked(dialog: Dialog, listener: ActionListener?, view: View) {
        dialog.dismiss()
        listener?.onConfirm()
    }

    private fun onDeclineClicked(dialog: Dialog, listener: ActionListener?, view: View) {
        dialog.dismiss()
        listener?.onCancel()
    }

    fun slideInView(view: View?) {
        // Visibility is set before animating so a view hidden by slideOutView reappears; it then
        // rises from two of its heights below into place.
        view?.visibility = View.VISIBLE
        val slideIn = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,  // fromXType
            0f,  // fromXValue
            Animation.RELATIVE_TO_SELF,  // toXType
            0f,  // toXValue
            Animation.RELATIVE_TO_SELF,  // fromYType
            2f,  // fromYValue
            Animation.RELATIVE_TO_SELF,  // toYType
            0f
        ) // toYValue
        slideIn.duration = 300
        slideIn.fillAfter = true
        slideIn.isFillEnabled = true
        view?.startAnimation(slideIn)
    }

    fun openFragmentActivity(context: Context?, nameFragment: String?, title: String?, action: String?) {
        // Fragment name, title and action travel as string extras under the keys "fragment",
        // "fragment_title" and "fragment_action".
        val openActivityFragment = Intent(context, ActivityFragmentHolder::class.java)
        openActivityFragment.putExtra("fragment", nameFragment)
        openActivityFragment.putExtra("fragment_title", title)
        openActivityFragment.putExtra("fragment_action", action)
        context?.startActivity(openActivityFragment)
    }

    @SuppressLint("MissingPermission")
    fun getContactByPhone(context: Context, phone: String?): CallingContact {
        var cursor: Cursor? = null
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phone)
        )
        var contact = CallingContact(null, null, null)
        try {
            val resolver = context.contentResolver
            if (resolver != null) {
                val columns =
                    arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID)
                cursor = resolver.query(uri, columns, null, null, null)
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToNext()
                    contact.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME))
                    val photoId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_ID))
                    if (photoId != null) {
                        // The image is the Data content URI with the photo row id appended, and it
                        // is set only when the contact has a photo.
                        contact.image = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, photoId)
                    }

                }
            }
        } finally {
            // The cursor is closed even when a column lookup throws.
            cursor?.close()
        }

        contact.phone = phone
        return contact
    }

    fun dismissDialog() {
        try {
            // Dismisses only a showing dialog and swallows errors; the reference remains, and the
            // next showProgress replaces it.
            if (currentDialog?.isShowing == true) currentDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null context is ignored. Any showing progress dialog is dismissed and replaced, and any
     * exception during setup or show is printed and swallowed.
     */
    fun showProgress(context: Context?, message: String, cancelable: Boolean) {
        if (context == null) return
        try {
            if (currentDialog?.isShowing == true) {
                currentDialog?.dismiss()
            }
            currentDialog = null
            currentDialog = Dialog(context).apply {
                this.setCancelable(cancelable)
            }

            currentDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background leaves only the progress_hud layout visible.
            currentDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            currentDialog?.setContentView(R.layout.progress_hud)

            val tvMessage: TextView = currentDialog!!.findViewById(R.id.message)
            val progressBar: ProgressBar = currentDialog!!.findViewById(R.id.progressBar)
            // An empty message hides the text view, so only the spinner shows.
            if (message.isNotEmpty()) {
                tvMessage.text = message
                tvMessage.visibility = View.VISIBLE
            } else {
                tvMessage.visibility = View.GONE
            }
            // Tints the indeterminate spinner with the app's main colour.
            progressBar.indeterminateDrawable.setColorFilter(context.resources.getColor(R.color.color_app_main), PorterDuff.Mode.SRC_IN)
            if (currentDialog?.isShowing == false) currentDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("MissingPermission")
    fun createDownloadFile(name: String?, type: String): File {
        val docsFolder = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).absolutePath + File.separator + "Funcall"
        )
        docsFolder.mkdirs()
        return File(docsFolder, "$name.$type")
    }

    /**
     * Replaces any existing file content; an IOException is printed and swallowed.
     */
    fun writeStringToFile(fileContents: String?, file: File?) {
        try {
            FileOutputStream(file).use { stream -> stream.write(fileContents?.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun readFileToString(file: File?): String? {
        // The buffer is sized from the file length and filled by one read call, then decoded as
        // UTF-8. An IOException returns null.
        val buffer = file?.length()?.toInt()?.let { ByteArray(it) }
        try {
            FileInputStream(file).use { inputStream -> inputStream.read(buffer) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return if (buffer != null) String(buffer, Charsets.UTF_8) else null
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to "MMM dd, yyyy HH:mm a" in the US locale. A null input
     * returns an empty string, and an unparseable one is returned unchanged. A midnight time
     * renders as "00:00 AM", which is stripped, leaving the date with a trailing space.
     */
    fun formatDate(dateStr: String?): String {
        if (dateStr == null) return ""

        val fmtIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val fmtOut = SimpleDateFormat("MMM dd, yyyy HH:mm a", Locale.US)
        var date: Date? = null
        return try {
            date = fmtIn.parse(dateStr)
            fmtOut.format(date!!).replace("00:00 AM", "")
        } catch (e: android.net.ParseException) {
            e.printStackTrace()
            dateStr
        } catch (e: ParseException) {
            e.printStackTrace()
            dateStr
        }
    }

    fun getVersionName(context: Context): String {
        // Any lookup failure yields an empty string.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @Throws(IOException::class)
    fun copyUriToCacheFile(context: Context, uri: Uri): Uri {
        val fileName = getFileNameWithExtension(context, uri)
        val cacheDir = context.externalCacheDir
        val destinationFile = File(cacheDir, fileName)
        val baseDir = (cacheDir ?: File("")).canonicalFile
        // The canonical parent must be the canonical cache dir. A display name such as "../a.txt"
        // or one containing a separator resolves elsewhere and is rejected with IOException before
        // anything is written.
        if (destinationFile.canonicalFile.parentFile != baseDir) {
            throw IOException("Invalid file name: $fileName")
        }
        // An existing file is kept and overwritten by the stream. A null input stream leaves an
        // empty file.
        destinationFile.createNewFile()
        FileOutputStream(destinationFile).use { fos ->
            context.contentResolver.openInputStream(uri).use { inputStream ->
                if (inputStream != null) FileUtils.copy(inputStream, fos)
                fos.flush()
            }
        }
        return Uri.fromFile(destinationFile)
    }

    /**
     * A name without a dot gets ".ext" from the MIME type. An empty display name becomes just
     * ".ext", and an unknown type appends ".null" through the string template.
     */
    private fun getFileNameWithExtension(context: Context, uri: Uri): String {
        var fileName = getDisplayName(context, uri)
        if (!fileName.contains(".")) {
            val extension = getFileExtension(context, uri)
            fileName += ".$extension"
        }
        return fileName
    }

    /**
     * Returns an empty string for a null uri, an empty result or a missing DISPLAY_NAME column,
     * and closes the cursor in every non-throwing path.
     */
    fun getDisplayName(context: Context, uri: Uri?): String {
        val returnCursor: Cursor? =
            context.contentResolver.query(uri ?: return "", arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        var displayName = ""
        if (returnCursor?.moveToFirst() == true) {
            val index: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index != -1) {
                displayName = returnCursor.getString(index)
            }
        }
        returnCursor?.close()
        return displayName
    }

    /**
     * Returns null when uri is null, the resolver reports no type, or MimeTypeMap has no extension
     * for it.
     */
    private fun getFileExtension(context: Context, uri: Uri?): String? {
        val mimeType: String? = if (uri != null) {
            context.contentResolver.getType(uri)
        } else {
            null
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    /**
     * slideOutView attaches this listener. At the end it clears the animation, dropping the
     * fillAfter offset, and then sets GONE so the view stays hidden and takes no layout space.
     */
    internal class HideOnAnimationEnd(private val view: View?) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation) {
            view?.clearAnimation()
            view?.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
    }
}

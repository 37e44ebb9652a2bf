/*
 * Lists the user's call recordings, fetched from the server page by page, and offers play,
 * download, share, call back and delete for each one through a dialog. loadRecords sends a request
 * keyed by a uniqueid cursor, and showRecordings appends the result to the adapter, updates the
 * credit count shown by ActivityMain and sets a scroll listener that requests the next page near
 * the bottom. onResume and setUserVisibleHint start a fresh load by resetting endOfList and
 * setting clearAdapterPending, so the next result replaces the list. Play, download and share
 * first pass through checkPurchase, which spends one local download credit on an unpurchased
 * recording when the user has no subscription.
 */
package com.`milavia`.funcalls.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.binding.DialogRecordingBinding
import app.binding.FragmentRecordingsBinding
import app.inject.EventLogger
import app.inject.UserPrefs
import adapters.RecordingsAdapter
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.commons.AppUtils
import com.`milavia`.funcalls.network.ApiClient
import com.`milavia`.funcalls.network.CallHistoryCallback
import com.`milavia`.funcalls.network.DeleteRecordCallback
import com.`milavia`.funcalls.objects.receive.JsonReceiveBase
import com.`milavia`.funcalls.objects.receive.Recording
import com.`milavia`.funcalls.objects.receive.Recordings
import com.`milavia`.funcalls.objects.send.JsonDeleteRecord
import com.`milavia`.funcalls.objects.send.JsonGetRecords
import dagger.hilt.android.AndroidEntryPoint
import download.DownloadCallback
import download.DownloadTask
import java.io.File
import java.util.ArrayList
import javax.inject.Inject

@AndroidEntryPoint
class RecordingsFragment : HiltRecordingsFragment() {

    private lateinit var binding: FragmentRecordingsBinding
    private lateinit var dialogBinding: DialogRecordingBinding

    @Inject lateinit var sharedUser: UserPrefs
    @Inject lateinit var funcallLogger: EventLogger
    /**
     * Created in onViewCreated; showRecordings, updateEmptyViews, checkPurchase and the dialog all
     * read this same instance.
     */
    lateinit var adapter: RecordingsAdapter

    /**
     * The latest response; checkPurchase reads and lowers its download_credit in place, so the
     * shown count changes without another request.
     */
    private var recordings: Recordings? = null
    /**
     * Scroll callbacks fire many times while near the bottom; this flag keeps them from starting
     * overlapping page requests.
     */
    private var loadingRecords = false
    /**
     * Set when a page comes back empty, which stops the scroll listener from asking for more until
     * a fresh load resets it.
     */
    private var endOfList = false
    /**
     * Set last in onViewCreated; setUserVisibleHint can arrive before the view exists, and this
     * guard keeps it from touching an uninitialized binding or adapter.
     */
    private var started = false
    /**
     * Old rows are cleared only when the new result arrives, so the list stays on screen while a
     * refresh is in flight.
     */
    private var clearAdapterPending = false

    private fun playSound(urlString: String) {
        val intent = Intent(activity, ActivityPlaySound::class.java)
        intent.putExtra("url", urlString)
        startActivity(intent)
    }

    private fun showRecordings(recordings: Recordings?) {
        recordings ?: return

        loadingRecords = false

        // Update records left counter
        if (activity != null && recordings.download_credit >= 0) {
            (activity as ActivityMain?)?.showRecordsLeft(recordings.download_credit)
        }

        // Clearing here rather than before the request means a fresh load replaces the rows in one
        // step when the data lands.
        if (clearAdapterPending) {
            adapter.clear()
            clearAdapterPending = false
        }

        // A null or empty page marks the end of the list, so paging stops.
        if (recordings.call_history.isNullOrEmpty()) {
            endOfList = true
        } else if (!recordings.call_history.isNullOrEmpty()) {
            adapter.addAll(recordings.call_history)
            adapter.notifyDataSetChanged()
        } else {
            endOfList = true
        }

        updateEmptyViews()

        // Replaced on every result. Example: firstVisibleItem 10 and visibleItemCount 8 give 18,
        // which is more than 20 - 3 = 17 for a 20-row list, so the last row's uniqueid is sent as
        // the cursor for the next page.
        binding.lvRecordings.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            // load more list items:
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int,
            ) {
                if (firstVisibleItem + visibleItemCount > totalItemCount - 3 && !endOfList) {
                    try {
                        // On an empty adapter the index is -1; any exception from the lookup or
                        // request is printed, and paging waits for the next scroll event.
                        val item: Recording? = adapter.getItem(adapter.count - 1)
                        loadRecords(item?.uniqueid)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Shares through a FileProvider content URI rather than a file path; the authority string must
     * match a provider the app declares, or getUriForFile throws.
     */
    private fun shareFile(file: File) {
        val intentShare = Intent(Intent.ACTION_SEND)
        intentShare.type = "audio/*"
        val uri: Uri =
                FileProvider.getUriForFile(requireContext(), "com.milavia.funcalls.provider", file)
        intentShare.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(
                Intent.createChooser(intentShare, getString(R.string.recordings_share_call))
        )
    }

    /**
     * Turns off the pull gesture while showing the spinner, so the user cannot start a second
     * refresh by hand; onSuccess and onError hide it again.
     */
    private fun startRefreshing() {
        binding.swipeRefresh.isEnabled = false
        binding.swipeRefresh.setColorSchemeResources(R.color.color_app_main)
        binding.swipeRefresh.setProgressViewOffset(false, 0, 100)
        binding.swipeRefresh.isRefreshing = true
    }

    /**
     * Sends the user's email and the recording's uniqueid. The dialog's confirm handler removes
     * the row from the adapter right after this call, so updateEmptyViews on success sees the list
     * without that row.
     */
    private fun deleteRecording(recording: Recording) {
        AppUtils.showProgress(requireActivity(), getString(R.string.recordings_deleting), true)
        val payload = JsonDeleteRecord(sharedUser.getEmail(), recording.uniqueid)
        ApiClient.deleteRecording(
                requireActivity(),
                payload,
                object : DeleteRecordCallback {
                    override fun onError(errorMessage: String?) {
                        AppUtils.dismissDialog()
                    }

                    override fun onComplete() {
                        AppUtils.showProgress(
                                requireActivity(),
                                getString(R.string.recordings_deleting),
                                true
                        )
                    }

                    override fun onSuccess(result: JsonReceiveBase) {
                        AppUtils.dismissDialog()
                        updateEmptyViews()
                    }
                }
        )
    }

    /**
     * Returns false when the fragment is detached or write permission is missing; otherwise it
     * starts an asynchronous DownloadTask and returns true at once, before the file exists.
     * Example file name: dialout_name "Ann", dialout_num "123" and start_date "S" give "Ann123
     * (S).mp3".
     */
    private fun downloadRecording(
            recording: Recording,
            url: String,
            downloadCallback: DownloadCallback?
    ): Boolean {
        var success = true
        activity ?: return false

        if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            success = false
        } else {
            val fileName =
                    recording.dialout_name +
                            recording.dialout_num +
                            " (" +
                            recording.start_date +
                            ").mp3"

            val downloadTask =
                    DownloadTask(
                            requireContext(),
                            "Funcall",
                            fileName,
                            downloadCallback
                    )
            downloadTask.execute(url)
        }
        return success
    }

    /**
     * The same URL serves both downloading and playback, with the stored email sent as user_id.
     */
    private fun buildDownloadUrl(recording: Recording): String =
            ApiClient.baseUrl + "download_recording.php?uniqueid=" +
                    recording.uniqueid +
                    "&user_id=" +
                    sharedUser.getEmail()

    private fun loadRecords(latest_uniqueid: String?) {
        // Only one request at a time. The flag is cleared when a non-null result reaches
        // showRecordings or the request fails.
        if (loadingRecords) {
            return
        }
        loadingRecords = true

        // Callers pass "" for a fresh first page and the last row's uniqueid when paging.
        val payload = JsonGetRecords(sharedUser.getEmail(), latest_uniqueid)
        ApiClient.getRecordings(
                requireActivity(),
                payload,
                object : CallHistoryCallback {
                    override fun onError(errorMessage: String?) {
                        loadingRecords = false
                        binding.swipeRefresh.isRefreshing = false
                    }

                    override fun onComplete() {
                        // The refresh spinner is shown here and hidden again by onSuccess or
                        // onError.
                        startRefreshing()
                    }

                    override fun onSuccess(result: Recordings?) {
                        binding.swipeRefresh.isRefreshing = false
                        // Kept so checkPurchase can read and spend the credit from the latest
                        // response.
                        recordings = result
                        showRecordings(recordings)
                    }
                }
        )
    }

    private fun setupListClickListener() {
        // Each row tap builds a new dialog for the recording at that position.
        binding.lvRecordings.setOnItemClickListener { parent, _, position, _ ->
            showRecordingDialog(parent.getItemAtPosition(position) as Recording)
        }
    }

    /**
     * Returns the recording to act on, or null when the action must stop. Example: unpurchased,
     * not subscribed, credit 3, so it is marked "1" and credit drops to 2, and a later tap on it
     * returns at the first check without spending again. With credit 0 and no subscription, the
     * dialog closes and the purchase popup shows. It also returns null before the first page has
     * loaded.
     */
    private fun checkPurchase(v: View, dialog: Dialog): Recording? {
        val recording = v.tag as Recording
        // already purchased recordings need no credit
        if ("1" == recording.rec_purchased) return recording

        val recordings = this.recordings ?: return null

        // Only users without a subscription are blocked here; a subscriber with zero credit passes
        // on to the subscription check below.
        if (recordings.download_credit <= 0 &&
                        (sharedUser.callerInfo?.subscribed.isNullOrEmpty())
        ) {
            dialog.dismiss()
            (activity as ActivityMain?)?.showPurchasePopup(
                    getString(R.string.you_need_more_recordings_title),
                    getString(R.string.you_need_more_recordings_message)
            )
            return null
        }

        // Check User Subscription
        val subscribed = !(sharedUser.callerInfo?.subscribed.isNullOrEmpty())

        if (subscribed) {
            return recording
        }

        // Decrement local value
        recording.rec_purchased = "1"
        // Only the local copy changes; the count shown by ActivityMain and the row's purchased
        // state are refreshed from it.
        recordings.download_credit = recordings.download_credit - 1
        (activity as ActivityMain?)?.showRecordsLeft(recordings.download_credit)
        adapter.notifyDataSetChanged()

        return recording
    }

    /**
     * Shows the list or the empty placeholder, and returns true when the adapter holds no
     * recordings.
     */
    private fun updateEmptyViews() =
            if (adapter.getRecordings().isNotEmpty()) {
                binding.rlRecordings.visibility = View.VISIBLE
                binding.rlNoRecords.visibility = View.GONE
                false
            } else {
                binding.rlRecordings.visibility = View.GONE
                binding.rlNoRecords.visibility = View.VISIBLE
                true
            }

    private fun showRecordingDialog(recording: Recording) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A fresh binding for every dialog, so this field always refers to the most recently
        // opened one.
        dialogBinding = DialogRecordingBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.show()

        // For this state only call and delete stay visible.
        if ("2" == recording.rec_purchased) {
            dialogBinding.dialogRecordingPlay.visibility = View.GONE
            dialogBinding.dialogRecordingShare.visibility = View.GONE
            dialogBinding.dialogRecordingDownload.visibility = View.GONE
        }

        // Each button carries the recording in its tag, and the handlers read it back from the
        // clicked view; checkPurchase depends on this.
        dialogBinding.dialogRecordingPlay.tag = recording
        dialogBinding.dialogRecordingPlay.setOnClickListener { v: View ->
            funcallLogger.trackUiAction("FragmentRecordings_play")
            val record = checkPurchase(v, dialog) ?: return@setOnClickListener
            val downloadURL = buildDownloadUrl(record)
            // Playback goes ahead only if the download started, and then plays from the same URL.
            if (!downloadRecording(record, downloadURL, null)) return@setOnClickListener
            playSound(downloadURL)
        }

        dialogBinding.dialogRecordingDownload.tag = recording
        dialogBinding.dialogRecordingDownload.setOnClickListener { v: View ->
            funcallLogger.trackUiAction("FragmentRecordings_download")
            val record = checkPurchase(v, dialog) ?: return@setOnClickListener
            val downloadURL = buildDownloadUrl(record)
            downloadRecording(record, downloadURL, null)
        }

        dialogBinding.dialogRecordingCall.tag = recording
        dialogBinding.dialogRecordingCall.setOnClickListener { v: View ->
            funcallLogger.trackUiAction("FragmentRecordings_call")
            val record = v.tag as Recording
            (activity as ActivityMain?)?.dialNumber(record.dialout_num)
            dialog.dismiss()
        }

        dialogBinding.dialogRecordingDelete.tag = recording
        dialogBinding.dialogRecordingDelete.setOnClickListener { v: View ->
            funcallLogger.trackUiAction("FragmentRecordings_delete")
            val record = v.tag as Recording
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle("Are you sure?")
            // The row is removed from the list right after the request is sent, without waiting
            // for the server's answer.
            builder.setPositiveButton("Yes") { confirmDialog, _ ->
                deleteRecording(record)
                confirmDialog.dismiss()
                adapter.remove(record)
                dialog.dismiss()
            }
            builder.setNegativeButton("No") { confirmDialog, _ -> confirmDialog.dismiss() }
            builder.create().show()
        }

        dialogBinding.dialogRecordingShare.tag = recording
        dialogBinding.dialogRecordingShare.setOnClickListener { v: View ->
            funcallLogger.trackUiAction("FragmentRecordings_share")
            val record = checkPurchase(v, dialog) ?: return@setOnClickListener
            val downloadURL = buildDownloadUrl(record)
            if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                return@setOnClickListener
            }
            downloadRecording(
                    record,
                    downloadURL,
                    object : DownloadCallback {
                        override fun onFailure(error: String) {
                            funcallLogger.logError(
                                    "FragmentRecordings",
                                    "downloadFile onFailure: $error"
                            )
                        }

                        // The file is shared only after the download finishes; both outcomes are
                        // written through logError.
                        override fun onSuccess(path: String) {
                            funcallLogger.logError(
                                    "FragmentRecordings",
                                    "downloadFile onSuccess: $path"
                            )
                            shareFile(File(path))
                        }
                    }
            )
        }
    }

    /**
     * Runs when a pager shows or hides this page; a page that becomes visible after its view
     * exists starts a fresh load from the first page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser || !started) return

        endOfList = false
        clearAdapterPending = true
        loadRecords("")
        funcallLogger.setScreen("FragmentRecordings")
    }

    override fun onResume() {
        super.onResume()
        // No reload happens when userVisibleHint is false.
        if (!userVisibleHint) {
            return
        }
        // Same reset as in setUserVisibleHint: allow paging again and replace the rows when the
        // result arrives.
        endOfList = false
        clearAdapterPending = true
        loadRecords("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListClickListener()
        // Starts empty; rows arrive only through showRecordings.
        adapter =
                RecordingsAdapter(
                        requireContext(),
                        R.layout.row_record_listview,
                        ArrayList<Recording>()
                )
        binding.lvRecordings.adapter = adapter

        // Set after the adapter exists, so a fresh load started from setUserVisibleHint finds it
        // ready.
        started = true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentRecordingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object
}

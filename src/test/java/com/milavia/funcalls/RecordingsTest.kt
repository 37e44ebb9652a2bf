/*
 * Covers the Recordings tab of ActivityMain: listing, paging, playback, download, share, delete
 * and call-back, each against recordings held by the server. start() builds the main screen,
 * grants credit, reloads the caller info and places recorded calls through the dial button, so the
 * server holds one recording per number before the tab is opened. openTab() selects the tab and
 * waits for the expected row count, and tap() clicks a row and then one button of that row's
 * dialog. Recording credit is checked both on the tv_records_left label and on the server, and the
 * two must move together.
 */
package com.milavia.funcalls

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.inject.UserPrefs
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.milavia.funcalls.activities.ActivityMain
import com.milavia.funcalls.activities.ActivityPlaySound
import com.milavia.funcalls.network.ApiClient
import com.milavia.funcalls.objects.receive.Recording
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingsTest {
    private lateinit var backend: BackendServer
    private lateinit var main: ActivityMain
    private lateinit var email: String

    @After
    fun stop() = backend.stop()

    /** Starts the app, gives the user 10 minutes and [records] recordings, places a recorded call per number. */
    private fun start(records: Int, vararg numbers: String) {
        backend = AppHost.start()
        UserPrefs(AppHost.app).setPrivacyPolicyAccepted(true)
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        AppHost.waitFor("caller info") { main.sharedUser.callerInfo != null }
        // The email is read back from the app rather than set by the test, so later server calls
        // use whichever user the app holds.
        email = main.sharedUser.getEmail()!!
        backend.grantCredit(email, 10, records)
        // grantCredit changes only the server; this reload is what brings the 10 minutes into
        // sharedUser.
        main.loadCallerInfo()
        AppHost.waitFor("credit") { main.sharedUser.callerInfo!!.credit == 10 }
        // Turning sw_record on makes every call placed below produce a recording.
        main.findViewById<CompoundButton>(R.id.sw_record).isChecked = true
        numbers.forEachIndexed { i, number ->
            main.findViewById<EditText>(R.id.et_call_num).setText(number)
            main.findViewById<View>(R.id.bt_call).performClick()
            // nextStartedActivity also removes the started call screen from the queue, so each
            // loop pass waits for its own call and not an earlier one.
            AppHost.waitFor("call") { shadowOf(main).nextStartedActivity != null }
        }
        // On Android the public Downloads folder lies in external storage (FileProvider's external-path).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    }

    /** Taps the Recordings tab and waits for [rows] rows. */
    private fun openTab(rows: Int) {
        val tabs = main.findViewById<TabLayout>(R.id.tl_tab_bottom_holder)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Recordings" }.select()
        AppHost.waitFor("rows") { list().count == rows }
    }

    private fun list() = main.findViewById<ListView>(R.id.lv_recordings)

    /** Taps row [position] and then the dialog's [button]. */
    private fun tap(position: Int, button: Int): Dialog {
        // performItemClick is given the row view, position and id, as a real tap would deliver
        // them.
        list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position))
        // The latest dialog is the row's action dialog that the item click opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(button).performClick()
        return dialog
    }

    private fun recordsLeft() = main.findViewById<TextView>(R.id.tv_records_left).text.toString()

    @Test
    fun listShowsTheUsersRecordingsWithRecordsLeft() {
        start(0, "5551234567", "5557654321")
        backend.grantCredit(email, 0, 3)   // known only to the list's answer, not to the caller info
        openTab(2)
        // The newest call comes first, so the second number dialled heads the list.
        assertEquals(listOf("5557654321", "5551234567"), (0..1).map { (list().getItemAtPosition(it) as Recording).dialout_num })
        // The label reads 3 while the caller info still says 0, which shows the label is updated
        // from the list's answer.
        assertEquals("Recordings left: 3", recordsLeft())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_recordings).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_no_records).visibility)
    }

    @Test
    fun noRecordingsShowsTheEmptyLayout() {
        start(0)
        openTab(0)
        AppHost.waitFor("empty layout") { main.findViewById<View>(R.id.rl_no_records).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_recordings).visibility)
    }

    @Test
    fun pagingAsksForTheNextPageWithTheLastUniqueidUntilAnEmptyPage() {
        start(0, "5551111111", "5552222222", "5553333333")
        // With three recordings and pages of two, the list needs three requests. The first carries
        // an empty offset, the second the uniqueid of the first page's last row, and the third
        // that of the second page's only row. The empty answer to the third ends paging.
        backend.setPageSize(2)
        openTab(3)
        val ids = backend.recordings(email).map { it.uniqueid() }
        val offsets = { backend.requests().filter { it["path"].asString == "get_call_history.php" }
            .map { it["body"].asJsonObject["offset_uniqueid"].asString } }
        AppHost.waitFor("third page") { offsets().size >= 3 }
        // The extra half second gives any fourth request time to arrive, and such a request would
        // make the equality below fail.
        val end = System.currentTimeMillis() + 500   // the empty third page must end paging
        AppHost.waitFor("more pages") { System.currentTimeMillis() > end }
        assertEquals(listOf("", ids[1], ids[0]), offsets())
    }

    @Test
    fun playWithoutCreditShowsThePurchasePopup() {
        start(0, "5551234567")
        openTab(1)
        val dialog = tap(0, R.id.dialog_recording_play)
        // The row dialog closes, the purchase popup takes its place, and no player screen is
        // started.
        assertEquals(false, dialog.isShowing)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("No recordings left", popup.findViewById<TextView>(R.id.tv_popup_title).text.toString())
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun playWithCreditOpensThePlayerOnTheDownloadUrlAndLowersTheCount() {
        start(2, "5551234567")
        openTab(1)
        tap(0, R.id.dialog_recording_play)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ActivityPlaySound::class.java.name, started.component!!.className)
        val id = backend.recordings(email)[0].uniqueid()
        // The player receives a download URL built from the server base, the recording's uniqueid
        // and the user's email.
        assertEquals(backend.baseUrl() + "download_recording.php?uniqueid=$id&user_id=$email", started.getStringExtra("url"))
        // The label drops from 2 to 1 at once; the server's count is awaited separately because a
        // request updates it.
        assertEquals("Recordings left: 1", recordsLeft())
        AppHost.waitFor("backend credit") { backend.recordingCredit(email) == 1 }
        val url = started.getStringExtra("url")!!
        // ShadowMediaPlayer prepares only sources it has info for; registering a 1000 ms clip with
        // no preparation delay lets the screen leave its loading state at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(1000, 0))
        var sound: ShadowMediaPlayer? = null
        // Captures the shadow of the player that the screen creates, so its state can be read
        // after pause and resume.
        ShadowMediaPlayer.setCreateListener { _, shadow -> sound = shadow }
        val screen = Robolectric.buildActivity(ActivityPlaySound::class.java, started).setup()
        val player = screen.get()
        AppHost.waitFor("playing") { player.findViewById<View>(R.id.pb_play_sound).visibility == View.GONE }
        // Tapping while the clip plays pauses it, and the button shows the play icon again.
        player.findViewById<View>(R.id.ib_play_sound).performClick()
        assertEquals(R.drawable.ic_icon_play, shadowOf(player.findViewById<ImageView>(R.id.ib_play_sound).drawable).createdFromResId)
        // Leaving and coming back keeps the user's pause.
        screen.pause().resume()
        assertEquals(ShadowMediaPlayer.State.PAUSED, sound!!.state)
    }

    @Test
    fun subscriberPlaysWithoutRecordingCredit() {
        start(0, "5551234567")
        backend.setSubscriptionStatus(email, "subscription_1", "new")
        main.loadCallerInfo()
        AppHost.waitFor("subscription") { main.sharedUser.callerInfo!!.subscribed.isNotEmpty() }
        openTab(1)
        tap(0, R.id.dialog_recording_play)
        assertEquals(ActivityPlaySound::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A subscription lets the player start without spending recording credit, so the count
        // stays at 0.
        assertEquals("Recordings left: 0", recordsLeft())
    }

    /**
     * Expects exactly one file in the Funcall folder under the public Downloads directory;
     * single() throws if there are none or several.
     */
    private fun downloaded(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Funcall")
            .listFiles()!!.single()

    @Test
    fun downloadWritesTheFileTheBackendServed() {
        start(1, "5551234567")
        openTab(1)
        tap(0, R.id.dialog_recording_download)
        val wav = backend.recordings(email)[0].wav()
        // runCatching keeps the wait going while the folder or file is still missing, or while the
        // bytes do not match yet.
        AppHost.waitFor("file") { runCatching { downloaded().readBytes().contentEquals(wav) }.getOrDefault(false) }
        // The saved file name must end in .mp3.
        assertTrue(downloaded().name.endsWith(".mp3"))
    }

    @Test
    fun shareOffersTheDownloadedFileThroughTheProvider() {
        start(1, "5551234567")
        openTab(1)
        tap(0, R.id.dialog_recording_share)
        // peek leaves the chooser in the queue so the next line can take it.
        AppHost.waitFor("chooser") { shadowOf(main).peekNextStartedActivity() != null }
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared Uri must carry the app's FileProvider authority.
        assertEquals("com.milavia.funcalls.provider", uri.authority)
        // Querying that Uri through the provider must report the downloaded file's name as its
        // display name.
        main.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(downloaded().name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
        }
        assertArrayEquals(backend.recordings(email)[0].wav(), downloaded().readBytes())
    }

    @Test
    fun deleteRemovesTheRowAndTheBackendsCopy() {
        start(0, "5551234567")
        openTab(1)
        tap(0, R.id.dialog_recording_delete)
        // Delete asks for confirmation, and only the positive button removes the row and the
        // server's copy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("row and backend copy gone") { list().adapter.isEmpty && backend.recordings(email).isEmpty() }
    }

    @Test
    fun callBackReachesTheCallRequest() {
        start(0, "5551234567")
        openTab(1)
        tap(0, R.id.dialog_recording_call)
        // The count is two because start() already placed one call; the second request is the
        // call-back, which dials the row's number.
        AppHost.waitFor("call request") { backend.callRequests(email).size == 2 }
        assertEquals("5551234567", backend.callRequests(email)[1]["dial_number"].asString)
    }

    @Test
    fun aFailedLoadLetsTheNextLoadThrough() {
        start(0, "5551234567")
        // Stopping the server makes the tab's first load fail, and the test then waits for the
        // refresh spinner to stop.
        backend.stop()
        openTab(0)
        AppHost.waitFor("failed load") { !(list().parent as SwipeRefreshLayout).isRefreshing }
        // backend.start() returns a server whose base URL may differ, so ApiClient is pointed at
        // it again.
        ApiClient.baseUrl = backend.start().baseUrl()
        // Selecting another tab first makes the next openTab a fresh selection, whose load must
        // not be blocked by the failed one.
        main.findViewById<TabLayout>(R.id.tl_tab_bottom_holder).getTabAt(0)!!.select()
        openTab(1)
    }
}

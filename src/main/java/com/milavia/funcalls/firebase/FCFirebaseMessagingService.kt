/*
 * Turns each incoming push message that carries a notification payload into a high-priority system
 * notification that opens ActivityMain, then sends a broadcast with action GET_CALLER_INFO.
 * Messages with only a data payload produce nothing. When the push token changes, the service
 * stores it in sharedUser and then hands it to ApiClient for registration, so sharedUser must be
 * assigned before onNewToken runs.
 */
package com.`milavia`.funcalls.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.`milavia`.funcalls.R
import com.`milavia`.funcalls.activities.ActivityMain
import com.`milavia`.funcalls.network.ApiClient
import com.google.firebase.messaging.RemoteMessage
import app.inject.EventLogger
import app.inject.UserPrefs

class FCFirebaseMessagingService : ManagedMessagingService() {

    private fun showNotification(title: String, body: String) {

        val manager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification must name an existing channel, and creating a
            // channel whose id already exists does not add a second one.
            val channel = NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }
        val bigStyle = NotificationCompat.BigTextStyle().bigText(title)
        val builder =
            NotificationCompat.Builder(this, "1").setSmallIcon(R.drawable.p_icon).setContentText(body)
                .setContentTitle(title).setAutoCancel(true).setStyle(bigStyle)
                .setChannelId("channel-01").setDefaults(Notification.DEFAULT_ALL)
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        val notifyIntent = Intent(
            this,
            ActivityMain::class.java
        )
        notifyIntent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val contentIntent = PendingIntent.getActivity(
            this, 0, notifyIntent, 0
        )
        builder.setContentIntent(contentIntent)
        try {
            // The fixed id 0 makes each new message replace the previous notification instead of
            // stacking a new one.
            manager.notify(0, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This broadcast is sent even when posting the notification failed, because that exception
        // is caught above.
        val intent = Intent()
        intent.action = GET_CALLER_INFO
        sendBroadcast(intent)
    }

    lateinit var funcallLogger: EventLogger

    lateinit var sharedUser: UserPrefs

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.notification?.let { showNotification(it.title, it.body) }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is saved locally before the server call, so it is stored even if registration
        // later fails.
        sharedUser.setToken(token)
        ApiClient.sendRegistrationToServer(this, sharedUser, token)
    }

    companion object {
        const val GET_CALLER_INFO: String = "get_caller_info"
    }
}

/*
 * Test helper that each test calls from its setup. start prepares the process and launches the
 * backend, then returns it for the test to stop. network toggles connectivity, and waitFor pumps
 * the main looper while background threads finish. The application is read from the test provider
 * on every access, so it always refers to the current test's app.
 */
package com.milavia.funcalls

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.milavia.funcalls.network.ApiClient
import com.milavia.funcalls.voip.VoipCallManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.welrivel.service.ABTOSipService

/**
 * The host's part, as Android and the outside world would do it: the backend stand-in on 127.0.0.1,
 * a network, granted permissions, main-thread callbacks for Retrofit, the bound SIP service.
 */
object AppHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun start(): BackendServer {
        // Retrofit posts callbacks to the main thread only on Dalvik; it decides when its Platform loads.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            // Loading the class here runs its static setup while the property reads Dalvik, so the
            // main-thread callback executor is the one chosen.
            Class.forName("retrofit2.Platform")
        } finally {
            // Restored in finally, so the rest of the run sees the real VM name even if loading
            // throws.
            System.setProperty("java.vm.name", vmName)
        }
        val backend = BackendServer().start()
        // Points the API client at the local backend before any screen makes a request.
        ApiClient.baseUrl = backend.baseUrl()
        network(true)
        // Granted up front so no screen stops at a permission prompt.
        shadowOf(app).grantPermissions(
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
        )
        val sip = ComponentName(app, ABTOSipService::class.java)
        // An intent with this action now binds to the SIP binder instead of finding no service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, ABTOSipService::class.java).setAction("org.welrivel.service.ABTOSipService"),
            sip, ABTOSipService.getBinder()
        )
        // The call manager is a process singleton; each test's app gets a new one.
        VoipCallManager.Companion.javaClass.superclass.getDeclaredField("instance").apply {
            // getDeclaredField ignores visibility, but writing the field still needs access
            // opened.
            isAccessible = true
            set(VoipCallManager.Companion, null)
        }
        return backend
    }

    fun network(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setDefaultNetworkActive(on)
        // Turning the network off only marks the default network inactive; capabilities set
        // earlier stay as they were.
        if (on) {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }
    }

    /** Runs the main looper until the condition holds (backend answers arrive on other threads). */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // Ten seconds, counted from the start of this call.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling first lets posted callbacks run, so a condition that already holds returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Past the limit, check throws IllegalStateException naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // A short sleep gives backend threads time to post their results.
            Thread.sleep(10)
        }
    }
}

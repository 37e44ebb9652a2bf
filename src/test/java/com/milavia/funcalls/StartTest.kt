/*
 * Checks that ActivityMain starts under the MyApp application class, receives its injected fields
 * and inflates the main layout, then finishes its first caller-info load.
 */
package com.milavia.funcalls

import app.inject.UserPrefs
import com.milavia.funcalls.activities.ActivityMain
import com.milavia.funcalls.commons.MyApp
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsThroughMyAppAndTheComponentAndShowsTheMainLayout() {
        AppHost.start()
        UserPrefs(AppHost.app).setPrivacyPolicyAccepted(true)
        // AppHost.app must be an instance of MyApp, since injection depends on it.
        assertTrue(AppHost.app is MyApp)
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Injected by the component: one UserPrefs for the app.
        assertNotNull(activity.funcallLogger)
        assertNotNull(activity.findViewById(R.id.vp_suggestions_holder))
        AppHost.waitFor("caller info") { activity.sharedUser.callerInfo != null }
    }
}

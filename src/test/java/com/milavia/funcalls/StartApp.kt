/*
 * Starts the app's launcher activity the way a device would and prints the visible view tree once
 * the caller info has loaded. The launcher class comes from the package manager's launch intent,
 * so the output follows the activity the manifest marks as launcher. print() walks the tree depth
 * first and indents each level by two spaces.
 */
package com.milavia.funcalls

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.inject.UserPrefs
import com.milavia.funcalls.activities.ActivityMain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start example (README): runs the launcher activity in its host against the backend stand-in
 * and prints what the resumed screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = AppHost.start()
        // The user accepted the privacy policy on an earlier start.
        UserPrefs(AppHost.app).setPrivacyPolicyAccepted(true)
        val intent = AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        AppHost.waitFor("caller info") { (activity as ActivityMain).sharedUser.callerInfo != null }
        println("Resumed: ${activity.javaClass.name}")
        print(activity.window.decorView, "")
        backend.stop()
    }

    private fun print(view: View, indent: String) {
        // Hidden views are skipped together with their children.
        if (!view.isShown) return
        // Only positive ids are looked up, and a failed lookup prints no id.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}

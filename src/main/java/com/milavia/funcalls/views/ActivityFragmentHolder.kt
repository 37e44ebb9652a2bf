/*
 * Hosts one fragment chosen at launch: onCreate inflates the layout, sets the title from the
 * "fragment_title" extra, then builds the fragment class named by the "fragment" extra and adds it
 * to the container. Activity results that reach this activity are passed on to every attached
 * fragment.
 */
package com.`milavia`.funcalls.views

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.`milavia`.funcalls.R
import app.binding.ActivityHolderBinding

class ActivityFragmentHolder : ManagedAppCompatActivity() {
    private lateinit var binding: ActivityHolderBinding

    private fun showFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // An attached fragment is brought forward by hiding every fragment, itself included, and
        // then showing it again in the same transaction.
        if (fragment.isAdded) {
            for (frg in supportFragmentManager.fragments) {
                fragmentTransaction.hide(frg)
            }
            fragmentTransaction.show(fragment)
        } else {
            // New fragments get the intent extras and are tagged with their class name
            fragment.arguments = intent.extras
            fragmentTransaction.add(
                R.id.fl_event_container,
                fragment,
                fragment::class.java.name
            )
        }

        // The commit is scheduled, not run at once, so the fragment appears after the current
        // main-thread work ends.
        fragmentTransaction.commit()
    }

    // The fragment class named in the intent is created by reflection
    private fun loadFragmentFromIntent() {
        val fragmentTitle = intent.getStringExtra("fragment_title")
        binding.title.text = fragmentTitle

        try {
            intent.getStringExtra("fragment")?.let {
                // Nothing is shown if the "fragment" extra is absent. The named class needs a
                // public no-argument constructor. If it cannot be found or built, the error is
                // only printed and the container stays empty.
                showFragment(Class.forName(it).newInstance() as Fragment)
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment list can hold null entries, hence the safe call.
        for (frg in supportFragmentManager.fragments) {
            frg?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHolderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run after binding is set, because loading writes binding.title.
        loadFragmentFromIntent()
    }
}

/*
 * Checks that a start with nothing stored ends on the login screen, and provides start(), which
 * other tests use to run the app from its launcher. start() builds SplashActivity, then repeatedly
 * takes the intent each activity starts and builds that activity from it, idling the main looper
 * in short steps between checks. describe() flattens a screen's visible texts and attached
 * fragment names for printing.
 */
package com.quavedor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quavedor.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: SplashActivity, the launcher, runs until it settles; prints what the screen then shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startWithoutStoredLoginEndsOnTheLoginScreen() {
        val screen = start()
        assertEquals(LoginActivity::class.java, screen.javaClass)
        for (field in listOf(R.id.edt_mail, R.id.edt_pwd, R.id.btn_sign_in)) assertTrue(screen.findViewById<View>(field).isShown)
        println(describe(screen))
    }

    companion object {
        /** Runs the launcher and each activity it opens, as Android would, until one opens no other. */
        fun start(): Activity {
            // Accessing Shop.host runs Shop's initializer, which starts the server and sets
            // quavedor.api.host before the app reads it.
            Shop.host
            // The provider through which Picasso gets its context, as Android would create it from the manifest.
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            while (true) {
                // Taking the intent removes it from the shadow, so each started activity is
                // followed only once.
                var next = shadowOf(activity).nextStartedActivity
                // These are wall-clock limits. The splash gets 20 seconds for its network calls,
                // and each later screen gets 2 seconds to start another before it counts as the
                // final screen.
                val end = System.currentTimeMillis() + if (activity is SplashActivity) 20000 else 2000
                while (next == null && System.currentTimeMillis() < end) {
                    // Because the condition is already true, waitUntil makes one step: 100 ms of
                    // main-looper time, then return.
                    Shop.waitUntil(seconds = 1) { true }
                    next = shadowOf(activity).nextStartedActivity
                }
                if (next == null) return activity
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                // Building from the intent passes its extras to the new activity.
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
        }

        fun describe(activity: Activity): String {
            val texts = ArrayList<String>()
            fun walk(v: View) {
                // A view that is not VISIBLE is skipped together with all its children.
                if (v.visibility != View.VISIBLE) return
                // A TextView contributes its text, or its hint when the text is empty, and blank
                // results are dropped.
                if (v is TextView) (v.text.toString().ifEmpty { v.hint?.toString() ?: "" }).let { if (it.isNotBlank()) texts.add(it) }
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            // Gives null for an activity without a fragment manager, which is printed as an empty
            // list.
            val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.map { it.javaClass.simpleName }
            return "Activity: ${activity.javaClass.simpleName}\nFragments: ${fragments ?: emptyList<String>()}\nTexts: $texts"
        }
    }
}

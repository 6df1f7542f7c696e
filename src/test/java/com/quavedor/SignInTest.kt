package com.quavedor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.robolectric.RuntimeEnvironment
import com.quavedor.activity.DashBoardActivity
import com.quavedor.activity.LoginActivity
import com.quavedor.utils.MySharedPreferance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())

    @Test
    fun startWithStoredLoginLogsInAgainAndOpensTheDashboard() {
        val email = Shop.newUser()
        prefs.savePreferancce(prefs.email, email)
        prefs.savePreferancce(prefs.password, "secret1")
        val screen = StartTest.start()
        assertEquals(DashBoardActivity::class.java, screen.javaClass)
        assertTrue(prefs.getPreferancceString(prefs.access_token)!!.isNotEmpty())
        assertTrue(prefs.getPreferancceString(prefs.category)!!.contains("category_name"))
    }

    @Test
    fun loginChecksFieldsShowsTheServerErrorStoresTheLoginAndPrefillsTheEmailNextStart() {
        val email = Shop.newUser()
        val login = StartTest.start() as LoginActivity
        val mail = login.findViewById<EditText>(R.id.edt_mail)
        val pwd = login.findViewById<EditText>(R.id.edt_pwd)
        fun signIn(m: String, p: String, shows: String) {
            mail.setText(m); pwd.setText(p)
            login.findViewById<View>(R.id.btn_sign_in).performClick()
            Shop.waitUntil(shows) { shows in snackbars(login.window.decorView) }
        }
        signIn("ann@example", "secret1", "Enter Valid Email")
        signIn(email, "abc", "Password length should be 6")
        signIn(email, "wrong12", "Wrong password; try again or use Forgot password")
        signIn(email, "secret1", "")
        Shop.waitUntil("dashboard") { opened(login) == DashBoardActivity::class.java.name }
        assertEquals(email, prefs.getPreferancceString(prefs.email))
        assertEquals("secret1", prefs.getPreferancceString(prefs.password))
        assertTrue(prefs.getPreferancceString(prefs.access_token)!!.isNotEmpty())
        assertTrue(prefs.getPreferancceString(prefs.profile_data)!!.contains(email))
        assertTrue(prefs.getPreferancceString(prefs.banner)!!.startsWith("["))

        // The password changes elsewhere: the next start's own login is refused and the login screen has the e-mail.
        val otp = Shop.call("POST", "forgetpassword", "email" to email).getString("OTP")
        Shop.call("POST", "forgetpassword/update", "email" to email, "otp" to otp, "password" to "other12")
        val next = StartTest.start() as LoginActivity
        assertEquals(email, next.findViewById<EditText>(R.id.edt_mail).text.toString())
    }

    @Test
    fun signUpRegistersVerifiesTheCodeLogsInAndOpensTheDashboard() {
        val taken = Shop.newUser()
        val login = StartTest.start() as LoginActivity
        val form = tap(login, R.id.tv_sign_up, "SignUpDialogFragment")
        val email = "new.${System.nanoTime()}@example.com"
        fun submit(m: String, shows: String) {
            form.findViewById<EditText>(R.id.edt_email).setText(m)
            form.findViewById<View>(R.id.tv_submit).performClick()
            Shop.waitUntil(shows) { shows in snackbars(form.rootView) }
        }
        form.findViewById<EditText>(R.id.edt_first_name).setText("Bea")
        form.findViewById<EditText>(R.id.edt_last_name).setText("Roy")
        form.findViewById<EditText>(R.id.edt_phone).setText("9123456780")
        form.findViewById<EditText>(R.id.edt_pwd).setText("pass123")
        submit("bea@", "Enter Valid Email")
        submit(taken, "An account with $taken already exists; log in, or use Forgot password")
        submit(email, "")
        Shop.waitUntil("verify dialog") { login.supportFragmentManager.findFragmentByTag("SignUpVerifyDialogFragment") != null }
        Shop.waitUntil("dashboard") { opened(login) == DashBoardActivity::class.java.name }
        assertEquals(email, prefs.getPreferancceString(prefs.email))
        assertEquals("pass123", prefs.getPreferancceString(prefs.password))
        val profile = Shop.call("POST", "login", "email" to email, "password" to "pass123").getJSONObject("profile")
        assertEquals("Bea Roy 9123456780", profile.getString("first_name") + " " + profile.getString("last_name") + " " + profile.getString("phone"))
    }

    @Test
    fun forgotPasswordShowsTheCodeRefusesAWrongOneAndSetsTheNewPassword() {
        val email = Shop.newUser()
        val login = StartTest.start() as LoginActivity
        val v = tap(login, R.id.tv_forgot_password, "ForgotPasswordDialogFragment")
        v.findViewById<EditText>(R.id.edt_email).setText(email)
        v.findViewById<View>(R.id.tv_submit).performClick()
        val shown = v.findViewById<TextView>(R.id.tv_otp)
        Shop.waitUntil("code") { shown.text.startsWith("Your otp: ") }
        val otp = shown.text.removePrefix("Your otp: ").toString()
        fun submit(code: String) {
            listOf(R.id.editTextone, R.id.editTexttwo, R.id.editTextthree, R.id.editTextfour, R.id.editTextfive, R.id.editTextsix)
                .forEachIndexed { i, id -> v.findViewById<EditText>(id).setText(code[i].toString()) }
            v.findViewById<EditText>(R.id.edt_pwd).setText("fresh12")
            v.findViewById<View>(R.id.tv_submit).performClick()
        }
        submit(if (otp == "000000") "111111" else "000000")
        val wrong = "Wrong code; enter the code from Forgot password for $email"
        Shop.waitUntil(wrong) { wrong in snackbars(v.rootView) }
        submit(otp)
        Shop.waitUntil("dismissed") { login.supportFragmentManager.findFragmentByTag("ForgotPasswordDialogFragment") == null }
        assertTrue(Shop.call("POST", "login", "email" to email, "password" to "fresh12").has("access_token"))
        assertFalse(Shop.call("POST", "login", "email" to email, "password" to "secret1").has("access_token"))
    }

    @Test
    fun phoneCodeShowsTheCallbacksToast() {
        val login = StartTest.start() as LoginActivity
        login.send_otp()
        Shop.waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "onCodeSent" }
    }

    /** Taps the view [id] of the login screen and answers the view of the dialog it opens under [tag]. */
    private fun tap(activity: LoginActivity, id: Int, tag: String): View {
        activity.findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun opened(activity: Activity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    /** Texts of the snackbars shown in the window of [root]; "" stands for none expected yet. */
    private fun snackbars(root: View): List<String> {
        val texts = arrayListOf("")
        fun walk(v: View) {
            if (v.id == com.google.android.material.R.id.snackbar_text) texts.add((v as TextView).text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }
}

/*
 * Drives the app's sign-in, sign-up, forgot-password and phone-code paths against the shop server
 * that Shop starts. Most tests create a user through Shop, reach the login screen with
 * StartTest.start(), fill in views and tap buttons, then poll with Shop.waitUntil for a snackbar
 * text, a dialog or the next activity the screen starts. Results are checked in the stored
 * preferences and also by calling the server directly, for example by logging in with an old and a
 * new password. The private helpers at the end type codes, open dialogs, and read snackbars and
 * started activities from the view tree.
 */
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
import com.quavedor.dialogfragment.SignUpVerifyDialogFragment
import com.quavedor.utils.MySharedPreferance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Reads the same stored values the app writes, so the assertions can check what login and
     * sign-up left behind.
     */
    private val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())

    @Test
    fun startWithAStoredTokenReEntersWithItDropsAnOldStoredPasswordAndOpensTheDashboard() {
        val email = Shop.newUser()
        Shop.storeLogin(prefs, email)
        // Kept so the test can check below that the start leaves this stored token unchanged.
        val token = prefs.getPreferancceString(prefs.access_token)
        // A password left in storage is expected to be cleared by the start, so it reads back as
        // an empty string.
        prefs.savePreferancce(prefs.password, "secret1")
        val screen = StartTest.start()
        assertEquals(DashBoardActivity::class.java, screen.javaClass)
        assertEquals(token, prefs.getPreferancceString(prefs.access_token))
        assertEquals("", prefs.getPreferancceString(prefs.password))
        // The start is expected to have fetched and stored master data whose category list
        // contains the text category_name.
        assertTrue(prefs.getPreferancceString(prefs.category)!!.contains("category_name"))
    }

    @Test
    fun loginChecksFieldsShowsTheServerErrorStoresTheLoginButNoPasswordAndPrefillsTheEmailNextStart() {
        val email = Shop.newUser("mail.shop-2.example.com")
        val login = StartTest.start() as LoginActivity
        val mail = login.findViewById<EditText>(R.id.edt_mail)
        val pwd = login.findViewById<EditText>(R.id.edt_pwd)
        // Each attempt waits for its expected snackbar text. Because snackbars() always includes
        // "", passing "" returns at the first check, as in the correct sign-in below, and success
        // is then judged by the started activity.
        fun signIn(m: String, p: String, shows: String) {
            mail.setText(m); pwd.setText(p)
            login.findViewById<View>(R.id.btn_sign_in).performClick()
            Shop.waitUntil(shows) { shows in snackbars(login.window.decorView) }
        }
        signIn("ann@example", "secret1", "Enter Valid Email")
        signIn(email, "abc", "Password length should be 6")
        // The server's own error message for a wrong password is expected word for word in the
        // snackbar.
        signIn(email, "wrong12", "Wrong password; try again or use Forgot password")
        signIn(email, "secret1", "")
        // Success shows only as the dashboard intent that the login screen starts.
        Shop.waitUntil("dashboard") { opened(login) == DashBoardActivity::class.java.name }
        assertEquals(email, prefs.getPreferancceString(prefs.email))
        assertEquals("", prefs.getPreferancceString(prefs.password))
        assertTrue(prefs.getPreferancceString(prefs.access_token)!!.isNotEmpty())
        assertTrue(prefs.getPreferancceString(prefs.profile_data)!!.contains(email))
        // The banner list is stored as JSON array text.
        assertTrue(prefs.getPreferancceString(prefs.banner)!!.startsWith("["))

        // The session ends elsewhere: the next start's master data call with the token is refused, and the login
        // screen has the e-mail.
        Shop.call("POST", "logout", "token" to prefs.getPreferancceString(prefs.access_token)!!)
        // Because the server refuses the token, the launcher path ends on the login screen instead
        // of the dashboard, with the e-mail field filled from storage.
        val next = StartTest.start() as LoginActivity
        assertEquals(email, next.findViewById<EditText>(R.id.edt_mail).text.toString())
    }

    @Test
    fun signUpRegistersVerifiesTheMailedCodeLogsInAndOpensTheDashboard() {
        val taken = Shop.newUser()
        val login = StartTest.start() as LoginActivity
        val form = tap(login, R.id.tv_sign_up, "SignUpDialogFragment")
        // Mixed case and a unique nanosecond part make each run register a fresh address. Later
        // assertions expect it back exactly as typed.
        val email = "New.${System.nanoTime()}@Mail.Shop-2.Example.com"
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
        // An address already registered by newUser gets the server's duplicate-account message.
        submit(taken, "An account with $taken already exists; log in, or use Forgot password")
        submit(email, "")
        Shop.waitUntil("verify dialog") { login.supportFragmentManager.findFragmentByTag("SignUpVerifyDialogFragment") != null }
        val v = (login.supportFragmentManager.findFragmentByTag("SignUpVerifyDialogFragment") as DialogFragment).requireView()
        // The code is in the mail only: the dialog neither shows nor sends it by itself.
        assertEquals("Enter the code mailed to $email", v.findViewById<TextView>(R.id.tv_title).text.toString())
        // Lets three seconds of main-looper time pass, so a dialog that filled in the code or
        // moved on by itself would fail the checks that follow.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals("", v.findViewById<EditText>(R.id.editTextone).text.toString())
        assertNull(opened(login))
        val code = Shop.mail(email)
        // Picks a code that surely differs from the mailed one: "111111" if the mail holds
        // "000000", otherwise "000000".
        typeCode(v, if (code == "000000") "111111" else "000000", R.id.tv_apply)
        val wrong = "Wrong code for $email; enter the code mailed at sign-up"
        Shop.waitUntil(wrong) { wrong in snackbars(v.rootView) }
        typeCode(v, code, R.id.tv_apply)
        Shop.waitUntil("dashboard") { opened(login) == DashBoardActivity::class.java.name }
        assertEquals(email, prefs.getPreferancceString(prefs.email))
        assertEquals("", prefs.getPreferancceString(prefs.password))
        // Logging in with the password typed into the form shows it was registered, and the
        // profile must hold the name and phone from the form.
        val profile = Shop.call("POST", "login", "email" to email, "password" to "pass123").getJSONObject("profile")
        assertEquals("Bea Roy 9123456780", profile.getString("first_name") + " " + profile.getString("last_name") + " " + profile.getString("phone"))
    }

    @Test
    fun forgotPasswordMailsTheCodeRefusesAWrongOneAndSetsTheNewPassword() {
        val email = Shop.newUser()
        val login = StartTest.start() as LoginActivity
        val v = tap(login, R.id.tv_forgot_password, "ForgotPasswordDialogFragment")
        // Upper-casing the e-mail checks that the lookup accepts a different case. The prompt and
        // the error message must echo the address as typed.
        v.findViewById<EditText>(R.id.edt_email).setText(email.uppercase())
        v.findViewById<View>(R.id.tv_submit).performClick()
        val shown = v.findViewById<TextView>(R.id.tv_otp)
        Shop.waitUntil("prompt") { shown.text.toString() == "Enter the code mailed to ${email.uppercase()}" }
        val otp = Shop.mail(email)
        fun submit(code: String) {
            v.findViewById<EditText>(R.id.edt_pwd).setText("fresh12")
            typeCode(v, code, R.id.tv_submit)
        }
        // A code sure to be wrong, chosen the same way as in the sign-up test.
        submit(if (otp == "000000") "111111" else "000000")
        val wrong = "Wrong code; enter the code from Forgot password for ${email.uppercase()}"
        Shop.waitUntil(wrong) { wrong in snackbars(v.rootView) }
        submit(otp)
        // The dialog leaving the fragment manager is the only sign of success this test waits for.
        Shop.waitUntil("dismissed") { login.supportFragmentManager.findFragmentByTag("ForgotPasswordDialogFragment") == null }
        // The new password must give a token and the old one must not.
        assertTrue(Shop.call("POST", "login", "email" to email, "password" to "fresh12").has("access_token"))
        assertFalse(Shop.call("POST", "login", "email" to email, "password" to "secret1").has("access_token"))
    }

    @Test
    fun phoneCodeShowsTheCallbacksToast() {
        val login = StartTest.start() as LoginActivity
        // Calls the screen's phone-code method directly. The test expects the code-sent callback
        // to be reached and shown as a toast with the text "onCodeSent".
        login.send_otp()
        Shop.waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "onCodeSent" }
    }

    @Test
    fun theVerifyDialogClosesWhenItsScreenIsRecreated() {
        // Touching Shop.host runs Shop's initializer, which starts the server and sets
        // quavedor.api.host before the activity is built.
        Shop.host
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        SignUpVerifyDialogFragment("ann@example.com", "123456", "pass123").show(screen.get().supportFragmentManager, "SignUpVerifyDialogFragment")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Recreation destroys and rebuilds the activity, and the dialog must not come back with
        // it.
        screen.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("SignUpVerifyDialogFragment"))
    }

    /** Types [code] into the six code boxes of the dialog view [v] and taps [button]. */
    private fun typeCode(v: View, code: String, button: Int) {
        // The code needs at least six characters or code[i] throws; characters after the sixth are
        // ignored.
        listOf(R.id.editTextone, R.id.editTexttwo, R.id.editTextthree, R.id.editTextfour, R.id.editTextfive, R.id.editTextsix)
            .forEachIndexed { i, id -> v.findViewById<EditText>(id).setText(code[i].toString()) }
        v.findViewById<View>(button).performClick()
    }

    /** Taps the view [id] of the login screen and answers the view of the dialog it opens under [tag]. */
    private fun tap(activity: LoginActivity, id: Int, tag: String): View {
        activity.findViewById<View>(id).performClick()
        // Runs the pending fragment transaction so the dialog is attached. If no fragment has the
        // tag [tag], the cast below fails.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /**
     * Peeks at the next started intent without taking it, so repeated polls see the same one.
     * Gives null if no activity has been started.
     */
    private fun opened(activity: Activity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    /** Texts of the snackbars shown in the window of [root]; "" stands for none expected yet. */
    private fun snackbars(root: View): List<String> {
        // The "" seed lets callers pass "" to wait for nothing.
        val texts = arrayListOf("")
        fun walk(v: View) {
            // Matches Material's snackbar text view id anywhere under [root].
            if (v.id == com.google.android.material.R.id.snackbar_text) texts.add((v as TextView).text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }
}

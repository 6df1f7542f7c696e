/*
 * Robolectric tests that run the real DashBoardActivity against a test server reached through
 * Shop. start makes a fresh user, lets a test seed server data with that user's token, stores the
 * login and launches the app, so each test begins from the first screen already signed in. Helpers
 * open drawer entries, wait for the current fragment's view, read the latest custom toast and wait
 * for RecyclerView rows to be bound. server() reads the address list straight from the server, so
 * each step in the app can be checked against stored data. Every wait goes through Shop.waitUntil
 * with a label.
 */
package com.quavedor

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.activity.DashBoardActivity
import com.quavedor.dialogfragment.DrawerDialogFragment
import com.quavedor.fragment.AddNewAddressFragment
import com.quavedor.fragment.EditProfileFragment
import com.quavedor.fragment.MyAddressFragment
import com.quavedor.fragment.NotificationListFragment
import com.quavedor.fragment.ProfileFragment
import com.quavedor.fragment.UpdateAddressFragment
import com.quavedor.utils.MySharedPreferance
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** J22-J25: profile, password, edit profile with a picture, my addresses, notifications; each from the start. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Preferences object on the application context, used to read the token and profile the app
     * has stored.
     */
    private val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
    private lateinit var email: String
    private lateinit var dash: DashBoardActivity

    /**
     * Seeding runs before the login is stored and the activity started, so the first screens
     * already load the seeded data.
     */
    private fun start(setUp: (String) -> Unit = {}) {
        email = Shop.newUser()
        setUp(Shop.token(email))
        Shop.storeLogin(prefs, email)
        dash = StartTest.start() as DashBoardActivity
    }

    /**
     * Fails with a NullPointerException if no token is stored.
     */
    private fun token() = prefs.getPreferancceString(prefs.access_token)!!

    /** Opens the drawer with the menu icon and taps its entry; answers the screen it opens once shown. */
    private fun drawer(entry: String): View {
        dash.findViewById<View>(R.id.iv_menu).performClick()
        var rv: RecyclerView? = null
        Shop.waitUntil("the drawer") {
            // The drawer is found by its fragment tag; the wait ends once its menu list has at
            // least one laid-out row.
            rv = (dash.supportFragmentManager.findFragmentByTag("DrawerDialogFragment") as? DrawerDialogFragment)
                ?.view?.findViewById(R.id.rv_left_menu)
            (rv?.childCount ?: 0) > 0
        }
        val rows = (0 until rv!!.childCount).map { rv!!.getChildAt(it) }
        // The row whose tv_option text equals entry is chosen and its ll_total clicked; first
        // throws if no row matches.
        rows.first { it.findViewById<TextView>(R.id.tv_option).text == entry }.findViewById<View>(R.id.ll_total).performClick()
        return screen()
    }

    private fun screen(): View {
        // A non-null view means the current fragment has finished onCreateView, so its widgets can
        // be read.
        Shop.waitUntil("the screen") { dash.currentFragment.view != null }
        return dash.currentFragment.requireView()
    }

    /**
     * Text of the most recent toast's custom txtvw label, or null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtvw)?.text?.toString()

    /**
     * The label is built once, before waiting, so it names the toast that was showing when the
     * wait began.
     */
    private fun waitToast(text: String) = Shop.waitUntil("toast \"$text\" (last: ${toast()})") { toast() == text }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    private fun rows(v: View, id: Int, count: Int): List<View> {
        val rv = v.findViewById<RecyclerView>(id)
        // Waits until the adapter holds exactly count items and each position has a bound view
        // holder; for count 2, positions 0 and 1 must both be laid out, so the returned item views
        // can be tapped.
        Shop.waitUntil("$count rows") { rv.adapter?.itemCount == count && (0 until count).all { rv.findViewHolderForAdapterPosition(it) != null } }
        return (0 until count).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Address fields passed to address/add with the spread operator; each test adds its own name
     * per address.
     */
    private val fields = arrayOf("contact_no" to "9876543210", "address_line_2" to "Main Road", "city" to "Pune",
        "state" to "MH", "pincode" to "411001", "landmark" to "Park", "address_type" to "1")

    /**
     * The server's address list in its own order; the tests index it in the order the addresses
     * were added.
     */
    private fun server() = Shop.call("GET", "address/get", "token" to token()).getJSONArray("address_list")
        .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /** The app goes to the background and comes back: the activity, and its fragments with it, stop and start again. */
    private fun leaveAndReturn() = Instrumentation().run {
        // The five callbacks run in the order that a real trip to the background and back brings,
        // all on this thread.
        callActivityOnPause(dash); callActivityOnStop(dash); callActivityOnRestart(dash); callActivityOnStart(dash); callActivityOnResume(dash)
    }

    @Test
    fun profileShowsAndTheWrongOldPasswordIsRefused() {
        start()
        val v = drawer("My Account")
        assertTrue(dash.currentFragment is ProfileFragment)
        Shop.waitUntil("the profile") { v.text(R.id.tv_email) == email }
        assertEquals("Ann Lee", v.text(R.id.tv_name))
        assertEquals("9876543210", v.text(R.id.tv_phone))

        // A wrong old password must be refused by the server and its message shown; the
        // new-password field keeps its text, so the retry retypes only the old one.
        v.type(R.id.edt_old_password, "wrong1")
        v.type(R.id.edt_new_password, "secret2")
        v.tap(R.id.btn_change_password)
        waitToast("The old password is wrong; enter your current password")

        v.type(R.id.edt_old_password, "secret1")
        v.tap(R.id.btn_change_password)
        waitToast("Password changed")
        // Signing in with the new password proves the server stored it.
        assertTrue(Shop.call("POST", "login", "email" to email, "password" to "secret2").has("access_token"))
        // No password is kept on the device; the next start enters with the stored token.
        assertEquals("", prefs.getPreferancceString(prefs.password))
    }

    @Test
    fun editProfileSavesNameAndPhoneAndThePickedPicture() {
        start()
        // The profile must be loaded first, since the edit button reads the stored profile.
        drawer("My Account").let { Shop.waitUntil("the profile") { it.text(R.id.tv_email) == email }; it.tap(R.id.btn_edit_profile) }
        val v = screen()
        assertTrue(dash.currentFragment is EditProfileFragment)
        assertEquals("Ann", v.text(R.id.edt_first_name))
        v.type(R.id.edt_first_name, "Maya")
        v.type(R.id.edt_phone, "9123456780")

        // Pick a picture from the gallery; the cropper stand-in hands it back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        v.tap(R.id.profile_image)
        // Item 1 of the picture dialog starts the gallery pick, which the next assertion confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val picture = URL(Shop.host + "/images/pick.png").readBytes()
        // The picture is also written to the cache, so the content Uri built from this path names
        // a real file.
        val file = File(dash.cacheDir, "pick.png").apply { writeBytes(picture) }
        val pick = shadowOf(dash).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The gallery answers a content Uri (the file's path on the gallery's authority), readable as a stream.
        val picked = Uri.parse("content://gallery" + file.path)
        // Registering the stream lets the app's content resolver read the picked bytes.
        shadowOf(dash.contentResolver).registerInputStream(picked, picture.inputStream())
        shadowOf(dash).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(dash).nextStartedActivityForResult.intent
        // The crop request runs in a real CropImageActivity under Robolectric; its result code and
        // intent are handed back as the crop result.
        val cropper = shadowOf(Robolectric.buildActivity(CropImageActivity::class.java, crop).setup().get())
        shadowOf(dash).receiveResult(crop, cropper.resultCode, cropper.resultIntent)

        v.tap(R.id.btn_update)
        waitToast("Profile updated")
        // Back on the profile, which shows the server's new profile.
        Shop.waitUntil("the new profile") { dash.currentFragment is ProfileFragment && dash.currentFragment.view?.text(R.id.tv_name) == "Maya Lee" }
        val profile = Shop.call("GET", "profile", "token" to token()).getJSONObject("profile")
        assertEquals("9123456780", profile.getString("phone"))
        // Returning to the profile reloads it, and get_profile stores the new first name in
        // preferences.
        assertEquals("Maya", JSONObject(prefs.getPreferancceString(prefs.profile_data)).getString("first_name"))
        // Served where the app looks for it: its store address with the picture's name.
        assertArrayEquals(picture, URL(Shop.host + "/store/" + profile.getString("profile_picture")).readBytes())
    }

    @Test
    fun myAddressesSetDefaultEditDeleteAndAdd() {
        // A is added before B, so server()[0] is A and server()[1] is B throughout.
        start { t -> for (n in listOf("A", "B")) Shop.call("POST", "address/add", "token" to t, "name" to n, *fields) }
        var v = drawer("My Address")
        assertTrue(dash.currentFragment is MyAddressFragment)

        // A row tap makes B the default.
        rows(v, R.id.rv_my_address, 2)[1].tap(R.id.ll_total_cell)
        waitToast("Default address set")
        // is_primary is "0" or "1" text per address; after the tap only B is primary.
        assertEquals(listOf("0", "1"), server().map { it.getString("is_primary") })
        assertEquals(listOf(false, true), rows(v, R.id.rv_my_address, 2).map { it.findViewById<ToggleButton>(R.id.tb_radio).isChecked })
        // A's toggle makes A the default again.
        rows(v, R.id.rv_my_address, 2)[0].tap(R.id.tb_radio)
        // Polled rather than asserted once, because the toggle's request and the list refresh
        // finish asynchronously.
        Shop.waitUntil("A the default") { server().map { it.getString("is_primary") } == listOf("1", "0") }
        Shop.waitUntil("A's toggle checked") { rows(v, R.id.rv_my_address, 2).map { it.findViewById<ToggleButton>(R.id.tb_radio).isChecked } == listOf(true, false) }

        // Edit B's city.
        rows(v, R.id.rv_my_address, 2)[1].tap(R.id.iv_edit)
        v = screen()
        assertTrue(dash.currentFragment is UpdateAddressFragment)
        assertEquals("B", v.text(R.id.edt_contact_name))
        v.type(R.id.edt_city, "Nashik")
        v.tap(R.id.btn_save)
        waitToast("Address updated")
        v = screen()
        assertTrue(dash.currentFragment is MyAddressFragment)
        assertEquals("Nashik", server()[1].getString("city"))

        // Delete A.
        rows(v, R.id.rv_my_address, 2)[0].tap(R.id.iv_delete)
        waitToast("Address deleted")
        assertEquals(listOf("B"), server().map { it.getString("name") })

        // Add one: an empty form is refused with its snackbar, a filled one is sent.
        rows(v, R.id.rv_my_address, 1)
        v.tap(R.id.ll_add_address)
        v = screen()
        assertTrue(dash.currentFragment is AddNewAddressFragment)
        v.tap(R.id.btn_save)
        // The empty form is refused on the device: the snackbar asks for the name, and the later
        // count of two rows shows nothing was added then.
        Shop.waitUntil("the snackbar") { dash.findViewById<TextView>(R.id.snackbar_text)?.text == "Enter name." }
        for ((id, text) in listOf(R.id.edt_contact_name to "C", R.id.edt_contact to "9123456780", R.id.edt_house_no to "12",
                R.id.edt_apartment_name to "Rose Towers", R.id.edt_street_details to "Hill Road", R.id.edt_area_details to "Lake",
                R.id.edt_city to "Pune", R.id.edt_state to "MH", R.id.edt_pincode to "411002")) v.type(id, text)
        // tv_office picks the address type that the server stores as "2".
        v.tap(R.id.tv_office)
        v.tap(R.id.btn_save)
        waitToast("Address added")
        v = screen()
        assertTrue(dash.currentFragment is MyAddressFragment)
        rows(v, R.id.rv_my_address, 2)
        val added = server()[1]
        // House number and apartment name are joined by ", " into address_line_1.
        assertEquals("12, Rose Towers", added.getString("address_line_1"))
        assertEquals("2", added.getString("address_type"))
    }

    @Test
    fun twoDeletesBeforeTheFirstAnswerRemoveTheirOwnRows() {
        start { t -> for (n in listOf("A", "B")) Shop.call("POST", "address/add", "token" to t, "name" to n, *fields) }
        val v = drawer("My Address")
        val r = rows(v, R.id.rv_my_address, 2)
        r[0].tap(R.id.iv_delete)
        // A's delete is sent and answered, but the answer waits on the main looper while B's delete is tapped
        // (one task at a time, so the answer is not handled in the same step as the loading state).
        while (v.findViewById<View>(R.id.rr_progress).visibility != View.VISIBLE) { shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(5) }
        // The server dropping to one address shows that A's delete was handled there, while its
        // answer still waits on the looper.
        while (server().size == 2) Thread.sleep(10)
        r[1].tap(R.id.iv_delete)
        // Both rows must vanish and the server must hold none, so each answer removed its own row
        // and not a shifted one.
        Shop.waitUntil("no rows") { v.findViewById<RecyclerView>(R.id.rv_my_address).adapter!!.itemCount == 0 }
        assertEquals(0, server().size)
    }

    @Test
    fun anEditKeepsTheFirstLineWhatIsTypedAndTheTokenOutOfTheLog() {
        start { t -> Shop.call("POST", "address/add", "token" to t, "name" to "A", "address_line_1" to "Rose Towers", *fields) }
        var v = drawer("My Address")
        // Opens the edit screen of the only address and moves v to it.
        fun edit() {
            rows(v, R.id.rv_my_address, 1)[0].tap(R.id.iv_edit)
            v = screen()
            assertTrue(dash.currentFragment is UpdateAddressFragment)
        }
        // A first line without ", " is the house field alone.
        edit()
        assertEquals(listOf("Rose Towers", ""), listOf(v.text(R.id.edt_house_no), v.text(R.id.edt_apartment_name)))
        // A one-character house number, an apartment name with a comma and a city, typed before leaving the app and coming back.
        v.type(R.id.edt_house_no, "5")
        v.type(R.id.edt_apartment_name, "Rose Towers, Block B")
        v.type(R.id.edt_city, "Nashik")
        // Stopping and restarting before saving checks that the typed values survive the
        // fragment's stop and start.
        leaveAndReturn()
        // Shop.printed collects what is printed while saving; the token must not appear in it.
        val log = Shop.printed { v.tap(R.id.btn_save) }
        Shop.waitUntil("the list") { dash.currentFragment is MyAddressFragment }
        assertFalse(log.contains(token()))
        assertEquals(listOf("5, Rose Towers, Block B", "Nashik"), server()[0].let { listOf(it.getString("address_line_1"), it.getString("city")) })
        v = screen()
        edit()
        // Reopened, the first line splits at its first ", ": "5, Rose Towers, Block B" gives house
        // "5" and apartment "Rose Towers, Block B".
        assertEquals(listOf("5", "Rose Towers, Block B"), listOf(v.text(R.id.edt_house_no), v.text(R.id.edt_apartment_name)))
    }

    @Test
    fun aTakenPhotoIsWrittenToTheAppsOwnFiles() {
        start()
        drawer("My Account").let { Shop.waitUntil("the profile") { it.text(R.id.tv_email) == email }; it.tap(R.id.btn_edit_profile) }
        val v = screen()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The root of external storage can't be written to (here it is a plain file).
        ShadowEnvironment.setExternalStorageDirectory(File(dash.cacheDir, "storage").apply { writeText("") }.toPath())
        v.tap(R.id.profile_image)
        // Item 0 of the picture dialog starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val camera = shadowOf(dash).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera answers with an 8 by 8 bitmap in its "data" extra.
        shadowOf(dash).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        // The cropper gets the photo as a written file.
        val crop = shadowOf(dash).nextStartedActivityForResult.intent
        // The crop request's Uri must point to a non-empty file, so the photo was written even
        // though the external storage root can't take it.
        assertTrue(File(CropImage.getActivityResult(crop).uri.path!!).length() > 0)
    }

    @Test
    fun notificationsListTheServersNotifications() {
        // Placing an order gives this user the notification that the list is expected to show.
        start { t ->
            Shop.call("POST", "cart/add", "token" to t, "product_variant_id" to "1001", "quantity" to "1")
            val address = Shop.call("POST", "address/add", "token" to t, "name" to "A", "contact_no" to "9876543210",
                "city" to "Pune", "state" to "MH", "pincode" to "411001").getString("address_id")
            Shop.call("POST", "order/create", "token" to t, "delivery_address_id" to address, "payment_method" to "2")
        }
        // The home screen's bell.
        Shop.waitUntil("the home screen") { dash.currentFragment.view != null }
        dash.currentFragment.requireView().tap(R.id.iv_notification)
        val v = screen()
        assertTrue(dash.currentFragment is NotificationListFragment)
        // Exactly one row: the order notification.
        val row = rows(v, R.id.rv_notification, 1)[0]
        assertEquals("Order placed", row.text(R.id.tv_title))
        assertTrue(row.text(R.id.tv_description).startsWith("Your order ORD"))
    }
}

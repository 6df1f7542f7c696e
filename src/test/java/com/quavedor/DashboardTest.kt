/*
 * Drives the dashboard with Robolectric from a stored login: bottom-bar tabs and back navigation,
 * the drawer and its dialogs, the contact form and the home screen's lists. Most steps tap a view
 * and then idle the main looper through tap, so the fragment transaction or dialog is in place
 * before the next check. Server-backed results are awaited with Shop.waitUntil and compared with
 * the server's own data via cart(). opens() performs a step, checks the screen it opens and goes
 * back, so tests can chain steps that each start from home. Home lists are also checked against
 * the JSON arrays the app caches in preferences.
 */
package com.quavedor

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quavedor.activity.DashBoardActivity
import com.quavedor.activity.LoginActivity
import com.quavedor.dialogfragment.HelpDialogFragment
import com.quavedor.fragment.AllCategoryFragment
import com.quavedor.fragment.BrandListTotalFragment
import com.quavedor.fragment.HomeFragment
import com.quavedor.fragment.MyAddressFragment
import com.quavedor.fragment.NotificationListFragment
import com.quavedor.fragment.OrderListFragment
import com.quavedor.fragment.ProductListFragment
import com.quavedor.fragment.ProfileFragment
import com.quavedor.fragment.ReviewBasketFragment
import com.quavedor.fragment.SubCategoryFragment
import com.quavedor.fragment.WishListFragment
import com.quavedor.utils.ConnectivityReceiver
import com.quavedor.utils.MySharedPreferance
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J6-J9: the dashboard's bottom bar and back, the drawer, contact us and the home screen, from the start. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * Uses the same preferences as the app, so storeLogin and cached() see what the dashboard
     * reads and writes.
     */
    private val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
    private lateinit var a: DashBoardActivity

    /** Runs the start with a stored login of a new user (or the one given) and keeps the dashboard it opens. */
    private fun start(email: String = Shop.newUser()) {
        // The login is stored before the start, which then opens the dashboard; the cast relies on
        // that.
        Shop.storeLogin(prefs, email)
        a = StartTest.start() as DashBoardActivity
    }

    /**
     * Runs every task queued on the main looper, so a click's fragment transaction or dialog
     * exists before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun tap(v: View) { v.performClick(); idle() }
    /**
     * The fragment in R.id.container; the !! fails when nothing is shown there.
     */
    private fun screen(): Fragment = a.supportFragmentManager.findFragmentById(R.id.container)!!
    private fun home() = screen() as HomeFragment
    private fun <T : View> Fragment.view(id: Int) = requireView().findViewById<T>(id)
    /**
     * Scrolls and idles first, so the view holder for the position is bound before it is read.
     */
    private fun RecyclerView.row(i: Int): View { scrollToPosition(i); idle(); return findViewHolderForAdapterPosition(i)!!.itemView }
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtvw)?.text?.toString()
    /**
     * Answers null when no fragment has the tag, which is how a closed dialog is detected.
     */
    private fun dialog(tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun arrival(i: Int = 0) = home().view<RecyclerView>(R.id.rv_grocery_new_arrival).row(i)
    private fun recommended(i: Int = 0) = home().view<RecyclerView>(R.id.rv_grocery_recommend).row(i)
    private fun cached(key: String) = JSONArray(prefs.getPreferancceString(key))
    /**
     * Maps each variant id in the server's cart to its quantity text. A variant not in the cart
     * maps to null, which step() expects after the last removal.
     */
    private fun cart() = Shop.call("GET", "cart", "token" to prefs.getPreferancceString(prefs.access_token)!!)
        .getJSONArray("cart_list").let { l -> (0 until l.length()).associate { l.getJSONObject(it).run { getString("product_variant_id") to getString("quantity") } } }

    /** Runs the action on the home screen, checks the screen it opens, and goes back to home. */
    private fun opens(type: Class<out Fragment>, action: () -> Unit): Fragment {
        // After the action, screen() must be exactly type. Back must then return to home, where
        // the cast in home() fails if it does not.
        action(); idle()
        val shown = screen()
        assertEquals(type, shown.javaClass)
        a.onBackPressed(); idle()
        home()
        return shown
    }

    @Test
    fun j6BottomBarTabsBackAndConnection() {
        val email = Shop.newUser()
        // The cart line is added through the server before the dashboard starts, so the badge is
        // set from the start.
        Shop.call("POST", "cart/add", "token" to Shop.token(email), "product_variant_id" to "1001", "quantity" to "2")
        start(email)
        // One line with quantity 2 shows "1" on the badge.
        assertEquals("1", a.findViewById<TextView>(R.id.tv_cart_count).text.toString())
        val tabs = listOf(R.id.ll_home to HomeFragment::class.java, R.id.ll_cat to AllCategoryFragment::class.java,
            R.id.ll_order to OrderListFragment::class.java, R.id.ll_cart to ReviewBasketFragment::class.java)
        val labels = listOf(R.id.tv_home, R.id.tv_category, R.id.tv_my_order, R.id.tv_cart)
        // Checks the tab's fragment, and that only the label of tab i has the selected color while
        // every other label has the other color.
        fun shows(i: Int) {
            assertEquals(tabs[i].second, screen().javaClass)
            labels.forEachIndexed { j, t ->
                assertEquals(Color.parseColor(if (i == j) "#2a007c" else "#978e8e"), a.findViewById<TextView>(t).currentTextColor)
            }
        }
        shows(0)
        // Visits category, home, order and cart in turn, giving the history that the backs below
        // walk.
        for (i in listOf(1, 0, 2, 3)) { tap(a.findViewById(tabs[i].first)); shows(i) }
        // Back walks the history (home, category, home, order, cart); reaching home resets it, so the next back asks.
        a.onBackPressed(); idle(); shows(2)
        a.onBackPressed(); idle(); shows(0)
        a.onBackPressed(); idle()
        // The third back from home opens the exit dialog. Its negative button must close it and
        // leave the activity running.
        val exit = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to exit?", exit.findViewById<TextView>(android.R.id.message)!!.text.toString())
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertTrue(!exit.isShowing && !a.isFinishing)
        // The update check found no update to start (no Play Store here: the library answers "not available").
        assertNull(shadowOf(a).nextStartedActivity)
        // With no active network, a connectivity broadcast makes the dashboard show the
        // no-internet snackbar.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        a.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle()
        assertEquals("You dont have internet connection now.",
            a.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // A dashboard created and destroyed leaves no connectivity receiver behind.
        fun receivers() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.broadcastReceiver is ConnectivityReceiver }
        val before = receivers()
        // A second dashboard is built and destroyed; the count of registered ConnectivityReceivers
        // must be unchanged.
        Robolectric.buildActivity(DashBoardActivity::class.java).setup().destroy()
        assertEquals(before, receivers())
    }

    @Test
    fun j7DrawerEntriesShareAndLogout() {
        start()
        // Each call taps the menu icon anew, so every entry starts from a freshly opened drawer.
        fun drawer(): DialogFragment { tap(a.findViewById(R.id.iv_menu)); return dialog("DrawerDialogFragment")!! }
        fun entry(i: Int) = tap(drawer().view<RecyclerView>(R.id.rv_left_menu).row(i))
        val screens = listOf(ProfileFragment::class.java, OrderListFragment::class.java, WishListFragment::class.java,
            MyAddressFragment::class.java, AllCategoryFragment::class.java, BrandListTotalFragment::class.java,
            NotificationListFragment::class.java)
        // Entries 0 to 6 open these screens in this order, and each is left with back.
        screens.forEachIndexed { i, type -> opens(type) { entry(i) } }
        // Entry 7 opens the help dialog and closes the drawer.
        entry(7)
        assertTrue(dialog("HelpDialogFragment") is HelpDialogFragment)
        assertNull(dialog("DrawerDialogFragment"))
        dialog("HelpDialogFragment")!!.dismiss()
        // Entry 8 shares the app. The drawer stays open, which the logout tap below relies on.
        entry(8)
        // The started activity's intent carries the send intent in EXTRA_INTENT, and its text
        // holds the app's id.
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=com.quavedor"))

        // Kept before logout, so the server can be asked afterwards whether this token still
        // works.
        val token = prefs.getPreferancceString(prefs.access_token)!!
        tap(dialog("DrawerDialogFragment")!!.view(R.id.btn_logout))
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to logout?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming logs out: the activity finishes, the login screen is started, a toast shows,
        // the stored email becomes "" and the server refuses the old token.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Shop.waitUntil("logout") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("Logged out", toast())
        assertEquals("", prefs.getPreferancceString(prefs.email))
        assertEquals("Your session has ended; log in again", Shop.call("GET", "profile", "token" to token).getString("error"))
    }

    @Test
    fun j8ContactUsSendsTheFormAndShowsTheServersAnswer() {
        start()
        tap(a.findViewById(R.id.iv_menu))
        // Row 7 of the drawer is the contact entry, as in j7.
        tap(dialog("DrawerDialogFragment")!!.view<RecyclerView>(R.id.rv_left_menu).row(7))
        val help = dialog("HelpDialogFragment")!!
        // An empty message: the server refuses it and the dialog shows why.
        tap(help.view(R.id.tv_submit))
        Shop.waitUntil("refusal") { toast() == "message is required" }
        // After the refusal the form stays open, so the user can fill it in.
        assertTrue(help.isAdded)
        help.view<EditText>(R.id.edt_subject).setText("Late delivery")
        help.view<EditText>(R.id.edt_message).setText("My order came a day late.")
        tap(help.view(R.id.tv_submit))
        Shop.waitUntil("answer") { toast()?.startsWith("Thanks") == true }
        // The answer names the stored email, and the dialog closes once it is shown.
        assertEquals("Thanks, we received your message and will answer at ${prefs.getPreferancceString(prefs.email)}", toast())
        assertNull(dialog("HelpDialogFragment"))
    }

    @Test
    fun j9HomeBannersListsCartAndLinks() {
        start()
        // Banners: a product banner opens that product's list, a help banner the contact form.
        fun banner(i: Int) = home().view<ViewPager>(R.id.viewpager).let { p ->
            tap((p.adapter!!.instantiateItem(p, i) as View).findViewById(R.id.iv_banner)) }
        // Banner 0 opens the product list with product_id "107" in its total_data argument.
        val product = opens(ProductListFragment::class.java) { banner(0) }
        assertEquals("107", JSONObject(product.requireArguments().getString("total_data")!!).getString("product_id"))
        // Banner 2 opens the help dialog instead of a screen, so it is closed by hand rather than
        // through opens().
        banner(2)
        dialog("HelpDialogFragment")!!.dismiss()
        // Row 0 of the categories opens the sub-category screen.
        opens(SubCategoryFragment::class.java) { tap(home().view<RecyclerView>(R.id.rv_categories).row(0)) }
        // New arrivals: add, one more, one less, remove; the server's cart and the badge follow.
        fun step(id: Int, want: String?) {
            tap(arrival().findViewById(id))
            Shop.waitUntil("quantity $want") { arrival().findViewById<TextView>(R.id.tv_value).text.toString() == (want ?: "0") }
            assertEquals(want, cart()["1001"])
        }
        // bt_add puts one 1001 in the cart, and the badge then shows "1".
        step(R.id.bt_add, "1")
        assertEquals("1", a.findViewById<TextView>(R.id.tv_cart_count).text.toString())
        step(R.id.ll_add, "2")
        step(R.id.ll_minus, "1")
        // The last minus takes the line out of the cart: cart()["1001"] is null, and the badge
        // hides once the cart is empty.
        step(R.id.ll_minus, null)
        Shop.waitUntil("badge") { a.findViewById<View>(R.id.tv_cart_count).visibility == View.GONE }
        // Recommended: choose the second variant in the variants dialog, then add it.
        secondVariant(recommended())
        // After the second variant is chosen, bt_add adds 1002, and the cart holds only that line.
        tap(recommended().findViewById(R.id.bt_add))
        Shop.waitUntil("variant in cart") { cart() == mapOf("1002" to "1") }
        // The cached arrays keep every product in its place, the blocked Mangoes (100) before the rest included.
        fun ids(key: String) = cached(key).let { l -> (0 until l.length()).map { l.getJSONObject(it).getString("product_id") } }
        assertEquals(listOf("100", "101", "102", "105", "107"), ids(prefs.new_arrival_product))
        assertEquals(listOf("100", "101", "103", "104", "107"), ids(prefs.recommended_product))
        // A tap on the row's root opens the product details dialog in home's child fragment
        // manager. It is closed and idled before the next step.
        tap(recommended().findViewById(R.id.rr_root))
        assertTrue(home().childFragmentManager.findFragmentByTag("ProductDetailsDialogFragment")!!.isAdded)
        (home().childFragmentManager.findFragmentByTag("ProductDetailsDialogFragment") as DialogFragment).dismiss()
        idle()
        // The spotlight list holds two entries.
        assertEquals(2, home().view<RecyclerView>(R.id.rv_spotlight).adapter!!.itemCount)
        // Brand row 0 opens the product list with brand_id "1".
        val brand = opens(ProductListFragment::class.java) { tap(home().view<RecyclerView>(R.id.rv_brand).row(0)) }
        assertEquals("1", JSONObject(brand.requireArguments().getString("total_data")!!).getString("brand_id"))
        // Bananas' product_image as a plain name, as the adapter's first read takes it: the rebuilt home still shows it.
        prefs.savePreferancce(prefs.new_arrival_product,
            cached(prefs.new_arrival_product).apply { getJSONObject(1).put("product_image", "p101_a.png") }.toString())
        // Leaving home and coming back rebuilds it from the edited cache, and row 1 of the
        // arrivals must still show its name.
        opens(AllCategoryFragment::class.java) { tap(home().view(R.id.view_more_all_categories)) }
        assertEquals("Bananas", arrival().findViewById<TextView>(R.id.tv_item_name).text.toString())
        opens(BrandListTotalFragment::class.java) { tap(home().view(R.id.bt_all_brand_view_more)) }
        // The new-arrival link passes isArrival "1", and the recommended link below passes
        // isfeatured "1".
        val arrivals = opens(ProductListFragment::class.java) { tap(home().view(R.id.tv_view_more_new_arrival)) }
        assertEquals("1", JSONObject(arrivals.requireArguments().getString("total_data")!!).getString("isArrival"))
        val featured = opens(ProductListFragment::class.java) { tap(home().view(R.id.tv_view_more_recommend)) }
        assertEquals("1", JSONObject(featured.requireArguments().getString("total_data")!!).getString("isfeatured"))
        assertFalse(a.isFinishing)
    }

    /** Picks a row's second variant in the variants dialog. */
    private fun secondVariant(row: View) {
        // The dropdown opens the variants dialog. Row 1 is picked and bt_done confirms it.
        tap(row.findViewById(R.id.rr_dropdown))
        val variants = dialog("AvailableQuantitesDialogFragment")!!
        tap(variants.view<RecyclerView>(R.id.rv_quantites).row(1).findViewById(R.id.ll_total_cell))
        tap(variants.view(R.id.bt_done))
    }

    @Test
    fun j9HomeChangesTheQuantityOfTheChosenVariant() {
        start()
        // After the second variant is picked on arrival 0, add and plus must change 1002, reaching
        // quantity "2".
        secondVariant(arrival(0))
        tap(arrival(0).findViewById(R.id.bt_add))
        Shop.waitUntil("added") { cart() == mapOf("1002" to "1") }
        tap(arrival(0).findViewById(R.id.ll_add))
        Shop.waitUntil("one more") { cart() == mapOf("1002" to "2") }
        // Recommended row 2's second variant is 1007. Its plus raises only that line, while 1002
        // stays at "2".
        secondVariant(recommended(2))
        tap(recommended(2).findViewById(R.id.bt_add))
        Shop.waitUntil("added") { cart()["1007"] == "1" }
        tap(recommended(2).findViewById(R.id.ll_add))
        Shop.waitUntil("one more") { cart() == mapOf("1002" to "2", "1007" to "2") }
    }
}

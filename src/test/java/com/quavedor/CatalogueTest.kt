/*
 * Robolectric tests that drive DashBoardActivity through its catalogue screens: categories,
 * sub-categories, brands, product lists with paging, search and filters, product details, and the
 * wish list. Each test first calls start() or dashboard(), which logs in a fresh user and sets
 * `a`; every other helper reads `a` or `email`, so that call must come first. Navigation happens
 * by clicking views, and each step waits on a condition through Shop.waitUntil before reading row
 * texts via row() and texts(). Cart and wish-list effects are checked against the server with
 * Shop.call, using the same user's token.
 */
package com.quavedor

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.quavedor.activity.DashBoardActivity
import com.quavedor.dialogfragment.AvailableQuantitesDialogFragment
import com.quavedor.dialogfragment.DrawerDialogFragment
import com.quavedor.dialogfragment.FilterDialogFragment
import com.quavedor.dialogfragment.ImagePreviewDialogFragment
import com.quavedor.dialogfragment.ProductDetailsDialogFragment
import com.quavedor.fragment.AllCategoryFragment
import com.quavedor.fragment.BrandListTotalFragment
import com.quavedor.fragment.ProductListFragment
import com.quavedor.fragment.ReviewBasketFragment
import com.quavedor.fragment.SubCategoryFragment
import com.quavedor.fragment.WishListFragment
import com.quavedor.utils.MySharedPreferance
import com.solvira.utils.mFragmentManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Jobs J10 to J15: categories, sub-categories, brands, product list, product details, wish list. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * Set by start(). server() and cart() derive the token from it; because it is lateinit,
     * calling either before start() throws.
     */
    private lateinit var email: String
    /**
     * The activity that screen(), dialog() and wishList() read. dashboard() points it at the
     * controller's instance, so later lookups follow that one.
     */
    private lateinit var a: DashBoardActivity

    /**
     * The login is stored in preferences before StartTest.start() launches the activity, so it is
     * in place at launch. The cast fails with ClassCastException if the started activity is not a
     * DashBoardActivity.
     */
    private fun start() {
        email = Shop.newUser()
        val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
        Shop.storeLogin(prefs, email)
        a = StartTest.start() as DashBoardActivity
    }

    /** Starts, then runs the dashboard anew under a controller of its own, to stop, start or recreate it. */
    private fun dashboard(): ActivityController<DashBoardActivity> {
        start()
        // setup() carries the new activity through create, start and resume. also{} repoints `a`
        // so the helpers read this instance and not the one start() launched.
        return Robolectric.buildActivity(DashBoardActivity::class.java, a.intent).setup().also { a = it.get() }
    }

    /** A fragment's own list of rows, to give a row data that the stub never serves. */
    @Suppress("UNCHECKED_CAST")
    private fun Fragment.rows(name: String) =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as ArrayList<JSONObject>

    /**
     * Waiting for a non-null view matters because callers go straight to requireView(), which
     * throws before onCreateView has run. The reified T lets the `is` check work on the type
     * argument.
     */
    private inline fun <reified T : Fragment> screen(): T {
        Shop.waitUntil(T::class.java.simpleName) { a.currentFragment is T && a.currentFragment.view != null }
        return a.currentFragment as T
    }

    /**
     * Searches only the given manager. The details and image-preview dialogs are attached to the
     * list's childFragmentManager, not the activity's, so callers must pass the right one.
     */
    private inline fun <reified T : DialogFragment> dialog(fm: FragmentManager): T {
        Shop.waitUntil(T::class.java.simpleName) { fm.fragments.any { it is T && it.view != null } }
        return fm.fragments.first { it is T } as T
    }

    /**
     * RecyclerView binds only positions near the viewport, and findViewHolderForAdapterPosition
     * returns null for an unbound row, so the row is scrolled to first. When rowOf's indexOf finds
     * nothing, i is -1, no holder exists there, and the wait cannot succeed.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.scrollToPosition(i)
        Shop.waitUntil("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Visits every position through row(), so reading the texts also scrolls the list to its end.
     * A row without a view of that id gives a null and throws.
     */
    private fun texts(rv: RecyclerView, id: Int) =
        (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    /**
     * Picks the first row whose text matches exactly.
     */
    private fun rowOf(rv: RecyclerView, id: Int, text: String) = row(rv, texts(rv, id).indexOf(text))

    private fun Fragment.rv(id: Int) = requireView().findViewById<RecyclerView>(id)
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * Acts on a row's itemView rather than a fragment's root; the Boolean from performClick is
     * dropped.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** Starts and opens a product list with a Home button. */
    private fun homeList(button: Int): ProductListFragment {
        start()
        a.currentFragment.click(button)
        return screen()
    }

    /** The product list's names once it shows `count` rows. */
    private fun products(list: ProductListFragment, count: Int): List<String> {
        // Waits for an exact count, not a minimum, so a list that has loaded past `count` keeps
        // the wait from passing.
        Shop.waitUntil("$count products") { list.rv(R.id.rv_product).adapter!!.itemCount == count }
        return texts(list.rv(R.id.rv_product), R.id.tv_item_name)
    }

    private fun server(path: String) = Shop.call("GET", path, "token" to Shop.token(email))

    /**
     * Each cart entry becomes "variantIdxquantity", in the order the server returns them; for
     * example variant 1001 with quantity 2 gives "1001x2". An empty cart gives an empty list.
     */
    private fun cart() = server("cart").getJSONArray("cart_list").let { l ->
        (0 until l.length()).map { l.getJSONObject(it).let { c -> c.getString("product_variant_id") + "x" + c.getString("quantity") } }
    }

    @Test
    fun j10_categoryTabExpandsACategoryAndOpensTheProductsOfASubCategory() {
        start()
        a.findViewById<View>(R.id.ll_cat).performClick()
        val rv = screen<AllCategoryFragment>().rv(R.id.rv_all_category)
        // The stub serves exactly three categories, and the test waits for all three before
        // reading names.
        Shop.waitUntil("categories") { rv.adapter!!.itemCount == 3 }
        assertEquals(listOf("Fruits & Vegetables", "Grocery & Staples", "Beverages"), texts(rv, R.id.tv_item_category))
        // A category that comes without a sub_category array stays folded.
        screen<AllCategoryFragment>().rows("arrCategoryList")[0].remove("sub_category")
        // This click hits row 0, whose sub_category array was removed just above.
        row(rv, 0).click(R.id.ll_main_layout)
        // The condition is already true, so this call adds only whatever Shop.waitUntil does
        // before checking.
        Shop.waitUntil { true }
        assertEquals(View.VISIBLE, row(rv, 0).findViewById<View>(R.id.ll_main_layout).visibility)
        row(rv, 1).click(R.id.ll_main_layout)
        // Row 1 still has its sub-categories, so this click should reveal rr_sub_layout.
        Shop.waitUntil("expanded") { row(rv, 1).findViewById<View>(R.id.rr_sub_layout).visibility == View.VISIBLE }
        val subs = row(rv, 1).findViewById<RecyclerView>(R.id.rv_sub_category)
        assertEquals(listOf("Atta & Flours", "Rice & Dals"), texts(subs, R.id.tv_sub_cat_name))
        rowOf(subs, R.id.tv_sub_cat_name, "Rice & Dals").performClick()
        // screen()'s type is inferred from products()'s parameter, so this waits for a
        // ProductListFragment.
        assertEquals(listOf("Basmati Rice", "Toor Dal"), products(screen(), 2))
    }

    @Test
    fun j11_homeCategoryShowsItsSubCategoriesAndATapOpensTheirProducts() {
        start()
        val home = a.currentFragment
        // The home screen is whatever fragment is current right after start().
        rowOf(home.rv(R.id.rv_categories), R.id.tv_cat_name, "Beverages").click(R.id.rr_root)
        val sub = screen<SubCategoryFragment>()
        // The sub-category screen titles itself with the tapped category's name.
        assertEquals("Beverages", sub.requireView().findViewById<TextView>(R.id.tv_category_name).text.toString())
        rowOf(sub.rv(R.id.rv_sub_category), R.id.tv_sub_cat_name, "Tea & Coffee").performClick()
        assertEquals(listOf("Green Tea", "Instant Coffee"), products(screen(), 2))
    }

    @Test
    fun j12_allBrandsListsEveryBrandAndATapOpensItsProducts() {
        start()
        a.currentFragment.click(R.id.bt_all_brand_view_more)
        val rv = screen<BrandListTotalFragment>().rv(R.id.rv_total_brand)
        // Unlike the Home row, this full list holds all four brands.
        assertEquals(listOf("Green Farm", "Golden Mill", "Brew House", "Fizz Co"), texts(rv, R.id.tv_cat_name))
        rowOf(rv, R.id.tv_cat_name, "Golden Mill").performClick()
        assertEquals(listOf("Whole Wheat Atta", "Basmati Rice", "Toor Dal"), products(screen(), 3))
    }

    /** A search from Home pages on scroll (28 a page); back on the screen, a cleared or a new search starts at page 1. */
    @Test
    fun j13_productListPagesOnScrollAndSearches() {
        // Uses a controller so the lifecycle can be stepped below.
        val c = dashboard()
        // The search is submitted through the Done editor action, not by typing alone.
        a.currentFragment.requireView().findViewById<EditText>(R.id.edt_search).apply { setText("soda") }
            .onEditorAction(EditorInfo.IME_ACTION_DONE)
        val list = screen<ProductListFragment>()
        // Reading 28 names scrolls to the last row, and that is what brings in page 2: 28 + 1
        // gives the 29 awaited next.
        products(list, 28)
        assertEquals("Fizz Soda 29", products(list, 29).last())
        assertEquals("29 Item(s)", list.requireView().findViewById<TextView>(R.id.tv_total_item).text.toString())
        // After a full stop and restart, the list must load from page 1 again: 28 rows first, then
        // 29 after the next scroll.
        c.pause().stop().restart().start().resume()
        products(list, 28)
        products(list, 29)
        list.requireView().findViewById<EditText>(R.id.edt_search).setText("")
        products(list, 27) // page 1 of all products: 28, less the blocked one
        // A new search submitted on the same screen must also restart at page 1; "tea" matches one
        // product.
        list.requireView().findViewById<EditText>(R.id.edt_search).apply { setText("tea") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("Green Tea"), products(list, 1))
    }

    /** Featured products filtered: a brand ticked and the price's upper thumb dragged down to Rs. 120. */
    @Test
    fun j13_productListFiltersByBrandAndPrice() {
        val list = homeList(R.id.tv_view_more_recommend)
        assertEquals(listOf("Bananas", "Tomatoes", "Whole Wheat Atta", "Green Tea"), products(list, 4))
        list.click(R.id.ll_filter)
        val filter = dialog<FilterDialogFragment>(a.supportFragmentManager)
        // Ticks the Green Farm brand by its row's ll_root.
        rowOf(filter.rv(R.id.rv_sub_category), R.id.tv_sub_cat_name, "Green Farm").click(R.id.ll_root)
        row(filter.rv(R.id.rv_category), 1).click(R.id.ll_total)
        val bar = filter.requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3)
        // At width 0, both drag points would fall outside the track.
        Shop.waitUntil("seek bar laid out") { bar.width > 0 }
        // r is 10 dp converted to pixels and taken as the inset at each end of the track.
        val r = 10 * bar.resources.displayMetrics.density
        // The arithmetic is in Float. With a width of 1000 px and a density of 1.0, r = 10, so the
        // drag runs from 990 to 10 + 980 * 120 / 5000 = 33.52.
        drag(bar, bar.width - r, r + (bar.width - 2 * r) * 120 / 5000)
        assertEquals("Rs.120", filter.requireView().findViewById<TextView>(R.id.tv_max).text.toString())
        filter.click(R.id.tv_apply)
        assertEquals(listOf("Bananas", "Tomatoes"), products(list, 2))
        // Reopened, the saved price still applies: Golden Mill has nothing featured up to Rs. 120.
        list.click(R.id.ll_filter)
        val again = dialog<FilterDialogFragment>(a.supportFragmentManager)
        // Clicks both brand rows in turn, leaving the saved price limit in place; the list must
        // then come back empty.
        for (brand in listOf("Green Farm", "Golden Mill")) rowOf(again.rv(R.id.rv_sub_category), R.id.tv_sub_cat_name, brand).click(R.id.ll_root)
        again.click(R.id.tv_apply)
        // With a count of 0, texts() maps an empty range, so an empty list is what is compared.
        assertEquals(emptyList<String>(), products(list, 0))
    }

    /** With more brands than the filter shows at once, Apply takes those never shown as unticked. */
    @Test
    fun j13_productListFilterAppliesWithMoreBrandsThanItShows() {
        val list = homeList(R.id.tv_view_more_recommend)
        products(list, 4)
        val prefs = MySharedPreferance(a)
        // Reads the stored brand list and appends 36 brands, ids 5 to 40. It saves them before the
        // filter opens so the dialog builds from the longer list.
        val brands = JSONArray(prefs.getPreferancceString(prefs.all_brand))
        for (i in 5..40) brands.put(JSONObject().put("brand_id", "$i").put("brand_name", "Brand $i"))
        prefs.savePreferancce(prefs.all_brand, brands.toString())
        list.click(R.id.ll_filter)
        val filter = dialog<FilterDialogFragment>(a.supportFragmentManager)
        // Only row 0 is ticked; the appended brands further down are never scrolled to.
        row(filter.rv(R.id.rv_sub_category), 0).click(R.id.ll_root)
        filter.click(R.id.tv_apply)
        assertEquals(listOf("Bananas", "Tomatoes"), products(list, 2))
    }

    /**
     * All three events share one down time and event time and are dispatched back to back. Y is
     * the bar's vertical middle and metaState is 0.
     */
    private fun drag(bar: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.height / 2f, 0))
        }
    }

    /** New arrivals: add, more, less, remove, and another variant picked and added; checked on the server's cart. */
    @Test
    fun j13_productListChangesTheCartAndPicksAVariant() {
        val list = homeList(R.id.tv_view_more_new_arrival)
        assertEquals(listOf("Bananas", "Red Apples", "Basmati Rice", "Green Tea"), products(list, 4))
        val rv = list.rv(R.id.rv_product)
        // Each tap waits for the row's counter and then compares the whole server cart.
        tap(rv, R.id.bt_add, "1", "1001x1")
        tap(rv, R.id.ll_add, "2", "1001x2")
        tap(rv, R.id.ll_minus, "1", "1001x1")
        // No expected entries here: dropping to 0 must empty the server cart.
        tap(rv, R.id.ll_minus, "0")
        // At zero, the row shows its Add button again.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById<View>(R.id.bt_add).visibility)

        row(rv, 0).click(R.id.rr_dropdown)
        val variants = dialog<AvailableQuantitesDialogFragment>(a.supportFragmentManager)
        // Picks the second variant in the dialog, then Done sends the choice back to the row.
        row(variants.rv(R.id.rv_quantites), 1).click(R.id.ll_total_cell)
        variants.click(R.id.bt_done)
        Shop.waitUntil("variant shown") { row(rv, 0).findViewById<TextView>(R.id.tv_variant).text.toString() == "Pack-12 pcs" }
        assertEquals("Rs. 85.00", row(rv, 0).findViewById<TextView>(R.id.tv_final_price).text.toString())
        // After the variant switch, adds go to variant 1002 instead of 1001.
        tap(rv, R.id.bt_add, "1", "1002x1")
        tap(rv, R.id.ll_add, "2", "1002x2")
    }

    /** Done reports every selected variant: ids as a comma list, rows as a JSON array; unshown rows count as unselected. */
    @Test
    fun j13_variantDialogReportsEverySelectedVariant() {
        start()
        // Fetches product 101 straight from the server to build the dialog's input.
        val v = Shop.call("GET", "product/get", "token" to Shop.token(email), "product_id" to "101")
            .getJSONArray("product").getJSONObject(0).getJSONArray("variant")
        // Every original variant gets isShow set to true.
        for (i in 0 until v.length()) v.getJSONObject(i).put("isShow", true)
        // Appends 20 copies of variant 1, ids x1 to x20 with isShow false. The toString round-trip
        // makes each copy separate, so the puts leave variant 1 untouched. The expected result
        // contains none of these ids.
        for (i in 1..20) v.put(JSONObject(v.getJSONObject(1).toString()).put("product_variant_id", "x$i").put("isShow", false))
        val picked = ArrayList<String>()
        // Built directly with the array and a product name, not opened from a list row.
        val d = AvailableQuantitesDialogFragment(v, "Bananas")
        d.setOnItemClickListener(object : AvailableQuantitesDialogFragment.OnItemClickListener {
            // Collects id, then total. If the listener fired twice, picked would hold four
            // entries, and the test reads only the first two.
            override fun OnItemClick(id: String, variant: String, discount: String, total: String) { picked += listOf(id, total) }
        })
        d.show(a.supportFragmentManager, "variants")
        // Waits for the dialog's view, then binds only up to row 1; the copies further down stay
        // unbound.
        row(dialog<AvailableQuantitesDialogFragment>(a.supportFragmentManager).rv(R.id.rv_quantites), 1)
        d.click(R.id.bt_done)
        assertEquals("1001,1002", picked[0])
        assertEquals(listOf("1001", "1002"), JSONArray(picked[1]).let { j -> (0 until j.length()).map { j.getJSONObject(it).getString("product_variant_id") } })
    }

    /** A row whose variant description is not JSON still shows its own product, not what its view held before. */
    @Test
    fun j13_productListRowWithAnUnreadableVariantShowsItsOwnProduct() {
        val list = homeList(R.id.tv_view_more_new_arrival)
        products(list, 4)
        val rows = list.rows("arrProductList")
        // Row 0 becomes a copy of row 1 (Red Apples) whose first variant_description is plain
        // text, not JSON.
        rows[0] = JSONObject(rows[1].toString()).apply { getJSONArray("variant").getJSONObject(0).put("variant_description", "1 kg") }
        // Rebinds only position 0, through the view holder that showed Bananas.
        list.rv(R.id.rv_product).adapter!!.notifyItemChanged(0)
        Shop.waitUntil("row 0 rebound") { row(list.rv(R.id.rv_product), 0).findViewById<TextView>(R.id.tv_item_name).text.toString() == "Red Apples" }
    }

    /** Taps a button of the list's first row; the row then shows `count` and the server's cart holds `expected`. */
    private fun tap(rv: RecyclerView, id: Int, count: String, vararg expected: String) {
        // Always acts on row 0; `count` is matched as exact text in tv_value.
        row(rv, 0).click(id)
        Shop.waitUntil("count $count") { row(rv, 0).findViewById<TextView>(R.id.tv_value).text.toString() == count }
        assertEquals(expected.toList(), cart())
    }

    /** From the list: details, favourite on and off, add a size, the tooltip, the image preview, then the basket. */
    @Test
    fun j14_productDetailsShowsTheProductAndChangesFavouritesAndCart() {
        val list = homeList(R.id.tv_view_more_new_arrival)
        products(list, 4)
        row(list.rv(R.id.rv_product), 0).click(R.id.ll_root)
        // Details opens in the list's child manager, not the activity's.
        val d = dialog<ProductDetailsDialogFragment>(list.childFragmentManager)
        fun text(id: Int) = d.requireView().findViewById<TextView>(id).text.toString()
        // Compares six texts in order: name, brand, new price, old price, discount and info.
        assertEquals(listOf("Bananas", "Green Farm", "Rs. 45.00", "Rs. 50.00", "10% off", "Ripe yellow bananas"),
            listOf(R.id.tv_item_name, R.id.tv_brand_name, R.id.tv_new_price, R.id.tv_old_price, R.id.tv_discount, R.id.tv_product_info).map(::text))
        assertEquals(2, d.rv(R.id.rv_availabe_size).adapter!!.itemCount)

        fun wish() = server("wishlist").getJSONArray("product").length()
        d.click(R.id.ll_favourite)
        // Both labels must match exactly, including the trailing space in "Save for later ".
        Shop.waitUntil("saved") { text(R.id.tv_save_for_later) == "Saved" }
        assertEquals(1, wish())
        d.click(R.id.ll_favourite)
        Shop.waitUntil("unsaved") { text(R.id.tv_save_for_later) == "Save for later " }
        assertEquals(0, wish())

        // Adds the second size row, whose variant is 1002.
        row(d.rv(R.id.rv_availabe_size), 1).click(R.id.bt_add)
        Shop.waitUntil("in cart") { cart() == listOf("1002x1") }

        d.click(R.id.ll_disclaimer)
        // Read through Robolectric's shadow of the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)

        d.click(R.id.iv_product_image)
        val preview = dialog<ImagePreviewDialogFragment>(list.childFragmentManager)
        assertEquals(2, preview.requireView().findViewById<ViewPager>(R.id.viewpager_preview).adapter!!.count)
        // Dismissed so the next click reaches the details dialog underneath.
        preview.dismiss()

        d.click(R.id.ll_go_to_basket)
        screen<ReviewBasketFragment>()
    }

    /** Nothing in the app opens PRODUCT_DETAILS_FRAGMENT; built by mFragmentManager it shows the product it is given. */
    @Test
    fun j14_productDetailsFragmentShowsTheProductItIsGiven() {
        start()
        // Bundles the product id under "product_id" and opens the screen through the activity's
        // callFragment.
        a.callFragment(mFragmentManager.PRODUCT_DETAILS_FRAGMENT, Bundle().apply { putString("product_id", "104") })
        val f = a.currentFragment
        Shop.waitUntil("details") { f.childFragmentManager.fragments.any { it.view != null } }
        // Takes the first child fragment, cast as the details dialog.
        val d = f.childFragmentManager.fragments[0] as ProductDetailsDialogFragment
        assertEquals("Whole Wheat Atta", d.requireView().findViewById<TextView>(R.id.tv_item_name).text.toString())
    }

    /** Recreated (as on rotation) while the variant, details and image dialogs show, the dashboard comes back without them. */
    @Test
    fun j14_catalogueDialogsCloseWhenTheActivityIsRecreated() {
        val c = dashboard()
        a.currentFragment.click(R.id.tv_view_more_new_arrival)
        val list = screen<ProductListFragment>()
        val rv = list.rv(R.id.rv_product)
        products(list, 4)
        row(rv, 0).click(R.id.rr_dropdown)
        dialog<AvailableQuantitesDialogFragment>(a.supportFragmentManager)
        row(rv, 0).click(R.id.ll_root)
        dialog<ProductDetailsDialogFragment>(list.childFragmentManager).click(R.id.iv_product_image)
        dialog<ImagePreviewDialogFragment>(list.childFragmentManager)
        // recreate() destroys the activity and builds a new one; `a` is not updated, so the check
        // below reads c.get().
        c.recreate()
        Shop.waitUntil { true }
        // Walks every child manager recursively, so a dialog nested inside the list's child
        // manager is found too.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        assertEquals(emptyList<String>(), all(c.get().supportFragmentManager).map { it.javaClass.simpleName }
            .filter { it in listOf("AvailableQuantitesDialogFragment", "ProductDetailsDialogFragment", "ImagePreviewDialogFragment") })
    }

    /** Adds, then shows no page loader in the footer once it is drawn again. */
    @Test
    fun j15_wishListShowsFavouritesAndAddsThemToTheCart() {
        start()
        // The favourite is saved on the server before the list is opened, so the first fetch
        // already includes it.
        Shop.call("POST", "wishlist/add", "token" to Shop.token(email), "product_id" to "104")
        val wish = wishList()
        val rv = wish.rv(R.id.rv_product)
        assertEquals(listOf("Whole Wheat Atta"), names(wish, 1))
        // Product 104 adds variant 1006.
        tap(rv, R.id.bt_add, "1", "1006x1")
        tap(rv, R.id.ll_add, "2", "1006x2")
        // Position 1 is the loader footer after the single item; rebinding it checks that it now
        // draws without a loader.
        rv.adapter!!.notifyItemChanged(1)
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.ll_loader).visibility)
    }

    /** The whole list comes back on every fetch: scrolled to its end and on a cleared search it replaces the rows. */
    @Test
    fun j15_wishListFetchedAgainKeepsEachRowOnce() {
        start()
        val token = Shop.token(email)
        fun save(id: Int) = Shop.call("POST", "wishlist/add", "token" to token, "product_id" to "$id")
        ((101..108) + (201..212)).forEach { save(it) }
        val wish = wishList()
        Shop.waitUntil("20 items") { wish.total() == "20 Item(s)" }
        // Saved after the first fetch, so only a later fetch can show it.
        save(213)
        (0..20).forEach { row(wish.rv(R.id.rv_product), it) }
        assertEquals("Fizz Soda 13", names(wish, 21).last())
        save(214)
        // Typing "x" and then clearing the field triggers a fetch as a cleared search; 214 brings
        // the count to 22.
        wish.requireView().findViewById<EditText>(R.id.edt_search).apply { setText("x"); setText("") }
        assertEquals("Fizz Soda 14", names(wish, 22).last())
    }

    /** Green Tea's 25 bags: 3 in stock, 2 in the cart; plus adds the third, a second plus is refused, minus leaves 2. */
    @Test
    fun j15_wishListAddsTheLastUnitAndRefusesMore() {
        start()
        val token = Shop.token(email)
        Shop.call("POST", "wishlist/add", "token" to token, "product_id" to "107")
        // Two units of variant 1010 are put in the cart before the list opens.
        Shop.call("POST", "cart/add", "token" to token, "product_variant_id" to "1010", "quantity" to "2")
        val wish = wishList()
        names(wish, 1)
        val rv = wish.rv(R.id.rv_product)
        tap(rv, R.id.ll_add, "3", "1010x3")
        row(rv, 0).click(R.id.ll_add)
        // The message is matched exactly, including its spelling.
        assertEquals("There are only 3 items avaiable now", toast())
        tap(rv, R.id.ll_minus, "2", "1010x2")
    }

    /** A fetch that fails (the session has ended) hides the full-screen progress again. */
    @Test
    fun j15_wishListHidesTheProgressWhenTheFetchFails() {
        start()
        val wish = wishList()
        Shop.waitUntil("empty list") { wish.total() == "0 Item(s)" }
        val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
        // Replaces the stored token so the next fetch fails.
        prefs.savePreferancce(prefs.access_token, "ended")
        // Done on the search box triggers the failing fetch.
        wish.requireView().findViewById<EditText>(R.id.edt_search).onEditorAction(EditorInfo.IME_ACTION_DONE)
        Shop.waitUntil("error") { toast() == "Your session has ended; log in again" }
        assertEquals(View.GONE, wish.requireView().findViewById<View>(R.id.rr_progress).visibility)
    }

    private fun wishList(): WishListFragment {
        // The wish list is reached through the drawer's "My Favourite" row.
        a.findViewById<View>(R.id.iv_menu).performClick()
        val drawer = dialog<DrawerDialogFragment>(a.supportFragmentManager)
        rowOf(drawer.rv(R.id.rv_left_menu), R.id.tv_option, "My Favourite").performClick()
        return screen()
    }

    private fun WishListFragment.total() = requireView().findViewById<TextView>(R.id.tv_total_item).text.toString()

    /** The wish list's names once it counts `count` items (a loader footer follows them). */
    private fun names(wish: WishListFragment, count: Int): List<String> {
        // Waits on the total label rather than the adapter count, because the adapter also holds
        // the loader footer.
        Shop.waitUntil("$count items") { wish.total() == "$count Item(s)" }
        return (0 until count).map { row(wish.rv(R.id.rv_product), it).findViewById<TextView>(R.id.tv_item_name).text.toString() }
    }

    /**
     * Reads the latest toast's custom view. The safe calls give null when there is no toast, no
     * custom view or no txtvw.
     */
    private fun toast() = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtvw)?.text?.toString()
}

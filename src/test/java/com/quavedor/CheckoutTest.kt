/*
 * Drives the checkout screens of the dashboard end to end against the stub server reached through
 * Shop. Each test first calls start, which stores a login, opens the dashboard and posts cart
 * lines and one address to the server. Only after that can the helpers (screen, row, basket,
 * toAddresses, toPayment) walk basket, addresses and payment, because they read the activity's
 * current fragment. Assertions compare the texts on screen with what the server returns from cart,
 * address/get and order/list. The payment library's results are fed straight into the activity's
 * callbacks.
 */
package com.quavedor

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.activity.DashBoardActivity
import com.quavedor.dialogfragment.OptionsBottomSheetFragment
import com.quavedor.fragment.AddCartAddressFragment
import com.quavedor.fragment.CartAddressFragment
import com.quavedor.fragment.OrderSuccessfulFragment
import com.quavedor.fragment.PaymentDetailsFragment
import com.quavedor.fragment.ReviewBasketFragment
import com.quavedor.fragment.UpdateCartAddressFragment
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Checkout (J16-J19): basket, delivery address, payment with coupons, cash and online orders, the order placed. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * The dashboard opened by start. Every helper reads its current fragment or views, so each
     * test must call start before anything else.
     */
    private lateinit var a: DashBoardActivity
    /**
     * Read from preferences only after the login is stored. post and get send it with every server
     * call.
     */
    private lateinit var token: String

    /** Logs in from the start; the server holds the given variants (id to quantity) in the cart and one address. */
    private fun start(vararg cart: Pair<String, Int>) {
        val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
        // The login is stored before StartTest.start, so the start lands on the dashboard; the
        // cast on the next line depends on that.
        Shop.storeLogin(prefs, Shop.newUser())
        a = StartTest.start() as DashBoardActivity
        token = prefs.getPreferancceString(prefs.access_token)!!
        // Cart lines and the address go to the server directly after the start, so the basket and
        // address screens find them when first opened. Each quantity is sent as text, for example
        // "1001" to 1 becomes quantity "1".
        for ((variant, qty) in cart) post("cart/add", "product_variant_id" to variant, "quantity" to "$qty")
        post("address/add", "name" to "Ann Lee", "contact_no" to "9876543210", "address_line_2" to "1 Main St",
            "city" to "Pune", "state" to "MH", "pincode" to "411001", "landmark" to "Park", "address_type" to "1")
    }

    /**
     * Puts the token pair first and the caller's pairs after it. post and get differ only in the
     * HTTP method and in get taking no extra pairs.
     */
    private fun post(path: String, vararg p: Pair<String, String>) = Shop.call("POST", path, "token" to token, *p)
    private fun get(path: String) = Shop.call("GET", path, "token" to token)

    /**
     * T is reified, so its class supplies both the wait label and a checked cast. The condition
     * also needs the fragment's view, because v() calls requireView() on it.
     */
    private inline fun <reified T : Fragment> screen(): T {
        Shop.waitUntil(T::class.java.simpleName) { (a.currentFragment as? T)?.view != null }
        return a.currentFragment as T
    }

    /**
     * Searches the fragment's own view, so it fails while the fragment has no view yet.
     */
    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
    private fun Fragment.click(id: Int) = v<View>(id).performClick()

    /** The row's view once the list shows at least `count` rows. */
    private fun row(rv: RecyclerView, i: Int, count: Int = i + 1): View {
        Shop.waitUntil("$count rows") {
            // Scrolls only once the adapter holds the row, so a view holder for an off-screen
            // position gets bound. Until then findViewHolderForAdapterPosition stays null and the
            // condition is tried again.
            if (rv.adapter!!.itemCount >= count) rv.scrollToPosition(i)
            rv.adapter!!.itemCount >= count && rv.findViewHolderForAdapterPosition(i) != null
        }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Reads the text view txtvw inside the latest toast's custom view. It answers null when no
     * toast was shown or the toast has no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtvw)?.text?.toString()

    private fun basket(): ReviewBasketFragment {
        // The cart tab of the bottom bar opens the basket; screen() then waits until it is current
        // and laid out.
        a.findViewById<View>(R.id.ll_cart).performClick()
        return screen()
    }

    private fun toAddresses(): CartAddressFragment {
        val b = basket()
        // Waits for the first cart line before tapping checkout, so the tap acts on a loaded
        // basket.
        row(b.v(R.id.rv_cart_item), 0)
        b.click(R.id.ll_check_out)
        val addresses = screen<CartAddressFragment>()
        // Row 0 is the address that start posted, so the list is known to be loaded when this
        // returns.
        row(addresses.v(R.id.rv_my_address), 0)
        return addresses
    }

    private fun toPayment(): PaymentDetailsFragment {
        toAddresses().click(R.id.btn_done)
        val pay = screen<PaymentDetailsFragment>()
        // payable waits for all seven bill rows, so callers get a payment screen whose bill is
        // complete.
        payable(pay)
        return pay
    }

    /** The bill's last row, "Grand total", once it is shown. */
    private fun payable(pay: PaymentDetailsFragment): String =
        row(pay.v(R.id.rv_bill_details), 6, 7).findViewById<TextView>(R.id.tv_item_value).text.toString()

    /**
     * Takes entry 0 of order/list, which these tests treat as the order placed last.
     */
    private fun lastOrder() = post("order/list").getJSONArray("order_list").getJSONObject(0)

    @Test
    fun basketChangesQuantitiesDeletesAndContinuesToTheAddresses() {
        start("1001" to 1, "1002" to 1)
        val b = basket()
        val rv = b.v<RecyclerView>(R.id.rv_cart_item)
        row(rv, 1)
        assertEquals("2 Item(s) in your cart", b.v<TextView>(R.id.tv_cart_count).text.toString())
        // Two lines of one each make Rs.130.00. With 1001 alone later at Rs.45.00, 1002 costs 85,
        // and one more 1001 gives 130 + 45 = 175.
        assertEquals("Rs.130.00", b.v<TextView>(R.id.tv_total_price).text.toString())
        // ll_add on row 0, the 1001 line, raises its quantity to 2. The wait below watches the
        // total, and the quantity shown is checked afterwards.
        row(rv, 0).findViewById<View>(R.id.ll_add).performClick()
        Shop.waitUntil("quantity 2") { b.v<TextView>(R.id.tv_total_price).text.toString() == "Rs.175.00" }
        assertEquals("2", row(rv, 0).findViewById<TextView>(R.id.tv_value).text.toString())
        row(rv, 0).findViewById<View>(R.id.ll_minus).performClick()
        Shop.waitUntil("quantity 1") { b.v<TextView>(R.id.tv_total_price).text.toString() == "Rs.130.00" }
        // Deleting row 1, the 1002 line, leaves only 1001, so the total falls to Rs.45.00.
        row(rv, 1).findViewById<View>(R.id.iv_delete).performClick()
        Shop.waitUntil("one row") { rv.adapter!!.itemCount == 1 }
        assertEquals("Rs.45.00", b.v<TextView>(R.id.tv_total_price).text.toString())
        // The server's cart must agree with the screen: one line, variant 1001, quantity "1".
        val lines = get("cart").getJSONArray("cart_list")
        assertEquals(1, lines.length())
        assertEquals("1001", lines.getJSONObject(0).getString("product_variant_id"))
        assertEquals("1", lines.getJSONObject(0).getString("quantity"))
        b.click(R.id.ll_check_out)
        // Checkout hands the address screen the vendor as the "vendor" argument, "1" here.
        assertEquals("1", screen<CartAddressFragment>().arguments!!.getString("vendor"))
    }

    @Test
    fun addressesAreAddedEditedMadeDefaultDeletedAndOneChosenForDelivery() {
        start("1001" to 1)
        var list = toAddresses()
        // Opens the form for a new address; its fields are filled one by one below.
        list.click(R.id.ll_add_address)
        val add = screen<AddCartAddressFragment>()
        add.v<TextView>(R.id.edt_contact_name).text = "Bob Roy"
        add.v<TextView>(R.id.edt_contact).text = "9123456780"
        add.v<TextView>(R.id.edt_street_details).text = "2 Hill Rd"
        add.v<TextView>(R.id.edt_area_details).text = "Lake"
        add.v<TextView>(R.id.edt_city).text = "Goa"
        add.v<TextView>(R.id.edt_state).text = "GA"
        add.v<TextView>(R.id.edt_pincode).text = "403001"
        add.click(R.id.tv_office)
        add.click(R.id.btn_save)
        // After saving, the address list is shown again and read afresh. The new address is row 1,
        // after the one start posted.
        list = screen()
        var rv = list.v<RecyclerView>(R.id.rv_my_address)
        assertEquals("Bob Roy", row(rv, 1).findViewById<TextView>(R.id.tv_name).text.toString())
        // Tapping the new address chooses it and makes it the default.
        row(rv, 1).performClick()
        // Polls the server until the address at index 1 carries is_primary "1".
        Shop.waitUntil("default set") { get("address/get").getJSONArray("address_list").getJSONObject(1).getString("is_primary") == "1" }
        row(rv, 1).findViewById<View>(R.id.iv_edit).performClick()
        val edit = screen<UpdateCartAddressFragment>()
        edit.v<TextView>(R.id.edt_city).text = "Panaji"
        edit.click(R.id.btn_save)
        list = screen()
        rv = list.v(R.id.rv_my_address)
        // The wait reads row 1 again on each try until its address text shows the new city.
        Shop.waitUntil("edited row") { row(rv, 1).findViewById<TextView>(R.id.tv_address).text.contains("Panaji") }
        // Deleting row 0, the address from start, leaves the edited one as the only address.
        row(rv, 0).findViewById<View>(R.id.iv_delete).performClick()
        Shop.waitUntil("one address") { rv.adapter!!.itemCount == 1 }
        val saved = get("address/get").getJSONArray("address_list")
        assertEquals(1, saved.length())
        assertEquals("Panaji", saved.getJSONObject(0).getString("city"))
        // btn_done passes the payment screen a "data" JSON. It holds the remaining address's id,
        // the vendor id and the delivery charge.
        list.click(R.id.btn_done)
        val data = JSONObject(screen<PaymentDetailsFragment>().arguments!!.getString("data")!!)
        assertEquals(saved.getJSONObject(0).getString("address_id"), data.getString("address"))
        assertEquals("1", data.getString("vendor_id"))
        assertEquals("30.00", data.getString("delivery_charge"))
    }

    @Test
    fun anEditedAddressKeepsItsFirstLineAndItsToggleMakesItTheDefault() {
        start("1001" to 1)
        // A second address whose address_line_1 has no ", ". It sits at index 1 of the server's
        // list, which saved() reads.
        post("address/add", "name" to "Bob Roy", "contact_no" to "9123456780", "address_line_1" to "Hill Villa", "address_line_2" to "2 Hill Rd",
            "city" to "Goa", "state" to "GA", "pincode" to "403001", "landmark" to "Lake", "address_type" to "2")
        var rv = toAddresses().v<RecyclerView>(R.id.rv_my_address)
        // Asks the server again on each call, so every check sees the state after the latest save.
        fun saved() = get("address/get").getJSONArray("address_list").getJSONObject(1)
        // Captures the var rv, so each call taps row 1 of the list that was read again after the
        // last save.
        fun edit(): UpdateCartAddressFragment {
            row(rv, 1).findViewById<View>(R.id.iv_edit).performClick()
            return screen()
        }
        // A first line without ", " is saved unchanged; the token stays out of the log.
        val first = edit()
        // Shop.printed returns what the save printed while running the block. The assert below
        // checks it for the token.
        val log = Shop.printed { first.click(R.id.btn_save) }
        // The list is shown again after the save, so rv is read afresh for the next edit.
        rv = screen<CartAddressFragment>().v(R.id.rv_my_address)
        assertEquals("Hill Villa", saved().getString("address_line_1"))
        assertFalse(log.contains(token))
        // A one-character house number is kept.
        edit().let {
            it.v<TextView>(R.id.edt_house_no).text = "7"
            it.v<TextView>(R.id.edt_apartment_name).text = "Sea View"
            it.click(R.id.btn_save)
        }
        rv = screen<CartAddressFragment>().v(R.id.rv_my_address)
        // House number "7" and apartment "Sea View" come back from the server joined as "7, Sea
        // View".
        assertEquals("7, Sea View", saved().getString("address_line_1"))
        // The toggle makes the address the default and chooses it.
        row(rv, 1).findViewById<View>(R.id.tb_radio).performClick()
        Shop.waitUntil("default set") { saved().getString("is_primary") == "1" }
        // Rows 0 and 1 must read [false, true]: only the new default's toggle is checked.
        Shop.waitUntil("toggle checked") { (0..1).map { row(rv, it).findViewById<ToggleButton>(R.id.tb_radio).isChecked } == listOf(false, true) }
    }

    /** Opens "View coupon", checks the vendor's coupons of today are listed, applies the one at index i. */
    private fun applyCoupon(pay: PaymentDetailsFragment, i: Int) {
        pay.click(R.id.tv_view_coupon)
        // The coupon sheet is looked up among the activity's fragments rather than by tag.
        Shop.waitUntil("coupon sheet") { a.supportFragmentManager.fragments.any { it is OptionsBottomSheetFragment } }
        val sheet = a.supportFragmentManager.fragments.first { it is OptionsBottomSheetFragment }
        val coupons = sheet.v<RecyclerView>(R.id.rv_coupon)
        // row(coupons, it, 2) waits for both coupons before reading either. Index 0 is WELCOME10
        // and index 1 is FLAT100, which is what applyCoupon's i selects.
        assertEquals(listOf("WELCOME10", "FLAT100"), (0..1).map { row(coupons, it, 2).findViewById<TextView>(R.id.tv_coupon_code).text.toString() })
        row(coupons, i).findViewById<View>(R.id.btn_apply).performClick()
        // The bill counts as answered once rr_no_internet is gone and the sheet is no longer
        // added.
        Shop.waitUntil("bill again") { pay.v<View>(R.id.rr_no_internet).visibility == View.GONE && !sheet.isAdded }
    }

    @Test
    fun aCouponLowersThePayableAmountAndRemoveTakesItOff() {
        // Four of 1002 at 85 each make 340 in goods. The grand total then reads Rs. 370.00.
        start("1002" to 4)
        val pay = toPayment()
        assertEquals("Rs. 370.00", payable(pay))
        // FLAT100 needs a larger order: the bill answers without it and the amount stays.
        applyCoupon(pay, 1)
        assertEquals("Rs. 370.00", payable(pay))
        assertEquals("View coupon", pay.v<TextView>(R.id.tv_view_coupon).text.toString())
        applyCoupon(pay, 0)
        // WELCOME10 brings Rs. 370.00 down to Rs. 336.00, 34 less. The wait polls the grand total
        // row until it changes.
        Shop.waitUntil("coupon applied") { payable(pay) == "Rs. 336.00" }
        assertEquals("Remove", pay.v<TextView>(R.id.tv_view_coupon).text.toString())
        assertEquals("WELCOME10", pay.v<TextView>(R.id.edt_coupon_code).text.toString())
        // The same view, now labelled Remove, takes the coupon off, and the total returns to Rs.
        // 370.00.
        pay.click(R.id.tv_view_coupon)
        Shop.waitUntil("coupon removed") { payable(pay) == "Rs. 370.00" }
        assertEquals("View coupon", pay.v<TextView>(R.id.tv_view_coupon).text.toString())
    }

    @Test
    fun aCashOrderEndsOnTheSuccessScreenWhoseGiftIsScratched() {
        start("1002" to 4)
        // No payment option is tapped before btn_done, and the order below records payment_method
        // "2".
        toPayment().click(R.id.btn_done)
        val done = screen<OrderSuccessfulFragment>()
        val order = lastOrder()
        assertEquals("Order ${order.getString("order_display_id")} placed", done.v<TextView>(R.id.tv_message).text.toString())
        assertEquals("Invoice: " + order.getString("invoice_id"), done.v<TextView>(R.id.tv_invoice).text.toString())
        assertEquals("2", order.getString("payment_method"))
        // Placing the order empties the server's cart.
        assertEquals(0, get("cart").getJSONArray("cart_list").length())
        done.click(R.id.btn_scratch)
        // Scratching shows tv_gift. Its text must equal gift_text of the order, and the order
        // records gift_scratched "1".
        Shop.waitUntil("gift") { done.v<TextView>(R.id.tv_gift).visibility == View.VISIBLE }
        assertEquals(lastOrder().getString("gift_text"), done.v<TextView>(R.id.tv_gift).text.toString())
        assertEquals("1", lastOrder().getString("gift_scratched"))
    }

    @Test
    fun anOnlineOrderShowsAFailedPaymentAndRecordsASuccessfulOne() {
        start("1001" to 2)
        val pay = toPayment()
        // Choosing rb_online before btn_done creates the order with payment_method "1" before any
        // payment is made.
        pay.click(R.id.rb_online)
        pay.click(R.id.btn_done)
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with nextStartedActivity.
        Shop.waitUntil("Razorpay's checkout") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals("com.razorpay.CheckoutActivity", shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("1", lastOrder().getString("payment_method"))
        // Only the test delivers Razorpay's results.
        a.onPaymentError(2, "Payment cancelled by user")
        Shop.waitUntil("error shown") { toast() == "Error Occured. Please try again later." }
        assertEquals("0", lastOrder().getString("payment_status"))
        // A success with payment id "pay_TEST1" opens the success screen. It sets payment_status
        // "1" and stores the id as transaction_id.
        a.onPaymentSuccess("pay_TEST1")
        val done = screen<OrderSuccessfulFragment>()
        val order = lastOrder()
        assertEquals("Payment received for order ${order.getString("order_display_id")}", done.v<TextView>(R.id.tv_message).text.toString())
        assertEquals("Invoice: " + order.getString("invoice_id"), done.v<TextView>(R.id.tv_invoice).text.toString())
        assertEquals("1", order.getString("payment_status"))
        assertEquals("pay_TEST1", order.getString("transaction_id"))
    }
}

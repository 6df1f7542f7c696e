/*
 * Tests the order list and order summary on a dashboard whose orders were placed through the
 * server before the start. startWithOrders creates a fresh user, one address and the orders, and
 * keeps each order/create answer in orders in placing order. Tests change an order's status
 * through the stub endpoint. myOrders and openSummary then wait for the list, the bill and the
 * item rows to be laid out. request and rate drive the return and rating dialogs. Results are
 * checked both on screen and through order/details.
 */
package com.quavedor

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.activity.DashBoardActivity
import com.quavedor.dialogfragment.RateDialogFragment
import com.quavedor.dialogfragment.ReturnDialogFragment
import com.quavedor.fragment.OrderListFragment
import com.quavedor.fragment.OrderSummaryFragment
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J20 order list, J21 order summary with return, replace and rating, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private lateinit var token: String
    /**
     * Answers of order/create in the order they were placed. The list shows them newest first, so
     * orders.last() is row 0.
     */
    private val orders = ArrayList<JSONObject>()

    /** Places [count] orders of the [variants] through the server as the app sends them, then starts with a stored login. */
    private fun startWithOrders(count: Int, vararg variants: String): DashBoardActivity {
        // A fresh user per call, so the list holds only the orders placed here.
        val email = Shop.newUser()
        token = Shop.token(email)
        // The address id returned here is sent as delivery_address_id with every order.
        val address = Shop.call("POST", "address/add", "token" to token, "name" to "Ann Lee", "contact_no" to "9876543210",
            "address_line_1" to "12 Main St", "city" to "Pune", "state" to "MH", "pincode" to "411001",
            "address_type" to "1").getString("address_id")
        repeat(count) {
            // The cart is refilled before each order, once per variant, quantity "1" each;
            // variants may repeat, as "1008" three times does.
            for (v in variants) Shop.call("POST", "cart/add", "token" to token, "product_variant_id" to v, "quantity" to "1")
            // order/process with coupon "0" returns checkout_data, which order/create receives as
            // checkout_array.
            val bill = Shop.call("POST", "order/process", "token" to token, "vendor_id" to "1", "coupon_id" to "0")
            // payment_method "2" is the value a cash order records in the checkout tests.
            orders.add(Shop.call("POST", "order/create", "token" to token, "vendor_id" to "1", "delivery_method" to "1",
                "checkout_array" to bill.getJSONObject("checkout_data").toString(), "delivery_address_id" to address,
                "payment_method" to "2"))
        }
        // The login is stored only after the orders exist, so the app finds them when it starts.
        val prefs = MySharedPreferance(RuntimeEnvironment.getApplication())
        Shop.storeLogin(prefs, email)
        return StartTest.start() as DashBoardActivity
    }

    /** Opens the "My order" tab and answers its list once the first page shows (its rows and the footer). */
    private fun myOrders(dash: DashBoardActivity, rows: Int): RecyclerView {
        // The "My order" tab of the bottom bar.
        dash.findViewById<View>(R.id.ll_order).performClick()
        Shop.waitUntil("the order list") { dash.supportFragmentManager.fragments.any { it is OrderListFragment } }
        // single() requires exactly one order list among the activity's fragments.
        val list = dash.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>().single()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv_order)
        // itemCount is rows + 1 because of the footer: 28 orders make 29 items.
        Shop.waitUntil("$rows orders") { rv.adapter!!.itemCount == rows + 1 && rv.findViewHolderForAdapterPosition(0) != null }
        return rv
    }

    /** Taps the order's row and answers its summary once its items show. */
    private fun openSummary(dash: DashBoardActivity, rv: RecyclerView, row: Int): OrderSummaryFragment {
        // The row must already be bound, which myOrders or the test's scrolling ensures.
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        Shop.waitUntil("the summary") { dash.supportFragmentManager.findFragmentByTag("OrderSummaryFragment") != null }
        val summary = dash.supportFragmentManager.findFragmentByTag("OrderSummaryFragment") as OrderSummaryFragment
        val bill = summary.requireView().findViewById<RecyclerView>(R.id.rv_bill_details)
        // The wait ends once the first bill row is bound.
        Shop.waitUntil("the bill") { bill.findViewHolderForAdapterPosition(0) != null }
        // bt_items shows the item list. The wait ends once item row 0 is bound.
        summary.requireView().findViewById<View>(R.id.bt_items).performClick()
        Shop.waitUntil("the order's items") { item(summary, 0) != null }
        return summary
    }

    /**
     * Null while the row is not laid out, which the waits above rely on.
     */
    private fun item(summary: OrderSummaryFragment, row: Int) =
        summary.requireView().findViewById<RecyclerView>(R.id.rv_order_item).findViewHolderForAdapterPosition(row)?.itemView

    private fun text(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.txtvw)?.text?.toString()

    /**
     * The items of the order as the server now holds them, with their return, replace and rating
     * fields.
     */
    private fun details(order: JSONObject) = Shop.call("POST", "order/details", "token" to token,
        "order_id" to order.getString("order_id")).getJSONObject("details").getJSONArray("orderitem")

    /** Return (row 0) or replace (row 1) through ReturnDialogFragment; waits until the summary shows [label]. */
    private fun request(dash: DashBoardActivity, summary: OrderSummaryFragment, row: Int, type: Int, label: String) {
        // tv_return on the item row opens the dialog; the row's label is checked again after
        // submitting.
        item(summary, row)!!.findViewById<View>(R.id.tv_return).performClick()
        Shop.waitUntil("the return dialog") { dash.supportFragmentManager.findFragmentByTag("ReturnDialogFragment") != null }
        val dialog = dash.supportFragmentManager.findFragmentByTag("ReturnDialogFragment") as ReturnDialogFragment
        val (reason, kind) = listOf(R.id.sp_reason, R.id.sp_type).map { dialog.requireView().findViewById<Spinner>(it) }
        // Both spinners must be laid out before their selection is set.
        Shop.waitUntil("the dialog's layout") { reason.selectedView != null && kind.selectedView != null }
        // Reason 1 is stored as "Received a wrong or defective product" in the summary test.
        reason.setSelection(1, false)
        kind.setSelection(type, false)
        // Waits until the dialog's select_type equals its type entry for the chosen index, so the
        // selection has taken effect before submitting.
        Shop.waitUntil("the choices") { dialog.select_type == dialog.type[type] }
        dialog.requireView().findViewById<View>(R.id.tv_submit).performClick()
        // The summary reloads, and the same row's tv_return then shows label.
        Shop.waitUntil("the summary to reload") { text(item(summary, row), R.id.tv_return) == label }
    }

    /**
     * Returns the dialog, so a test can check it stays open when the server refuses the rating.
     */
    private fun rate(dash: DashBoardActivity, summary: OrderSummaryFragment, stars: Float, review: String): RateDialogFragment {
        item(summary, 0)!!.findViewById<View>(R.id.ll_rate).performClick()
        Shop.waitUntil("the rate dialog") { dash.supportFragmentManager.findFragmentByTag("RateDialogFragment") != null }
        val dialog = dash.supportFragmentManager.findFragmentByTag("RateDialogFragment") as RateDialogFragment
        dialog.requireView().findViewById<RatingBar>(R.id.rb_rate).rating = stars
        dialog.requireView().findViewById<EditText>(R.id.edt_review).setText(review)
        dialog.requireView().findViewById<View>(R.id.tv_submit).performClick()
        return dialog
    }

    @Test
    fun myOrderListsTheOrdersPageByPageAndATapOpensTheSummary() {
        // 29 orders, one 1008 each. The first page shows 28 of them, and the 29th comes with the
        // next page.
        val dash = startWithOrders(29, "1008")
        val rv = myOrders(dash, 28)
        // Row 0 is the newest order, the last one placed.
        val newest = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(orders.last().getString("order_display_id"), text(newest, R.id.tv_order_id))
        assertEquals("Order Placed", text(newest, R.id.tv_order_status))
        assertEquals("1 Item(s)", text(newest, R.id.tv_no_items))
        // Scrolling near the end asks for the next page, which holds the first order.
        Shop.waitUntil("the second page") { rv.scrollBy(0, 300); rv.adapter!!.itemCount == 30 }
        Shop.waitUntil("the last row") { rv.scrollBy(0, 300); rv.findViewHolderForAdapterPosition(28) != null }
        // Row 28, the last one, is the first order placed.
        assertEquals(orders.first().getString("order_display_id"), text(rv.findViewHolderForAdapterPosition(28)!!.itemView, R.id.tv_order_id))
        val summary = openSummary(dash, rv, 28)
        assertEquals("Basmati Rice", text(item(summary, 0), R.id.tv_item_name))
    }

    @Test
    fun summaryShowsTheBillAndReturnsReplacesAndRatesDeliveredItems() {
        // One order with two items: row 0 is 1008 and row 1 is 1001.
        val dash = startWithOrders(1, "1008", "1001")
        // Status "6" shows as "Delivered" in the list, which return, replace and rating need.
        Shop.call("POST", "stub/order/status", "order_id" to orders[0].getString("order_id"), "status" to "6")
        val rv = myOrders(dash, 1)
        assertEquals("Delivered", text(rv.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_order_status))
        val summary = openSummary(dash, rv, 0)
        val bill = summary.requireView().findViewById<RecyclerView>(R.id.rv_bill_details)
        // The last bill row is the grand total, equal to payable_amount from order/create.
        val total = bill.findViewHolderForAdapterPosition(bill.adapter!!.itemCount - 1)!!.itemView
        assertEquals("Grand total", text(total, R.id.tv_item_name))
        assertEquals("Rs. " + orders[0].getString("payable_amount"), text(total, R.id.tv_item_value))

        // Row 0 gets a return with type 1, and row 1 a replace with type 2. Each label is awaited
        // on the reloaded summary.
        request(dash, summary, 0, 1, "Return Requested")
        request(dash, summary, 1, 2, "Replace requested")
        rate(dash, summary, 4f, "Good rice")
        Shop.waitUntil("the rating to show") { item(summary, 0)!!.findViewById<RatingBar>(R.id.ratingBar1).rating == 4f }

        // The server keeps the return reason, is_replace on row 1, and rating 4 with its review on
        // row 0.
        val items = details(orders[0])
        assertEquals("1", items.getJSONObject(0).getString("is_return"))
        assertEquals("Received a wrong or defective product", items.getJSONObject(0).getJSONArray("return_request").getJSONObject(0).getString("reason"))
        assertEquals("1", items.getJSONObject(1).getString("is_replace"))
        assertEquals("4", items.getJSONObject(0).getJSONObject("customer_rating").getString("rating"))
        assertEquals("Good rice", items.getJSONObject(0).getJSONObject("customer_rating").getString("review"))
    }

    @Test
    fun ratingWaitsForDeliveryAndARatingWithoutStarsShowsTheServersError() {
        val dash = startWithOrders(1, "1008")
        val rv = myOrders(dash, 1)
        var summary = openSummary(dash, rv, 0)
        // Before delivery the return option is not shown, and tapping rate only shows a toast.
        assertFalse(item(summary, 0)!!.findViewById<View>(R.id.tv_return).isShown)
        item(summary, 0)!!.findViewById<View>(R.id.ll_rate).performClick()
        assertEquals("Rate item after successfully delivered", toast())

        Shop.call("POST", "stub/order/status", "order_id" to orders[0].getString("order_id"), "status" to "6")
        // The summary is closed and opened again, so it loads the order with its new status.
        summary.requireView().findViewById<View>(R.id.iv_back).performClick()
        Shop.waitUntil("the summary to close") { dash.supportFragmentManager.findFragmentByTag("OrderSummaryFragment") == null }
        summary = openSummary(dash, rv, 0)
        // Zero stars and an empty review are refused by the server with its message.
        val dialog = rate(dash, summary, 0f, "")
        Shop.waitUntil("the server's answer") { toast() == "rating must be a whole number from 1 to 5" }
        // The rating dialog stays open after the refusal, and the server stores no rating:
        // customer_rating is empty.
        assertEquals(dialog, dash.supportFragmentManager.findFragmentByTag("RateDialogFragment"))
        assertEquals(0, details(orders[0]).getJSONObject(0).getJSONObject("customer_rating").length())
    }

    @Test
    fun aCancelledOrderShowsNoRewardInTheListNorInItsSummary() {
        // Two orders, each of three 1008 lines. Order 0 is then cancelled with status "8".
        val dash = startWithOrders(2, "1008", "1008", "1008")
        Shop.call("POST", "stub/order/status", "order_id" to orders[0].getString("order_id"), "status" to "8")
        val rv = myOrders(dash, 2)
        // Row 0 is the newer order, still placed; row 1 is the cancelled first order.
        val (placed, cancelled) = (0..1).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(View.VISIBLE, placed.findViewById<View>(R.id.tv_reward).visibility)
        assertEquals("Order Cancelled", text(cancelled, R.id.tv_order_status))
        // Read before opening the summary, which replaces what is on screen.
        val reward = cancelled.findViewById<View>(R.id.tv_reward).visibility
        val summary = openSummary(dash, rv, 1)
        val giftIcon = summary.requireView().findViewById<View>(R.id.iv_notification).visibility
        assertEquals(listOf(View.GONE, View.GONE), listOf(reward, giftIcon))
    }

    @Test
    fun theSummaryAndReturnDialogCloseWhenTheScreenIsRecreated() {
        startWithOrders(1, "1008")
        Shop.call("POST", "stub/order/status", "order_id" to orders[0].getString("order_id"), "status" to "6")
        // A dashboard built with its own controller, so it can be recreated below. The activity
        // returned by startWithOrders is left unused.
        val screen = Robolectric.buildActivity(DashBoardActivity::class.java).setup()
        val summary = openSummary(screen.get(), myOrders(screen.get(), 1), 0)
        item(summary, 0)!!.findViewById<View>(R.id.tv_return).performClick()
        Shop.waitUntil("the return dialog") { screen.get().supportFragmentManager.findFragmentByTag("ReturnDialogFragment") != null }
        // After recreation, no OrderSummaryFragment or ReturnDialogFragment may remain among the
        // new activity's fragments.
        screen.recreate()
        Shop.waitUntil("both dialogs to close") {
            screen.get().supportFragmentManager.fragments.none { it is OrderSummaryFragment || it is ReturnDialogFragment }
        }
    }
}

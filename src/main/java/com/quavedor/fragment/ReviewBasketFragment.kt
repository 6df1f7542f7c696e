/*
 * Shows the user's shopping cart in a list, loads it from the server through the hosting
 * DashBoardActivity's viewModel, and lets the user change quantities, delete items, retry after a
 * lost connection or go on to checkout. onViewCreated builds the list and click handlers, then
 * calls cart_list only when a connection is available. The adapter callbacks OnCartItemClick and
 * OnDeleteItemClick check the connection and send add_cart or delete_cart requests. Each
 * successful reply calls cart_list again, so arrCart, which the adapter shares, is rebuilt from
 * the server. Every request toggles the same rr_progress overlay through its LOADING, SUCCESS and
 * ERROR states.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.BillingDetailsListAdapter
import com.quavedor.adapter.CartItemListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject

/**
 * Works only inside DashBoardActivity, since every use of activity is cast to it; in any other
 * host that cast throws ClassCastException.
 */
class ReviewBasketFragment : Fragment(), CartItemListAdapter.OnItemClickListener {
    /**
     * Backing list for cartItemListAdapter. The same instance is handed to the adapter, so it is
     * cleared and refilled in place rather than replaced, and it must be assigned in onViewCreated
     * before any cart callback runs.
     */
    internal lateinit var arrCart: ArrayList<JSONObject>
    /**
     * Rows for billingDetailsListAdapter, filled by loadbillitem; both this list and that adapter
     * must be assigned before loadbillitem runs, or lateinit access throws.
     */
    internal lateinit var arrBillingDetailsList: ArrayList<JSONObject>
    internal lateinit var cartItemListAdapter: CartItemListAdapter
    internal lateinit var billingDetailsListAdapter: BillingDetailsListAdapter
    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Reset to the text "0.0" on each successful cart load.
     */
    var cart_price = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; all view lookups wait for onViewCreated, where requireView()
        // can return this view.
        return inflater.inflate(R.layout.fragment_review_basket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ((activity) as DashBoardActivity).drawerimageset("1", "1")
        mySharedPreferance = MySharedPreferance(requireActivity())

        // Clears the stored minimum and maximum price entries each time this view is created, by
        // saving empty strings under those keys.
        mySharedPreferance.savePreferancce(
                mySharedPreferance.min_price,
                ""
        )
        mySharedPreferance.savePreferancce(
                mySharedPreferance.max_price,
                ""
        )
        // A fresh list and adapter are made on every view creation, so a returning fragment shows
        // an empty list until cart_list fills it.
        arrCart = ArrayList()
        cartItemListAdapter = CartItemListAdapter(requireContext(), arrCart)
        val mLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        val rv_cart = requireView().findViewById<RecyclerView>(R.id.rv_cart_item)
        rv_cart.itemAnimator = DefaultItemAnimator()
        rv_cart.layoutManager = mLayoutManager
        rv_cart.adapter = cartItemListAdapter
        // The fragment itself receives row events, through OnDeleteItemClick and OnCartItemClick
        // below.
        cartItemListAdapter.setOnItemClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_notification).setOnClickListener {
            ((activity) as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
        }

        // All three overlays start hidden; the branches that follow show whichever one applies.
        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE

        // Spins the pp image about its vertical axis, one full turn every 5000 ms, repeating
        // without end and easing in and out on each turn.
        val pp_anim = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.pp), View.ROTATION_Y, 0f, 360f)
        pp_anim.duration = 5000
        pp_anim.repeatCount = ObjectAnimator.INFINITE
        pp_anim.interpolator = AccelerateDecelerateInterpolator()
        pp_anim.start()
        // When offline no request is made: the summary panel and the other overlays are hidden and
        // only the no-internet overlay shows until tv_retry is tapped.
        if ((activity as DashBoardActivity).isInternetActive()) {
            cart_list()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_summary_payment_details).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_check_out).setOnClickListener {
            // Checkout passes the vendor_id of the first cart row under the key "vendor"; with an
            // empty list it stays on this screen and shows a toast instead.
            if (arrCart.size > 0) {
                val bundle = Bundle()
                bundle.putString("vendor", arrCart.get(0).optString("vendor_id"))
                (activity as DashBoardActivity).callFragment(mFragmentManager.CART_ADDRESS_FRAGMENT, bundle)
            } else {
                (activity as DashBoardActivity).shocustomtoastmessage("You must have at least one item in cart.")
            }
        }
        // Retry checks the connection again first, so tapping it while offline only repeats the
        // toast.
        requireView().findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            if (!(activity as DashBoardActivity).isInternetActive()) {
                (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
            } else {
                cart_list()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            (activity as DashBoardActivity).callFragment(mFragmentManager.HOME_FRAGMENT)
        }
        // Also clears the stored brand filter entry each time this view is created.
        mySharedPreferance.savePreferancce(
                mySharedPreferance.filter_brand_id,
                ""
        )
    }

    /**
     * Appends ten fixed rows, each a JSONObject with display text under VALUE and NAME and a
     * mipmap drawable id under PIC, then refreshes billingDetailsListAdapter. Each call appends
     * again, so two calls leave twenty rows.
     */
    private fun loadbillitem() {
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "34GGGJ")
                        .put("NAME", "Order Number")
                        .put("PIC", R.mipmap.grocery_one)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "#MlKKL")
                        .put("NAME", "Invoice Number")
                        .put("PIC", R.mipmap.grocery_two)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "COD")
                        .put("NAME", "Payment Options")
                        .put("PIC", R.mipmap.grocery_four)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "5")
                        .put("NAME", "Order Items")
                        .put("PIC", R.mipmap.grocery_five)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "Rs.599")
                        .put("NAME", "Bag")
                        .put("PIC", R.mipmap.grocery_five)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "12%")
                        .put("NAME", "Total GST")
                        .put("PIC", R.mipmap.grocery_five)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "Rs.509")
                        .put("NAME", "Subtotal")
                        .put("PIC", R.mipmap.grocery_five)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "25.00")
                        .put("NAME", "Shipping charges")
                        .put("PIC", R.mipmap.grocery_five)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "-Rs90")
                        .put("NAME", "Coupon Discount")
                        .put("PIC", R.mipmap.grocery_five)
        )
        arrBillingDetailsList.add(
                JSONObject()
                        .put("VALUE", "Rs.533")
                        .put("NAME", "Grand total")
                        .put("PIC", R.mipmap.grocery_five)
        )
        billingDetailsListAdapter.notifyDataSetChanged()
    }

    /**
     * Reads the access token from preferences and observes the cart request with the fragment as
     * lifecycle owner, so updates arrive only while the fragment is at least started and stop once
     * it is destroyed. A null emission is ignored.
     */
    private fun cart_list() {
        val token =
                mySharedPreferance.getPreferancceString(
                        mySharedPreferance.access_token
                )
        (activity as DashBoardActivity).viewModel.getCart(
                token.toString()
        ).observe(this, Observer {
            if (it != null) {
                println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode);
                when (it.status) {
                    Status.SUCCESS -> {
                        // The reply must parse as a JSON object holding a cart_list array; the
                        // loop re-reads that array by key on every step.
                        val jsonobject = JSONObject(it.data.toString())
                        arrCart!!.clear()
                        // Only items that are not blocked are shown, each starting with quantity "1"
                        for (i in 0 until jsonobject.optJSONArray("cart_list").length()) {
                            // Example: for cart_list entries whose is_blocked values are "0", "1"
                            // and "0", arrCart receives the first and third. put changes the
                            // parsed entry itself and returns it, so the added row is that same
                            // object. Any is_blocked text other than "0", or a missing key, leaves
                            // the entry out.
                            if (jsonobject.optJSONArray("cart_list").optJSONObject(i).optString("is_blocked") == "0") {
                                arrCart!!.add(jsonobject.optJSONArray("cart_list").getJSONObject(i).put("value", "1"))
                            }
                        }
                        cartItemListAdapter.notifyDataSetChanged()
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_summary_payment_details).visibility = View.VISIBLE
                        // The count uses the full cart_list length, blocked entries included,
                        // while the list holds only unblocked ones; with three entries and one
                        // blocked, the text reads "3 Item(s) in your cart" above two rows.
                        requireView().findViewById<TextView>(R.id.tv_cart_count).text = "${jsonobject.optJSONArray("cart_list").length().toString()} Item(s) in your cart"
                        // The total is the server's cart_total text with "Rs." in front, not a sum
                        // computed from the rows.
                        requireView().findViewById<TextView>(R.id.tv_total_price).text = "Rs." + jsonobject.optString("cart_total")
                        cart_price = 0.0.toString()
                        // When the array is empty or every entry is blocked, the no-data overlay
                        // replaces the summary panel that was just made visible.
                        if (arrCart!!.size == 0) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_summary_payment_details).visibility = View.GONE
                        }
                    }
                    // On error the server message is shown as a toast and the progress overlay is
                    // hidden; arrCart keeps whatever it held before.
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Adapter callback for removing a row; with a connection it hands the cart id to delete_cart,
     * otherwise it only shows a toast.
     */
    override fun OnDeleteItemClick(id: String, data: String, position: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        } else {
            delete_cart(id, position)
        }
    }

    /**
     * Adapter callback for a quantity change; total_data is the row's JSON text, handed with type
     * and position to add_cart when online, or else only a toast is shown.
     */
    override fun OnCartItemClick(total_data: String, type: String, position: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        } else {
            add_cart(total_data, type, position)
        }
    }

    /**
     * Sends the token and cart_id to delete_cart on the viewModel. On success it shows the server
     * message, reloads the whole cart through cart_list so the list matches the server, and passes
     * cart_count from the reply to the activity's showCartCount.
     */
    private fun delete_cart(cart_id: String, position: Int) {
        val hashmap = HashMap<String, String>()
        hashmap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        hashmap.put("cart_id", cart_id)
        val token = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)
        (activity as DashBoardActivity).viewModel.delete_cart(hashmap).observe(this, Observer {
            if (it != null) {
                println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode);
                when (it.status) {
                    Status.SUCCESS -> {
                        val jsonobject = JSONObject(it.data.toString())
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonobject.optString("message"))
                        cart_list()
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        (activity as DashBoardActivity).showCartCount(jsonobject.optString("cart_count"))
                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Sends the token and the row's product_id, vendor_id, product_variant_id and cart_id to
     * updateCartProduct, with the quantity read from the row's "value" field; for example a row
     * holding value "3" sends quantity "3". Success and error are handled the same way as in
     * delete_cart.
     */
    private fun add_cart(item_data: String, type: String, position: Int) {
        // item_data is the item's JSON text, and it must parse, otherwise JSONException is
        // thrown. optString returns "" for any missing key, so absent fields are sent as empty
        // strings.
        val jsonobject = JSONObject(item_data)
        val hashmap = HashMap<String, String>()
        hashmap.put("token",
                mySharedPreferance.getPreferancceString(
                        mySharedPreferance.access_token
                ).toString()
        )
        hashmap.put("product_id", jsonobject.optString("product_id"))
        hashmap.put("quantity", jsonobject.optString("value"))
        hashmap.put("vendor_id", jsonobject.optString("vendor_id"))
        hashmap.put("product_variant_id", jsonobject.optString("product_variant_id")
        )
        hashmap.put("cart_id", jsonobject.optString("cart_id"))
        println("hashmap===================>" + hashmap)
        (activity as DashBoardActivity).viewModel.updateCartProduct(hashmap).observe(this, Observer {
            if (it != null) {
                println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode);
                when (it.status) {
                    Status.SUCCESS -> {
                        // This jsonobject shadows the one above; from here on it is the server
                        // reply, not the row being updated.
                        val jsonobject = JSONObject(it.data.toString())
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonobject.optString("message"))
                        // The reload happens after the toast, so the list and the count shown by
                        // showCartCount both come from the server rather than from the edited row.
                        cart_list()
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        (activity as DashBoardActivity).showCartCount(jsonobject.optString("cart_count"))
                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}

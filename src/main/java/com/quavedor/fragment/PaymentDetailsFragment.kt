/*
 * Shows a vendor order's bill, applies or removes a coupon, and places the order for cash or
 * online payment. onViewCreated reads the order JSON from the arguments and calls process_order.
 * On success, process_order fills the bill rows and saves checkout_array and grand_total_amount.
 * place_order sends checkout_array and saves orderId and invoice_id. A cash order then goes
 * straight to the success screen. An online order opens Razorpay Checkout in startPayment, and its
 * result comes back through onPaymentSuccess, onPaymentError or passData. A successful result
 * calls online_payment, which needs orderId from an earlier place_order to confirm with the
 * server.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.BillingDetailsListAdapter
import com.quavedor.dialogfragment.OptionsBottomSheetFragment
import com.quavedor.iinterface.FragmentCommunicator
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import kotlinx.android.synthetic.main.fragment_payment_details.*
import org.json.JSONObject

/**
 * Implements three callback interfaces. onItemClick from the bottom sheet interface is left empty,
 * the two PaymentResultListener methods handle the Checkout result, and passData handles payment
 * results passed as a JSON string.
 */
class PaymentDetailsFragment : Fragment(), OptionsBottomSheetFragment.ItemClickListener, PaymentResultListener, FragmentCommunicator {

    /**
     * Order data parsed from the "data" argument. Its vendor_id, delivery_charge and address
     * values are read when building each request.
     */
    internal lateinit var jsdata: JSONObject
    /**
     * Each row is a JSONObject with NAME and VALUE keys. The adapter holds this same list
     * instance, so clearing and refilling it in process_order changes what is shown.
     */
    internal lateinit var arrBillingDetailsList: ArrayList<JSONObject>
    internal lateinit var billingDetailsListAdapter: BillingDetailsListAdapter
    /**
     * Set only when a coupon is picked in the bottom sheet. It is read for the coupon_code once
     * the server confirms the coupon.
     */
    internal lateinit var applied_coupon_data: JSONObject
    private lateinit var mySharedPreferance: MySharedPreferance

    /**
     * Sent as coupon_id. "0" is used when no coupon is chosen, and it is reset to "0" when the
     * coupon is removed.
     */
    var couponid: String = "0"
    /**
     * The checkout_data object from the last successful process_order, stored as a string and sent
     * unchanged by place_order.
     */
    var checkout_array: String = ""
    /**
     * Empty until place_order succeeds. onPaymentSuccess and passData call online_payment only
     * when it is non-empty.
     */
    var orderId: String = ""
    var invoice_id: String = ""
    /**
     * payable_amount from the last checkout, kept as text. startPayment parses it as a float, so
     * the default "0" gives an amount of "0".
     */
    var grand_total_amount: String = "0"
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Header Setting
        (activity as DashBoardActivity).drawerimageset("1", "1")//back, notification button

        // Source of the access token, profile data and email used by the requests and the payment
        // form.
        mySharedPreferance = MySharedPreferance(activity!!)
        //----------------Getting bundle data-------------------
        jsdata = JSONObject(arguments?.getString("data") ?: "{data}")

        //------------Setting up recylerview---------------------
        arrBillingDetailsList = ArrayList()
        // Gets the same list object that process_order clears and refills, so only
        // notifyDataSetChanged is needed after a refresh.
        billingDetailsListAdapter = BillingDetailsListAdapter(context!!, arrBillingDetailsList)

        val llm = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        rv_bill_details.itemAnimator = DefaultItemAnimator()
        rv_bill_details.layoutManager = llm
        rv_bill_details.adapter = billingDetailsListAdapter

        // When offline, the spinner is hidden and the no-internet panel is shown instead of
        // loading the bill. The retry button calls process_order again.
        if (!(activity as DashBoardActivity).isInternetActive()) {
            rr_progress.visibility = View.GONE
            rr_no_internet.visibility = View.VISIBLE
        } else {
            process_order()
        }

        //--------Done Button Click----------------------------
        btn_done.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!(activity as DashBoardActivity).isInternetActive()) {
                    (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
                } else {
                    // Both branches place the order. The payment method is taken from the radio
                    // buttons inside place_order.
                    if (rb_online.isChecked) {
                        place_order()
                    } else {
                        place_order()
                    }

                }
            }
        })

        // Spins the pp view around its Y axis from 0 to 360 degrees every 5000 ms, repeating
        // without end.
        val anim: ObjectAnimator = ObjectAnimator.ofFloat(pp, "rotationY", 0.0f, 360f)
        anim.setDuration(5000);
        anim.repeatCount = Animation.INFINITE;
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()

        tv_view_coupon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!(activity as DashBoardActivity).isInternetActive()) {
                    (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
                } else {
                    // The button's text serves as the coupon state, and process_order sets it.
                    // "View coupon" opens the coupon list, and any other text (such as "Remove")
                    // clears the coupon and recalculates the bill.
                    val couponAction: String = tv_view_coupon.text.toString()
                    if (couponAction.trim().equals("View coupon", ignoreCase = true)) {
                        val bundle = Bundle()
                        // The vendor_id is passed so the sheet can list that vendor's coupons.
                        bundle.putString("id", jsdata.optString("vendor_id"))

                        val bottomSheetFragment: OptionsBottomSheetFragment = OptionsBottomSheetFragment.newInstance(bundle)!!
                        bottomSheetFragment.setOnItemClickListener(object : OptionsBottomSheetFragment.OnItemClickListener{
                            // data is the chosen coupon as a JSON string. Its coupon_id replaces
                            // couponid, and the bill is recalculated with the spinner shown.
                            override fun OnItemClick(data: String, position: Int) {
                                System.out.println("click=================>"+id)
                                applied_coupon_data = JSONObject(data)
                                couponid = applied_coupon_data.optString("coupon_id")
                                if (!(activity as DashBoardActivity).isInternetActive()) {
                                    (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
                                } else {
                                    rr_progress.visibility = View.VISIBLE
                                    process_order()
                                }
                            }
                        })
                        // The sheet is shown with the fragment's parent manager, which must not be
                        // null at this point.
                        bottomSheetFragment.show(fragmentManager!!, bottomSheetFragment.getTag());
                    } else {
                        couponid = "0"
                        process_order()
                    }

                }
            }
        })

        tv_retry_process_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!(activity as DashBoardActivity).isInternetActive()) {
                    (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
                } else {
                    process_order()
                }
            }
        })
        iv_notification.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
            }

        })

        (activity as DashBoardActivity).passVal(object : FragmentCommunicator {
            override fun passData(dataobj: String?) {
                System.out.println("FragmentCommunicator=============>" + dataobj)
                val paymentinfo = JSONObject(dataobj)
                if ((paymentinfo!!.optString("type").equals("success"))) {
                    if (!orderId.equals("")) {
                        online_payment(paymentinfo.optString("id"))
                    } else {
                        (activity as DashBoardActivity).shocustomtoastmessage("Error Occured. Please try again later.")
                    }
                } else {
                    (activity as DashBoardActivity).shocustomtoastmessage("Error Occured. Please try again later.")
                }
            }

        })
    }

    /**
     * Asks the server to price the current order with the vendor, coupon and delivery charge. The
     * reply rebuilds the bill, stores the checkout data and total, and sets the coupon field and
     * button text. It runs again each time a coupon is applied or removed, or a retry happens.
     */
    fun process_order() {
        val map = HashMap<String, String>()
        map.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        map.put("vendor_id", jsdata.optString("vendor_id"))
        map.put("coupon_id", couponid)
        map.put("delivery_charge", jsdata.optString("delivery_charge"))
        map.put("device_type", "1")
        map.put("device_token", "f")
        // minus returns a copy of the map without the token, so the log shows every field except
        // the token.
        System.out.println("hashmap==============>" + map.minus("token"))


        (activity as DashBoardActivity).viewModel.Process_order(map).observe(this, Observer { resource ->

            resource?.let { it ->

                System.out.println("data===================>>" + resource!!.data + "   status===========>>" + resource!!.status + "  code=======>" + resource!!.responsecode)
                resource.let {
                    // LOADING shows the spinner. SUCCESS hides both the spinner and the
                    // no-internet panel. ERROR hides the spinner and shows the server's message.
                    when (it.status) {
                        Status.SUCCESS -> {
                            rr_progress.visibility = View.GONE
                            rr_no_internet.visibility = View.GONE
                            val responsedata = JSONObject(it.data.toString())
                            System.out.println("response============>" + responsedata)

                            // The list is cleared first so that repeated checkouts replace the
                            // rows instead of adding to them.
                            arrBillingDetailsList.clear()
                            // Seven rows are added in a fixed order, from product count down to
                            // grand total. The non-null assertion throws if the response has no
                            // checkout_data object.
                            arrBillingDetailsList.add(JSONObject().put("NAME", "No. of Products").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("no_of_products")))
                            arrBillingDetailsList.add(JSONObject().put("NAME", "Bag").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("product_total_price_actual")))
                            arrBillingDetailsList.add(JSONObject().put("NAME", "Total Price").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("product_total_price")))
                            arrBillingDetailsList.add(JSONObject().put("NAME", "Total Saving").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("product_total_saving")))
                            arrBillingDetailsList.add(JSONObject().put("NAME", "Shipping charges").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("delivery_charge")))
                            arrBillingDetailsList.add(JSONObject().put("NAME", "Discount").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("discount")))
                            arrBillingDetailsList.add(JSONObject().put("NAME", "Grand total").put("VALUE", responsedata.optJSONObject("checkout_data")!!.optString("payable_amount")))

                            // For example, a payable_amount of "249.50" is stored as is, and
                            // startPayment later turns it into "24950" paise.
                            grand_total_amount = responsedata.optJSONObject("checkout_data")!!.optString("payable_amount")
                            billingDetailsListAdapter.notifyDataSetChanged()
                            // The whole checkout_data object is kept as a string, because
                            // place_order must send it back.
                            checkout_array = responsedata.optJSONObject("checkout_data")!!.toString()

                            // When the flag is true, the coupon message is shown, the coupon code
                            // is filled in and the button is set to "Remove". Otherwise the
                            // placeholder text and "View coupon" are restored, which decides what
                            // the next tap on the button does.
                            if(responsedata.optBoolean("coupon_apply_flag"))
                            {
                                (activity as DashBoardActivity).shocustomtoastmessage(responsedata.optString("coupon_apply_message"))
                                edt_coupon_code.setText(applied_coupon_data.optString("coupon_code"))
                                tv_view_coupon.setText("Remove")
                            }
                            else
                            {
                                edt_coupon_code.setText("Have a coupon Code ?")
                                tv_view_coupon.setText("View coupon")
                            }
                        }
                        Status.ERROR -> {
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())

                        }
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    /**
     * Submits the priced checkout with the delivery address and payment method. It saves the
     * returned invoice_id and order_id, then branches on the selected payment type. It depends on
     * a previous successful process_order for checkout_array.
     */
    private fun place_order() {
        val map = HashMap<String, String>()
        map.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        map.put("vendor_id", jsdata.optString("vendor_id"))
        map.put("checkout_array", checkout_array)
        map.put("delivery_method", "1")
        map.put("delivery_address_id", jsdata.optString("address"))
        // The default is "2". A checked rb_cash keeps "2", and a checked rb_online changes it to
        // "1".
        map.put("payment_method", "2")
        if (rb_cash.isChecked) {
            map.put("payment_method", "2")
        }
        if (rb_online.isChecked) {
            map.put("payment_method", "1")
        }
        System.out.println("hashmap==============>" + map.minus("token"))

        (activity as DashBoardActivity).viewModel.Place_order(map).observe(this, Observer { resource ->

            resource?.let { it ->

                System.out.println("data===================>>" + resource!!.data + "   status===========>>" + resource!!.status + "  code=======>" + resource!!.responsecode)
                resource.let {
                    when (it.status) {
                        Status.SUCCESS -> {
                            rr_progress.visibility = View.GONE
                            val responsedata = JSONObject(it.data.toString())
                            System.out.println("response============>" + responsedata)
                            val bundle = Bundle()
                            // invoice_id and orderId are saved in fields because online_payment
                            // and the success screen need them after Checkout returns.
                            invoice_id = responsedata!!.optString("invoice_id")
                            bundle.putString("msg", responsedata!!.optString("message"))
                            bundle.putString("invoice_id", invoice_id)
                            bundle.putString("order_id", responsedata!!.optString("order_id"))
                            bundle.putString("gift_details", responsedata!!.optString("gift_text"))
                            orderId = responsedata!!.optString("order_id")
                            // For a cash order, the fragment stack is cleared and the success
                            // screen opens with the message, invoice, order and gift details.
                            // Otherwise Razorpay Checkout is opened for this order_id.
                            if (rb_cash.isChecked) {
                                (activity as DashBoardActivity).clearAllFragment()
                                (activity as DashBoardActivity).callFragment(mFragmentManager.ORDER_SUCCESS_FRAGMENT, bundle)
                            } else {
                                startPayment(responsedata!!.optString("order_id"))
                            }

                        }
                        Status.ERROR -> {
                            rr_progress.visibility = View.GONE
                            System.out.println("msg==================>" + it!!.message)
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }


    /**
     * Builds the Razorpay Checkout options from the stored profile, email and grand_total_amount,
     * then opens the payment screen. Any exception while building or opening is shown as a long
     * toast.
     */
    private fun startPayment(order_id: String) {
        /**
         * Instantiate Checkout
         */
        val activity: Activity = activity!!
        val co = Checkout()

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */

        co.setKeyID("YOUR_RAZORPAY_KEY_ID")

        try {
            // The profile is stored as a JSON string. Text that cannot be parsed throws here and
            // is reported by the catch below.
            val userprofile = JSONObject(mySharedPreferance.getPreferancceString(mySharedPreferance.profile_data))
            val uname = userprofile.optString("first_name") + " " + userprofile.optString("last_name")
            val uimage = userprofile.optString("image")

            val options = JSONObject()
            options.put("name", uname)
            options.put("description", order_id)
            options.put("image", uimage)
            options.put("theme.color", "#3399cc")
            options.put("currency", "INR")

            //amount here should be in paise
            var payableamount = grand_total_amount.toFloat()
            // Razorpay takes the amount in paise. For example, "249.50" becomes 249.5f, times 100
            // gives 24950.0, and rounding gives "24950". A non-numeric total throws
            // NumberFormatException, which is caught below.
            payableamount = payableamount*100
            options.put("amount", Math.round(payableamount).toString())


            // Pre-fills the Checkout form with the stored email and the profile's phone number.
            val prefill = JSONObject()
            prefill.put("email", mySharedPreferance.getPreferancceString(mySharedPreferance.email))
            prefill.put("contact", userprofile.optString("phone"))

            options.put("prefill", prefill)
            // The payment result comes back through onPaymentSuccess or onPaymentError, or as a
            // JSON string through passData.
            co.open(activity, options)
            System.out.println("options===============>>>"+options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Confirms the payment with the server only if an order was placed. A null payment id is
     * passed on as the text "null", since toString is called on the nullable value.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        Toast.makeText(activity!!, "payment success" + razorpayPaymentId, Toast.LENGTH_LONG).show()
        System.out.println("onPaymentSuccess==============>>" +razorpayPaymentId)
        if (!orderId.equals("")) {
            online_payment(razorpayPaymentId.toString())
        } else {
            (activity as DashBoardActivity).shocustomtoastmessage("Error Occured. Please try again later.")
        }
    }

    /**
     * Logs the code and response and shows a generic error. No server call is made, and orderId
     * stays set, so the order can still be confirmed later.
     */
    override fun onPaymentError(code: Int, response: String?) {
        System.out.println("onPaymentError==========================>" + code.toString() + " Error=======>" + response)
        (activity as DashBoardActivity).shocustomtoastmessage("Error Occured. Please try again later.")
    }

    /**
     * Parses the payment result as JSON. A "success" type with a non-empty orderId sends the "id"
     * value to online_payment; any other type, or a missing order, shows the generic error.
     */
    override fun passData(dataobj: String?) {
        System.out.println("FragmentCommunicator=============> 11" + dataobj)
        val paymentinfo = JSONObject(dataobj)
        if ((paymentinfo!!.optString("type").equals("success"))) {
            if (!orderId.equals("")) {
                online_payment(paymentinfo.optString("id"))
            } else {
                (activity as DashBoardActivity).shocustomtoastmessage("Error Occured. Please try again later.")
            }
        } else {
            (activity as DashBoardActivity).shocustomtoastmessage("Error Occured. Please try again later.")
        }
    }

    /**
     * Reports the payment transaction id for the placed order to the server. On success, it clears
     * the fragment stack and opens the success screen with the message and the invoice_id saved by
     * place_order. An error hides the spinner and shows the server's message.
     */
    private fun online_payment(transaction_id: String) {
        val map = HashMap<String, String>()
        map.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        map.put("order_id", orderId)
        map.put("transaction_id", transaction_id)
        System.out.println("hashmap==============>>>" + map.minus("token"))

        (activity as DashBoardActivity).viewModel.pay_online(map).observe(this, Observer { resource ->

            resource?.let { it ->

                System.out.println("data===================>>" + resource!!.data + "   status===========>>" + resource!!.status + "  code=======>" + resource!!.responsecode)
                resource.let {
                    when (it.status) {
                        Status.SUCCESS -> {
                            rr_progress.visibility = View.GONE
                            val responsedata = JSONObject(it.data.toString())
                            System.out.println("response============>" + responsedata)
                            val bundle = Bundle()
                            bundle.putString("msg", responsedata!!.optString("message"))
                            bundle.putString("invoice_id", invoice_id)
                            (activity as DashBoardActivity).clearAllFragment()
                            (activity as DashBoardActivity).callFragment(mFragmentManager.ORDER_SUCCESS_FRAGMENT, bundle)

                        }
                        Status.ERROR -> {
                            rr_progress.visibility = View.GONE
                            System.out.println("msg==================>" + it!!.message)
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }
    /**
     * Left empty. Coupon selection is handled by the listener set on the bottom sheet in
     * onViewCreated.
     */
    override fun onItemClick(item: String) {
    }
}

/*
 * Displays one order's items, billing breakdown and delivery address in a transparent dialog,
 * loading them through the view model of the hosting DashBoardActivity. onViewCreated connects two
 * RecyclerViews to lists the fragment owns and sets up the tab buttons, gift icon and spinning
 * progress image. It then calls order_details only if the activity reports a connection.
 * order_details observes the request result and, on success, refills both lists in place and
 * notifies their adapters. Item clicks from OrderSummaryListAdapter open a return or rating dialog
 * whose callback runs order_details again, so the summary refreshes after either dialog reports
 * back.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.BillingDetailsListAdapter
import com.quavedor.adapter.OrderSummaryListAdapter
import com.quavedor.dialogfragment.RateDialogFragment
import com.quavedor.dialogfragment.ReturnDialogFragment
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import org.json.JSONObject

/**
 * Shows one order as a dialog. The order JSON comes through the constructor, and its order_id is
 * used to fetch the full details; a dialog the system re-creates has lost it and closes itself.
 */
class OrderSummaryFragment(dataobj: JSONObject = JSONObject()) : DialogFragment(), OrderSummaryListAdapter.OnItemClickListener {

    internal lateinit var v: View
    /**
     * Built in onCreateDialog and returned to the DialogFragment, which shows it and hosts the
     * inflated layout inside it.
     */
    internal lateinit var dialog: Dialog
    internal lateinit var orderSummaryListAdapter: OrderSummaryListAdapter
    /**
     * Order JSON from the constructor; only its order_id, status and gift_text keys are read here.
     * With the default empty object every optString returns an empty string, so order_details
     * sends an empty order_id.
     */
    internal var orderdetailsObj: JSONObject
    /**
     * Backing list for orderSummaryListAdapter. The adapter holds this same instance, so
     * order_details clears and refills it rather than replacing it, then calls
     * notifyDataSetChanged.
     */
    internal lateinit var arrOrderList: ArrayList<JSONObject>
    internal lateinit var billingDetailsListAdapter: BillingDetailsListAdapter
    /**
     * Backing list for billingDetailsListAdapter, filled in place the same way as arrOrderList
     * with NAME and VALUE rows.
     */
    internal lateinit var arrBillingDetailsList: ArrayList<JSONObject>
    internal lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation
    /**
     * Started in onViewCreated and cancelled in onDestroyView; because it is lateinit,
     * onDestroyView relies on onViewCreated having run first.
     */
    internal lateinit var animator: ObjectAnimator
    init {

        orderdetailsObj=dataobj

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press calls the dialog's own dismiss instead of the default Dialog behaviour, which
        // cancels when cancelable, so no cancel callback fires on back.
        dialog = object : Dialog(requireActivity(), R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
        // With both flags set, a touch outside the window also closes the dialog.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val window = dialog.getWindow()
        // The window's enter and exit animations come from the same style resource used as the
        // dialog theme.
        window!!.getAttributes().windowAnimations = R.style.DialogTransparentTheme
        System.out.println("Dialog ONcreate============>")
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching to container; the DialogFragment places this view into the
        // dialog built above.
        return inflater.inflate(R.layout.fragment_order_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mySharedPreferance = MySharedPreferance(requireContext())
        arrOrderList = ArrayList()
        // The adapter shares arrOrderList, which stays empty until a successful order_details
        // response fills it.
        orderSummaryListAdapter = OrderSummaryListAdapter(requireContext(), arrOrderList)
        val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_order_item).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_order_item).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_order_item).adapter = orderSummaryListAdapter
        // Item clicks come back to OnItemClick below with the item JSON as text, a type string and
        // a position.
        orderSummaryListAdapter.setOnItemClickListener(this)


        arrBillingDetailsList = ArrayList()
        billingDetailsListAdapter = BillingDetailsListAdapter(requireContext(), arrBillingDetailsList)
        val linearLayoutManager1 = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_bill_details).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_bill_details).layoutManager = linearLayoutManager1
        requireView().findViewById<RecyclerView>(R.id.rv_bill_details).adapter = billingDetailsListAdapter

        // bt_summary and bt_items act as two tabs: the pressed one gets white text and
        // corner_blue, the other gets the grey text and corner_grey. This tab shows the payment
        // and summary panels and hides the item list.
        requireView().findViewById<TextView>(R.id.bt_summary).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                requireView().findViewById<TextView>(R.id.bt_summary).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<TextView>(R.id.bt_items).setTextColor(Color.parseColor("#978e8e"))
                requireView().findViewById<TextView>(R.id.bt_items).setBackgroundResource(R.drawable.corner_grey)
                requireView().findViewById<TextView>(R.id.bt_summary).setBackgroundResource(R.drawable.corner_blue)
                requireView().findViewById<LinearLayout>(R.id.ll_summary_payment_details).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_summary).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_order_item).visibility = View.GONE
            }

        })
        // Mirror of the summary tab: shows the item list and hides both summary panels.
        requireView().findViewById<TextView>(R.id.bt_items).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                requireView().findViewById<TextView>(R.id.bt_items).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<TextView>(R.id.bt_summary).setTextColor(Color.parseColor("#978e8e"))
                requireView().findViewById<TextView>(R.id.bt_summary).setBackgroundResource(R.drawable.corner_grey)
                requireView().findViewById<TextView>(R.id.bt_items).setBackgroundResource(R.drawable.corner_blue)
                requireView().findViewById<LinearLayout>(R.id.ll_summary_payment_details).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_summary).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_order_item).visibility = View.VISIBLE
            }

        })
if(orderdetailsObj.optString("status")=="8"){
    requireView().findViewById<ImageView>(R.id.iv_notification).visibility = View.GONE
}
        // The icon shows only when gift_text has more than two characters and the order is not
        // cancelled; a missing key reads as empty and hides it.
        if (orderdetailsObj.optString("gift_text").length>2 && orderdetailsObj.optString("status")!="8"){
            requireView().findViewById<ImageView>(R.id.iv_notification).visibility = View.VISIBLE
        }
        else{
            requireView().findViewById<ImageView>(R.id.iv_notification).visibility = View.GONE
        }


        // Shows the gift note attached to the order
        requireView().findViewById<ImageView>(R.id.iv_notification).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                (requireActivity() as DashBoardActivity).shocustomtoastmessage(orderdetailsObj.optString("gift_text"))
            }

        })






        // The progress overlay starts hidden; the LOADING state in order_details shows it.
        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
        val v = requireView().findViewById<ImageView>(R.id.pp)
        // The image spins a full turn around its Y axis every 5000 ms and keeps repeating until
        // the view is destroyed.
        animator = ObjectAnimator.ofFloat(v, "rotationY", 0.0f, 360f)
        animator.duration = 5000
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()

        // Without a connection no request is made and only the no-internet panel is shown; the
        // retry button below is the only way to load afterwards.
        if (!(requireActivity() as DashBoardActivity).isInternetActive()) {
            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.VISIBLE
        } else {
            order_details()
        }
        // Retry checks the connection again at click time. If it is active, it runs the same
        // request, whose LOADING state brings the progress overlay back; the no-internet panel
        // stays until a SUCCESS hides it.
        requireView().findViewById<TextView>(R.id.tv_retry_order_sum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                System.out.println("isInternetActive================>" + (requireActivity() as DashBoardActivity).isInternetActive())
                if (!(requireActivity() as DashBoardActivity).isInternetActive()) {
                    (requireActivity() as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
                } else {
                    order_details()
                }
            }

        })

        // The back icon closes the dialog the same way as the back key.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                dismiss()
            }

        })

    }

    override fun onDestroyView() {
        // Cancelling before the view is released stops the infinite rotation on a view that is
        // about to go away.
        animator.cancel()
        super.onDestroyView()
    }

    private fun loadbillitem(){
        arrBillingDetailsList.add(JSONObject().put("VALUE","34GGGJ").put("NAME","Order Number").put("PIC",R.mipmap.grocery_one))
        arrBillingDetailsList.add(JSONObject().put("VALUE","#MlKKL").put("NAME","Invoice Number").put("PIC",R.mipmap.grocery_two))
        arrBillingDetailsList.add(JSONObject().put("VALUE","COD").put("NAME","Payment Options").put("PIC",R.mipmap.grocery_four))
        arrBillingDetailsList.add(JSONObject().put("VALUE","5").put("NAME","Order Items").put("PIC",R.mipmap.grocery_five))
        arrBillingDetailsList.add(JSONObject().put("VALUE","Rs.599").put("NAME","Bag").put("PIC",R.mipmap.grocery_five))
        arrBillingDetailsList.add(JSONObject().put("VALUE","12%").put("NAME","Total GST").put("PIC",R.mipmap.grocery_five))
        arrBillingDetailsList.add(JSONObject().put("VALUE","Rs.509").put("NAME","Subtotal").put("PIC",R.mipmap.grocery_five))
        arrBillingDetailsList.add(JSONObject().put("VALUE","25.00").put("NAME","Shipping charges").put("PIC",R.mipmap.grocery_five))
        arrBillingDetailsList.add(JSONObject().put("VALUE","-Rs90").put("NAME","Coupon Discount").put("PIC",R.mipmap.grocery_five))
        arrBillingDetailsList.add(JSONObject().put("VALUE","Rs.533").put("NAME","Grand total").put("PIC",R.mipmap.grocery_five))



        billingDetailsListAdapter.notifyDataSetChanged()
    }


    private fun order_details() {

        // Request parameters: the order_id from the constructor JSON and the stored access token.
        val map = HashMap<String, String>()
        map.put("order_id", orderdetailsObj.optString("order_id"))
        map.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())

        (requireActivity() as DashBoardActivity).viewModel.order_details(map).observe(this, object : Observer<Resource<*>> {
            override fun onChanged(it: Resource<*>?) {
                if (it != null) {
                    System.out.println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    // Each emission is LOADING, SUCCESS or ERROR, and the progress overlay, the
                    // lists and the panels change according to it.
                    when (it.status) {
                        Status.LOADING -> {

                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE

                        }
                        Status.SUCCESS -> {


                                // it.data is turned into text and parsed again as JSON; every
                                // value read afterwards sits under its details object.
                                val responseData = JSONObject(it.data.toString())
                                arrOrderList.clear()

                                // The range 0..length-1 covers every orderitem entry; an empty
                                // array gives 0..-1, which runs no iterations.
                                for (i in 0..(responseData.optJSONObject("details").optJSONArray("orderitem").length() - 1)) {

                                    // Each item gets the order's status written into it, so the
                                    // adapter can decide per row from the order state. For
                                    // example, details.status "5" makes every item carry status
                                    // "5".
                                    arrOrderList.add(responseData.optJSONObject("details").optJSONArray("orderitem").optJSONObject(i).put("status",responseData.optJSONObject("details").optString("status")))
                                }
                                orderSummaryListAdapter.notifyDataSetChanged()



                                // The billing list is cleared first so the seven rows below
                                // replace the previous ones instead of being appended after them.
                                arrBillingDetailsList.clear()
                                // delivery_address arrives as a JSON string inside details, so it
                                // is parsed a second time into its own object.
                                val delivery_address = JSONObject(responseData.optJSONObject("details").optString("delivery_address"))
                                requireView().findViewById<TextView>(R.id.tv_contact).text = delivery_address.optString("contact_no")
                                // address_type "1", "2" and "3" label the address Home, Office and
                                // Others; any other value leaves the label as it was.
                                if (delivery_address.optString("address_type").equals("1")) {
                                    requireView().findViewById<TextView>(R.id.tv_user_name).text = "Home"
                                }
                                if (delivery_address.optString("address_type").equals("2")) {
                                    requireView().findViewById<TextView>(R.id.tv_user_name).text = "Office"
                                }
                                if (delivery_address.optString("address_type").equals("3")) {
                                    requireView().findViewById<TextView>(R.id.tv_user_name).text = "Others"
                                }

    val add_details=delivery_address.optString("address_line_1")+", "+delivery_address.optString("address_line_2") +"\n"+delivery_address.optString("city")+", "+delivery_address.optString("state")+"."+"\nPIN: "+delivery_address.optString("pincode")+". "+"\nLandmark: "+delivery_address.optString("landmark")
                                requireView().findViewById<TextView>(R.id.tv_address_details).text =  add_details
                                // Seven NAME and VALUE rows in display order, each value copied as
                                // text from details; a missing key shows as an empty value.
                                arrBillingDetailsList.add(JSONObject().put("NAME", "No. of Products").put("VALUE",responseData.optJSONObject("details").optString("no_of_products")))
                                arrBillingDetailsList.add(JSONObject().put("NAME", "Bag").put("VALUE", responseData.optJSONObject("details").optString("product_total_price_actual")))
                                arrBillingDetailsList.add(JSONObject().put("NAME", "Total Price").put("VALUE", responseData.optJSONObject("details").optString("product_total_price")))
                                arrBillingDetailsList.add(JSONObject().put("NAME", "Total Saving").put("VALUE", responseData.optJSONObject("details").optString("product_total_saving")))
                                arrBillingDetailsList.add(JSONObject().put("NAME", "Shipping charges").put("VALUE", responseData.optJSONObject("details").optString("delivery_charge")))
                                arrBillingDetailsList.add(JSONObject().put("NAME", "Discount").put("VALUE", responseData.optJSONObject("details").optString("discount")))
                                arrBillingDetailsList.add(JSONObject().put("NAME", "Grand total").put("VALUE", responseData.optJSONObject("details").optString("payable_amount")))
                                billingDetailsListAdapter.notifyDataSetChanged()


                            // Success hides the progress, no-data and no-internet panels, which
                            // also clears a no-internet state left from before a retry.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                     // An order with no items shows the no-data panel in place of the empty list.
                     if(arrOrderList.size==0){
                         requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
                         requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                     }

                        }
                        Status.ERROR -> {

                            // Errors only hide the progress and show the message as a toast; both
                            // lists keep whatever the last success put in them.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            (requireActivity() as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }
                    }
                }
            }

        })


    }


    /**
     * type "return" opens the return dialog, and any other type opens the rating dialog along with
     * the parent order_id. order is the item JSON as text and is parsed before being passed on.
     */
    override fun OnItemClick(order: String, type: String, position: Int) {
        if (type.equals("return")) {
            val returnDialogFragment = ReturnDialogFragment(JSONObject(order))
            returnDialogFragment.setOnItemClickListener(object : ReturnDialogFragment.OnItemClickListener {
                override fun OnItemClick(order: String, type: String, position: Int) {
                    // After the return dialog calls back, the order is fetched again so item
                    // statuses and totals reflect the change.
                    order_details()

                }
            })

            // Shown through the fragment manager this fragment belongs to, so the new dialog opens
            // alongside this one.
            returnDialogFragment.show(getFragmentManager()!!, "ReturnDialogFragment")
        } else {
            val rateFragment = RateDialogFragment(JSONObject(order), orderdetailsObj.optString("order_id"))
            rateFragment.setOnItemClickListener(object : RateDialogFragment.OnItemClickListener {
                override fun OnItemClick(order: String, type: String, position: Int) {
                    // Same refresh as for the return dialog, run when the rating dialog calls
                    // back.
                    order_details()

                }
            })

            rateFragment.show(getFragmentManager()!!, "RateDialogFragment")
        }
    }




}

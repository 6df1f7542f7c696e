/*
 * Lets the user rate one ordered item and sends the rating through the rate_order call. The order
 * item JSON and the order id arrive through the constructor. onViewCreated shows the item's
 * product_name and wires the submit button. submit_details reads the stars and the review, then
 * observes the request. On SUCCESS it informs the host through OnItemClickListener and closes the
 * dialog.
 */
package com.quavedor.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import org.json.JSONObject

class RateDialogFragment(order_data: JSONObject, order_id: String) : DialogFragment() {
    internal lateinit var dialog: Dialog
    /**
     * Must be set with setOnItemClickListener before a rating succeeds, because the success path
     * calls it with !!.
     */
    internal var itemClickListener: OnItemClickListener? = null
    /**
     * Supplies product_name for display and order_item_id for the request, and is passed back to
     * the listener as text on success.
     */
    var rate_order_data = order_data
    var rate_order_id = order_id

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogTransparentTheme
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        println("Current CLASS===>>>" + javaClass.simpleName)
        return inflater.inflate(R.layout.dialog_rate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_product_name).text = rate_order_data.optString("product_name")
        requireView().findViewById<MaterialButton>(R.id.tv_submit).setOnClickListener { submit_details() }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Implemented by the host to learn that the rating was saved.
     */
    interface OnItemClickListener {
        fun OnItemClick(order: String, type: String, position: Int)
    }

    private fun submit_details() {
        val mySharedPreferance = MySharedPreferance(activity!!)
        val map = HashMap<String, String>()
        map["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        // The order id comes from the constructor argument, not from rate_order_data.
        map["order_id"] = rate_order_id
        map["order_item_id"] = rate_order_data.optString("order_item_id")
        // The stars are truncated to a whole number, so 3.5 stars is sent as "3" and no stars as
        // "0".
        map["rating"] = requireView().findViewById<RatingBar>(R.id.rb_rate).rating.toInt().toString()
        // The review is trimmed and may be empty, since nothing checks it.
        map["review"] = requireView().findViewById<EditText>(R.id.edt_review).text.toString().trim()
        println("hashmap=====================>>" + (map - "token"))
        (activity as DashBoardActivity).viewModel.rate_order(map).observe(this,
            Observer<Resource<*>> { resource ->
                if (resource != null) {
                    println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                    when (resource.status) {
                        Status.SUCCESS -> {
                            val jsonObject = JSONObject(resource.data.toString())
                            (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                            // The type "rate" and position 0 are fixed here. The listener gets the
                            // whole order item JSON as a string.
                            itemClickListener!!.OnItemClick(rate_order_data.toString(), "rate", 0)
                            dismiss()
                        }
                        Status.ERROR -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                        }
                        Status.LOADING -> {
                            // Only ERROR hides the overlay again. SUCCESS leaves it shown because
                            // the dialog closes right after.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                        }
                    }
                }
            })
    }
}

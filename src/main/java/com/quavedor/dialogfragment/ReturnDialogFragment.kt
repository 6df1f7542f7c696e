/*
 * Shows a dialog where the user asks to return or replace one ordered item, then sends that
 * request and reports the outcome. Two spinners copy the chosen reason and type into fields, and
 * the submit button checks those fields before calling submit_details. submit_details builds a
 * form map from the order JSON given to the constructor plus the stored access token. It sends the
 * map through the host DashBoardActivity's view model and observes the resulting Resource stream
 * to drive the progress overlay, toasts, the listener callback and dismissal. The host must be a
 * DashBoardActivity, and setOnItemClickListener must be called before a request succeeds, because
 * the success path dereferences the listener with !!.
 */
package com.quavedor.dialogfragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import kotlinx.android.synthetic.main.dialog_return.view.*

import org.json.JSONObject

/**
 * The order JSON defaults to an empty object; optString then returns "" for both order_item_id and
 * quantity, so the request is still sent, just with blank fields.
 */
class ReturnDialogFragment(order_data: JSONObject = JSONObject()) : DialogFragment() {
    internal lateinit var v: View
    internal lateinit var dialog: Dialog
    internal var itemClickListener: OnItemClickListener? = null
    internal lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation
    /**
     * Only the keys order_item_id and quantity are read from this object, in submit_details.
     */
    var return_order_data = order_data
    /**
     * Both selections start empty. The submit handler treats "" the same as the spinner
     * placeholder, meaning nothing has been chosen.
     */
    var select_type = ""
    var reason = ""
    /**
     * Index 0 is a placeholder that the submit handler rejects. submit_details compares against
     * the exact text "Replace item", so editing that entry changes which request is sent.
     */
    var type = arrayOf("Select type", "Return item", "Replace item")
    /**
     * Index 0 is a placeholder; the text of any other entry is sent verbatim as the reason field.
     */
    var returncause = arrayOf(
        "Select reason",
        "Received a wrong or defective product",
        "Image shown did not match with actual product",
        "Quality issues",
        "I changed my mind",
        "Size or fit isssues"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system re-creates has lost its order and listener, so it closes itself.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The anonymous subclass makes the back key close the dialog, the same as a touch outside
        // or a cancel.
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // The window animation style is the same resource used as the dialog theme.
        dialog.window!!.attributes.windowAnimations = R.style.DialogTransparentTheme
        println("Dialog ONcreate============>")

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        v = inflater.inflate(R.layout.dialog_return, container, false)
        animation_fade_in =
            AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in)
        animation_fade_out =
            AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out)
        println("Current CLASS===>>>" + this.javaClass.simpleName)
        return v
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preferences object has to exist before submit, because submit_details reads the
        // access token from it.
        mySharedPreferance = MySharedPreferance(activity!!)
        changeStatusBarColor()
        // One adapter variable is reused for both spinners. sp_reason keeps the first adapter
        // after the variable is reassigned.
        var pos_adapter = ArrayAdapter<String>(
            activity!!,
            R.layout.spinner_item,
            returncause
        )
        pos_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().sp_reason.adapter = pos_adapter

        pos_adapter = ArrayAdapter<String>(
            activity!!,
            R.layout.spinner_item,
            type
        )
        pos_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().sp_type.adapter = pos_adapter


        // The checks run in order: reason, then type, then connectivity, and only the first
        // failure shows a toast. Example: with a reason chosen and type still "Select type", the
        // user sees "Select a type" and nothing is sent.
        requireView().tv_submit.setOnClickListener {
            if (reason == "Select reason"||reason == ""){
                (activity as DashBoardActivity).shocustomtoastmessage("Select a reason")
            }else{
                if (select_type == "Select type"||select_type == ""){
                    (activity as DashBoardActivity).shocustomtoastmessage("Select a type")
                }else{
                    if (!(activity as DashBoardActivity).isInternetActive()) {
                        (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active internet connection")
                    }else{
                        submit_details(select_type)
                   }
                }
            }
        }

        // The progress overlay starts hidden and is shown only when the request reports LOADING.
        requireView().rr_progress.visibility = View.GONE

        // Each adapter is built from the same array it is indexed with here, so position maps
        // directly to an entry. Example: position 2 gives "Replace item".
        requireView().sp_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                select_type = type[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        requireView().sp_reason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Position 0 stores "Select reason", which the submit handler still rejects.
                reason = returncause[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        println("return data==================>>"+return_order_data)
    }

    /**
     * On API 21 and above, this paints the status bar of the host activity's window white, not the
     * dialog's window.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }
    /**
     * The host registers this callback to hear when a request succeeds.
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        /**
         * The shown calls pass empty strings for order and type. position is 2 after a replace
         * request and 1 after a return request.
         */
        fun OnItemClick(order: String, type: String, position: Int)
    }

    /**
     * Both branches build the same four-field map. They differ only in the view model call and the
     * code sent to the listener.
     */
    private fun submit_details(select_type: String) {
        if (select_type == "Replace item"){
            var map = HashMap<String, String>()
            map["token"] =
                mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
            // optString yields "" when a key is absent, so a missing field becomes an empty value
            // rather than an error.
            map["order_item_id"] = return_order_data.optString("order_item_id")
            map["quantity"] = return_order_data.optString("quantity")
            map["reason"] = reason

            // The access token is left out of the log
            println("hashmap=====================>>" + (map - "token"))
            (activity as DashBoardActivity).viewModel.replace_request(map)
                .observe(this,
                    Observer<Resource<*>> { resource ->
                        if (resource != null) {
                            println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                            // Each emitted Resource is handled by its status, and the observer is
                            // tied to this fragment's lifecycle. A null emission is ignored.
                            when (resource.status) {
                                Status.SUCCESS -> {
                                    // The data's string form must parse as a JSON object, or
                                    // JSONObject throws. Only its message field is shown.
                                    val jsonObject = JSONObject(resource.data.toString())
                                    (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                                    // Code 2 tells the listener that the replace request
                                    // succeeded. Dismissal follows, so the overlay is not hidden
                                    // first.
                                    itemClickListener!!.OnItemClick("", "",2)
                                    dismiss()
                                }
                                Status.ERROR -> {
                                    // The overlay is hidden so the user can correct their input
                                    // and submit again.
                                    requireView().rr_progress.visibility = View.GONE
                                    (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                                }
                                Status.LOADING -> {
                                    // While loading, the overlay stays up until an ERROR or
                                    // SUCCESS arrives.
                                    requireView().rr_progress.visibility = View.VISIBLE
                                }
                            }
                        }
                    })
        }else{
            // This branch runs for every type other than "Replace item". After validation, only
            // "Return item" reaches it.
            var map = HashMap<String, String>()
            map["token"] =
                mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
            map["order_item_id"] = return_order_data.optString("order_item_id")
            map["quantity"] = return_order_data.optString("quantity")
            map["reason"] = reason

            // The access token is left out of the log
            println("hashmap=====================>>" + (map - "token"))
            (activity as DashBoardActivity).viewModel.return_request(map)
                .observe(this,
                    Observer<Resource<*>> { resource ->
                        if (resource != null) {
                            println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                            when (resource.status) {
                                Status.SUCCESS -> {
                                    val jsonObject = JSONObject(resource.data.toString())
                                    (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                                    // Code 1 tells the listener that the return request succeeded.
                                    itemClickListener!!.OnItemClick("", "",1)
                                    dismiss()
                                }
                                Status.ERROR -> {
                                    // Hiding the overlay on error leaves the dialog open for a
                                    // retry.
                                    requireView().rr_progress.visibility = View.GONE
                                    (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                                }
                                Status.LOADING -> {
                                    requireView().rr_progress.visibility = View.VISIBLE
                                }
                            }
                        }
                    })
        }

    }
}

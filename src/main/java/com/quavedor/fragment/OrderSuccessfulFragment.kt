/*
 * Confirms a placed order: onViewCreated fills the message and invoice lines from the arguments,
 * spins the header image and decides whether the scratch button shows. A tap on it calls
 * scratch_gift, which asks the activity's view model for the reward_details of the argument's
 * order_id with the stored token. On success the gift text from the answer is shown; on error the
 * message goes to the custom toast.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import org.json.JSONObject

/**
 * Shows the "msg" and "invoice_id" that PaymentDetailsFragment hands over. A cash order also
 * brings "order_id" and "gift_details"; a gift text of more than two characters, the rule the
 * order list uses, offers the scratch.
 */
class OrderSuccessfulFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_successful, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stack was cleared before this screen, so it keeps the menu and the bottom bar.
        (activity as DashBoardActivity).drawerimageset("0", "")
        // Arguments may be absent; the safe call then leaves the message text empty.
        view.findViewById<TextView>(R.id.tv_message).text = arguments?.getString("msg")
        view.findViewById<TextView>(R.id.tv_invoice).text = "Invoice: " + arguments?.getString("invoice_id")

        val animation = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()

        val btn_scratch = view.findViewById<MaterialButton>(R.id.btn_scratch)
        // orEmpty turns a missing gift_details into an empty string; a two-character value keeps
        // the button hidden and a three-character one shows it.
        btn_scratch.visibility = if (arguments?.getString("gift_details").orEmpty().length > 2) View.VISIBLE else View.GONE
        btn_scratch.setOnClickListener { scratch_gift() }
    }

    /**
     * Each tap builds a new request map and registers a new observer; the progress overlay follows
     * the loading, success and error states.
     */
    private fun scratch_gift() {
        val mySharedPreferance = MySharedPreferance(requireActivity())
        val map = HashMap<String, String>()
        map["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        map["order_id"] = arguments?.getString("order_id").toString()
        // Subtracting the token key yields a copy for the log, so the printed map carries only
        // order_id while the request keeps the token.
        println("hashmap=====================>>" + (map - "token"))
        (activity as DashBoardActivity).viewModel.reward_details(map).observe(this, Observer { resource ->
            if (resource != null) {
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        // The revealed gift takes the place of the button.
                        requireView().findViewById<MaterialButton>(R.id.btn_scratch).visibility = View.GONE
                        // gift_text is read from the answer, not from the gift_details argument; a
                        // missing key shows an empty text.
                        requireView().findViewById<TextView>(R.id.tv_gift).text =
                            JSONObject(resource.data.toString()).optString("gift_text")
                        requireView().findViewById<TextView>(R.id.tv_gift).visibility = View.VISIBLE
                    }
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}

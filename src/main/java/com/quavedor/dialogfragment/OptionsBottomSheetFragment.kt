/*
 * Bottom sheet that loads the coupon list for a vendor id and shows it through
 * CouponCodeListAdapter. onViewCreated first wires the adapter to an empty list, then requests the
 * coupons with the stored access token. On SUCCESS that same list is refilled and the adapter is
 * notified. The sheet registers itself as the adapter's click listener. It forwards the chosen
 * coupon to its own itemClickListener, which the caller sets with setOnItemClickListener after
 * newInstance.
 */
package com.quavedor.dialogfragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.CouponCodeListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import org.json.JSONObject

/**
 * Lists the coupons of the vendor given as "id" in the arguments; the coupon applied goes to the
 * OnItemClickListener as its JSON, and the sheet closes.
 */
class OptionsBottomSheetFragment : BottomSheetDialogFragment(), CouponCodeListAdapter.OnItemClickListener {
    /**
     * Must be set before a coupon is chosen, because OnCouponItemClick dereferences it with !! and
     * throws while it is still null.
     */
    internal var itemClickListener: OnItemClickListener? = null
    internal lateinit var arrCouponList: ArrayList<JSONObject>
    internal lateinit var couponCodeListAdapter: CouponCodeListAdapter

    interface OnItemClickListener {
        /**
         * Receives the coupon data string and its row position exactly as the adapter reported
         * them.
         */
        fun OnItemClick(data: String, position: Int)
    }

    interface ItemClickListener {
        fun onItemClick(item: String)
    }

    companion object {
        /**
         * The bundle must carry the vendor id under "id", which onViewCreated reads when it
         * requests the coupons.
         */
        fun newInstance(bundle: Bundle): OptionsBottomSheetFragment? {
            val fragment = OptionsBottomSheetFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_coupons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mySharedPreferance = MySharedPreferance(requireActivity())
        // The list given to the adapter here is the one cleared and refilled on SUCCESS, which is
        // why notifyDataSetChanged follows the refill.
        arrCouponList = ArrayList()
        couponCodeListAdapter = CouponCodeListAdapter(requireContext(), arrCouponList)
        couponCodeListAdapter.setOnItemClickListener(this)
        view.findViewById<RecyclerView>(R.id.rv_coupon).itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_coupon).adapter = couponCodeListAdapter

        // Turns the pp view a full turn around its vertical axis every 5000 ms, repeating forever
        // and easing in and out on each turn.
        val animation = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()

        (activity as DashBoardActivity).viewModel.getCouponList(
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString(),
            arguments?.getString("id").toString()
        ).observe(this, Observer { resource ->
            if (resource != null) {
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        val coupons = JSONObject(resource.data.toString()).optJSONArray("coupon_list")
                        // Clearing first makes a second SUCCESS replace the rows instead of adding
                        // to them. The rows keep the order of the server's array.
                        arrCouponList.clear()
                        for (i in 0 until coupons.length()) {
                            arrCouponList.add(coupons.getJSONObject(i))
                        }
                        couponCodeListAdapter.notifyDataSetChanged()
                    }
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                    }
                    Status.LOADING -> {
                        // LOADING shows the overlay, and both SUCCESS and ERROR hide it again.
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * The adapter reports the coupon whose Apply was tapped while it rebinds that row; it goes to
     * the listener and the sheet closes.
     */
    override fun OnCouponItemClick(data: String, position: Int) {
        itemClickListener!!.OnItemClick(data, position)
        dismiss()
    }
}

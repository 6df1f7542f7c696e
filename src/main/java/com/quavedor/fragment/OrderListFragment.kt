/*
 * Shows the user's orders in pages of 28: onViewCreated wires the adapter, its item-click and
 * paging callbacks and a scroll listener, resets page to 1 and calls order_list. order_list sends
 * the token, chunk size and page number to the activity's view model and observes the answer; page
 * 1 replaces the rows while later pages append. The adapter's paging is switched off after every
 * success or error and back on by the next scroll with rows. Its get callback raises page and
 * fetches again when the activity reports an internet connection.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.OrderListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject

/**
 * Lists the user's orders page by page; a tap on a row opens its OrderSummaryFragment (the adapter
 * does that).
 */
class OrderListFragment : Fragment() {
    internal lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Rows gathered across page answers; cleared only when page 1 is answered.
     */
    internal lateinit var arrOrderList: ArrayList<JSONObject>
    internal lateinit var orderListAdapter: OrderListAdapter
    /**
     * 1-based page number of the most recent list request.
     */
    internal var page: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        mySharedPreferance = MySharedPreferance(requireActivity())
        arrOrderList = ArrayList()
        orderListAdapter = OrderListAdapter(requireContext(), arrOrderList)
        val rv_order = view.findViewById<RecyclerView>(R.id.rv_order)
        rv_order.itemAnimator = DefaultItemAnimator()
        rv_order.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rv_order.adapter = orderListAdapter
        // The reward tag shows the order's gift note, as the order summary's gift icon does.
        orderListAdapter.setOnItemClickListener(object : OrderListAdapter.OnItemClickListener {
            // data is the tapped row as JSON text; a row without gift_text gives an empty toast
            // text, since optString yields an empty string for a missing key.
            override fun OnItemClick(data: String, position: Int) {
                (activity as DashBoardActivity).shocustomtoastmessage(JSONObject(data).optString("gift_text"))
            }
        })

        val animation = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()

        orderListAdapter.paginate(object : OrderListAdapter.UpdateData {
            // Called by the adapter when it wants the next page; offline, page stays unchanged and
            // only the toast shows, so the next try asks for the same page.
            override fun get(position: Int) {
                if ((activity as DashBoardActivity).isInternetActive()) {
                    page = page + 1
                    order_list()
                } else {
                    (activity as DashBoardActivity).shocustomtoastmessage("No Internet Connection!!")
                }
            }
        })
        // Paging stays off while the list is empty; any scroll with rows switches it back on.
        rv_order.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                orderListAdapter.updateAgain(arrOrderList.size != 0)
            }
        })
        // page is a field of the fragment, so a recreated view would otherwise start from an old
        // page number; resetting it makes the first request ask for page 1.
        page = 1
        order_list()
    }

    fun order_list() {
        // The adapter's loader stays on for the whole request and is turned off in both the
        // success and error branches.
        orderListAdapter.loader(true)
        val hashMap = HashMap<String, String>()
        hashMap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        // Pages are 28 orders long and page_no is the current page as text; after two paging
        // callbacks the request carries page_no "3".
        hashMap.put("chunk_size", "28")
        hashMap.put("page_no", "" + page)
        (activity as DashBoardActivity).viewModel.order_list(hashMap).observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Status.SUCCESS -> {
                        orderListAdapter.loader(false)
                        // Paging stays off after an answer until the scroll listener turns it back
                        // on.
                        orderListAdapter.updateAgain(false)
                        val responseData = JSONObject(resource.data.toString())
                        // The first page replaces the list; later pages append.
                        if (page == 1) {
                            arrOrderList.clear()
                        }
                        // For example, page 2 with 28 orders appends them after page 1's 28 rows,
                        // giving 56 in the list.
                        for (i in 0 until responseData.optJSONArray("order_list").length()) {
                            arrOrderList.add(responseData.optJSONArray("order_list").getJSONObject(i))
                        }
                        orderListAdapter.notifyDataSetChanged()
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        // The empty-state panel depends on all rows so far, so an empty later page
                        // keeps it hidden while earlier rows remain.
                        requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                            if (arrOrderList.size == 0) View.VISIBLE else View.GONE
                    }
                    Status.ERROR -> {
                        orderListAdapter.loader(false)
                        orderListAdapter.updateAgain(false)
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

/*
 * Shows the signed-in user's notifications: once the view exists it sets up a vertical list over
 * an empty backing list, starts the header image spinning, and asks the activity's view model for
 * notifications with the stored access token. The observed resource drives the screen: loading
 * shows the progress overlay, success refills the list and hides the overlay, and error hides the
 * overlay and shows the message as the activity's custom toast. Each onViewCreated makes a new
 * request with a new observer.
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
import com.quavedor.adapter.NotificationListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject

/**
 * Lists the user's notifications from getNotification.
 */
class NotificationListFragment : Fragment() {
    internal lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Backing rows for the adapter; created empty in onViewCreated and refilled in place on each
     * successful answer.
     */
    internal lateinit var arrNotificationList: ArrayList<JSONObject>
    internal lateinit var notificationListAdapter: NotificationListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        mySharedPreferance = MySharedPreferance(requireActivity())
        arrNotificationList = ArrayList()
        notificationListAdapter = NotificationListAdapter(requireContext(), arrNotificationList)
        view.findViewById<RecyclerView>(R.id.rv_notification).itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(R.id.rv_notification).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_notification).adapter = notificationListAdapter

        // Turns the image about its vertical axis from 0 to 360 degrees once every 5000 ms, easing
        // in and out, and repeats without end.
        val animation = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()

        (activity as DashBoardActivity).viewModel.getNotification(
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        ).observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The response text is parsed again here; its notification_list array
                        // replaces every row, so a repeated answer does not double the list.
                        val notifications = JSONObject(resource.data.toString()).optJSONArray("notification_list")
                        arrNotificationList.clear()
                        for (i in 0 until notifications.length()) {
                            arrNotificationList.add(notifications.getJSONObject(i))
                        }
                        notificationListAdapter.notifyDataSetChanged()
                        // The empty-state panel shows only when the answer held no rows: zero
                        // notifications show it, and three hide it.
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                            if (arrNotificationList.size == 0) View.VISIBLE else View.GONE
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

/*
 * Shows the signed-in user's saved addresses in a vertical list and lets them add an address,
 * delete one, or mark one as primary. onViewCreated connects the RecyclerView to
 * MyAddressListAdapter over arrAddressList, then fetches the list through the activity's viewModel
 * if a connection is active. The adapter calls back into OnItemClick and OnDefaultSelect, which
 * check connectivity before sending a delete or default request. Each request is observed as
 * LiveData whose LOADING, SUCCESS and ERROR states toggle the progress, empty-list and offline
 * overlays. Every handler casts activity to DashBoardActivity, so the fragment must be hosted by
 * that activity.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import com.quavedor.adapter.MyAddressListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * onViewCreated registers this fragment as the adapter's listener, so row taps arrive at
 * OnItemClick and OnDefaultSelect.
 */
class MyAddressFragment : Fragment(), MyAddressListAdapter.OnItemClickListener {

    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Holds one JSONObject per address from the server's address_list array, in server order. It
     * is handed to the adapter's constructor, and the fragment changes it in place with clear,
     * add, removeAll and put, followed each time by notifyDataSetChanged.
     */
    internal lateinit var arrAddressList: ArrayList<JSONObject>
    internal lateinit var myAddressListAdapter: MyAddressListAdapter

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        return inflater.inflate(R.layout.fragment_my_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ( activity as DashBoardActivity).drawerimageset("1", "")

        // The min_price and max_price preferences are reset to empty strings each time this view
        // is created.
        mySharedPreferance = MySharedPreferance(activity!!)
        mySharedPreferance.savePreferancce(mySharedPreferance.min_price, "")
        mySharedPreferance.savePreferancce(mySharedPreferance.max_price, "")

        arrAddressList = ArrayList()
        // Must come after arrAddressList is assigned, because the list is passed to the adapter
        // here.
        myAddressListAdapter = MyAddressListAdapter(context!!, arrAddressList)

        val mLayoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)

        // The list starts empty and only fills when the SUCCESS branch of address_list runs, so
        // the layout manager and adapter are in place before any data arrives.
        requireView().findViewById<RecyclerView>(R.id.rv_my_address).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_my_address).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_my_address).adapter = myAddressListAdapter
        myAddressListAdapter.setOnItemClickListener(this)

        // tv_ad_continue triggers this same listener through performClick, so both controls open
        // ADD_NEW_ADDRESS_FRAGMENT.
        requireView().findViewById<LinearLayout>(R.id.ll_add_address).setOnClickListener {
            (activity as DashBoardActivity).callFragment(
                    mFragmentManager.ADD_NEW_ADDRESS_FRAGMENT)
        }

        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
        // Endless spin of the progress image around its Y axis
        val objectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        objectAnimator.duration = 5000
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.interpolator = AccelerateDecelerateInterpolator()
        objectAnimator.start()

        // The SUCCESS branch of address_list clears the list again before refilling it, so a
        // repeated fetch replaces the entries instead of appending to them.
        arrAddressList.clear()
        if ((activity as DashBoardActivity).isInternetActive()) {
            address_list()
        } else {
            // Offline start shows only the no-internet overlay. The retry button below checks
            // connectivity again before calling address_list.
            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.VISIBLE
        }

        // Falls back to "drawer" when there are no arguments or no calling_screen key. In this
        // code the value is only printed.
        var calling_from = ""
        if (arguments != null && arguments!!.getString("calling_screen") != null) {
            calling_from = arguments!!.getString("calling_screen")!!
        } else {
            calling_from = "drawer"
        }
        println("======================>$calling_from")

        requireView().findViewById<TextView>(R.id.tv_ad_continue).setOnClickListener {
            if (!(activity as DashBoardActivity).isInternetActive()) {
                (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
            } else {
                // Gives the continue button the same connectivity check as retry before reusing
                // the add-address click.
                requireView().findViewById<LinearLayout>(R.id.ll_add_address).performClick()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_retry_my_address).setOnClickListener {
            if (!(activity as DashBoardActivity).isInternetActive()) {
                (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
            } else {
                // Each retry calls address_list again, which registers another observer on
                // whatever getAddressData returns.
                address_list()
            }
        }
    }

    /**
     * Sends the stored access token and observes the result with the fragment as lifecycle owner,
     * so callbacks only arrive while the fragment's lifecycle is active.
     */
    private fun address_list() {

        (activity as DashBoardActivity).viewModel.getAddressData(
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        ).observe(
            this, androidx.lifecycle.Observer { resource ->
                if (resource != null) {
                    println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                    when (resource.status) {
                        Status.SUCCESS -> {
                            // SUCCESS data must be text that parses as a JSON object holding an
                            // address_list array.
                            val jsonObject = JSONObject(resource.data.toString())
                            arrAddressList.clear()
                            val arrayLength = jsonObject.optJSONArray("address_list").length()
                            // Copies the elements in array order, so adapter position i matches
                            // array index i. make_default_address relies on this when it flags
                            // entries by index.
                            for (i in 0 until arrayLength) {
                                arrAddressList.add(
                                    jsonObject.optJSONArray("address_list").getJSONObject(
                                        i
                                    )
                                )
                            }
                            myAddressListAdapter.notifyDataSetChanged()
                            // All three overlays are hidden first, and rl_no_data is shown again
                            // only for an empty list. For example, a response with 0 addresses
                            // leaves the empty-list overlay visible.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                            if (arrAddressList.size == 0) {
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                            }
                        }
                        // An error only hides the progress overlay and shows the message. Entries
                        // from an earlier successful fetch stay on screen.
                        Status.ERROR -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                        }
                        Status.LOADING -> {
                            // LOADING shows the progress overlay, and the SUCCESS or ERROR that
                            // follows hides it again.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                        }
                    }
                }
            }
        )

    }


    /**
     * Delete tap from a row. id is passed on as the address_id sent to the server and used to
     * remove the local entry.
     */
    override fun OnItemClick(id: String, position: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        } else {
            delete_address(id, position)
        }
    }

    /**
     * pos must be the row's index in arrAddressList, because make_default_address sets the primary
     * flag by index.
     */
    override fun OnDefaultSelect(id: String, data: String, pos: Int) {

        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        } else {
            make_default_address(id, pos)
        }

    }


    private fun delete_address(address_id: String, position: Int) {

        // The request map holds the stored token, the target address_id, and fixed device_type and
        // device_token values.
        val maps = HashMap<String, String>()
        maps["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        maps["address_id"] = address_id
        maps["device_type"] = "1"
        maps["device_token"]= "f"

        (activity as DashBoardActivity).viewModel.deleteAddress(
            maps
        ).observe(
            this, Observer { it ->
                if (it != null) {
                    println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {

                            // Removes by address_id, as the entry's place in arrAddressList may have
                            // changed since the click, e.g. after another delete was answered first.
                            arrAddressList.removeAll { entry -> entry.optString("address_id") == address_id }

                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            // The toast text is the server's message field. optString yields an
                            // empty string when that field is absent.
                            val jsonObject = JSONObject(it.data.toString())
                            (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))

                            // One full refresh follows the removal. For example, deleting the only
                            // address leaves size 0, so rl_no_data becomes visible below.
                            myAddressListAdapter.notifyDataSetChanged()

                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                            if (arrAddressList.size == 0) {
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                            }

                        }

                        Status.ERROR -> {
                            // On error nothing is removed from the list, and the message comes
                            // from the resource instead of the response body.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }
                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                        }
                    }
                }
            }
        )

    }

    /**
     * Asks the server to make address_id primary. On success the local list is updated by
     * rewriting is_primary on every entry, with no refetch.
     */
    private fun make_default_address(address_id: String, position: Int) {

        val maps = HashMap<String, String>()
        maps["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        maps["address_id"] = address_id
        maps["device_type"] = "1"
        maps["device_token"]= "f"

        (activity as DashBoardActivity).viewModel.default_address(
            maps
        ).observe(
            this, Observer { it ->
                if (it!= null) {
                    println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {

                            // The progress overlay is hidden before parsing, so it is gone even
                            // while the flags are being rewritten.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE

                            val jsonObject = JSONObject(it.data.toString())
                            // Exactly one entry ends up flagged. For example, with 3 addresses and
                            // position 1, the is_primary flags become "0", "1", "0". The
                            // adapter reads the flags after notifyDataSetChanged.
                            for (i in 0 until arrAddressList.size) {
                                println("position===>$position")
                                if (i == position) {
                                    arrAddressList[position].put("is_primary", "1")
                                } else {
                                    arrAddressList[i].put("is_primary", "0")
                                }

                                requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                                if (arrAddressList.size == 0) {
                                    requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
                                    requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE
                                }

                            }
                            // A single refresh runs after the loop, once every entry's flag is
                            // set, so the adapter never shows two primaries at once.
                            myAddressListAdapter.notifyDataSetChanged()
                            (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))

                        }

                        Status.ERROR -> {
                            // On error no flags are changed, so the previously primary address
                            // stays marked.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }
                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                        }
                    }
                }
            }
        )

    }
}

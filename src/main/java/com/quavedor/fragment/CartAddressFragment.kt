/*
 * Shows the user's saved addresses in a list and lets them delete one, mark one as default, add a
 * new one, or submit the chosen ones as the delivery address before payment. onViewCreated sets up
 * the RecyclerView, the buttons and a spinning image, then loads the list through the dashboard
 * activity's view model if the device is online. Each server call returns LiveData whose Status
 * drives the progress, empty-list and no-internet overlays. arrAddressList is the one in-memory
 * copy: a load replaces its contents, a delete removes from it, default selection rewrites its
 * isSelected flags, and Done reads those flags.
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
import com.google.android.material.button.MaterialButton
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.CartAddressListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject

/**
 * Also serves as the adapter's click listener, so row actions come back here through OnItemClick
 * and OnDefaultSelect.
 */
class CartAddressFragment : Fragment(), CartAddressListAdapter.OnItemClickListener {
    /**
     * The access token read from these preferences is sent as "token" with every request.
     */
    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned; reassigning it would leave the adapter showing the old list.
     */
    internal lateinit var arrAddressList: ArrayList<JSONObject>
    internal lateinit var myAddressListAdapter: CartAddressListAdapter
    /**
     * Set in onViewCreated and cancelled in onDestroyView, so it must not be touched before the
     * view exists.
     */
    internal lateinit var objAnimator: ObjectAnimator

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cart_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as DashBoardActivity).drawerimageset("1", "")
        // activity!! throws if the fragment is not attached at this point.
        mySharedPreferance = MySharedPreferance(activity!!)

        arrAddressList = ArrayList()

        // The adapter gets the list by reference, so later in-place changes only appear after
        // notifyDataSetChanged.
        myAddressListAdapter = CartAddressListAdapter(context!!, arrAddressList)
        var layoutManager: LinearLayoutManager?
        layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_my_address)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rv_my_address).setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_my_address).adapter =
            myAddressListAdapter
        // Routes row delete and default-select actions back to this fragment.
        myAddressListAdapter.setOnItemClickListener(this)

        // Opens the add-address screen through the activity's fragment navigation.
        requireView().findViewById<LinearLayout>(R.id.ll_add_address).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.ADD_CART_ADDRESS_FRAGMENT)
            }
        })

        // All three overlays start hidden; the connectivity check and the load result then decide
        // which one shows.
        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.GONE

        // Spins the pp image a full turn around the Y axis every 5000 ms, repeating endlessly
        // while the view exists; onDestroyView cancels it.
        objAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.pp), "rotationY", 0.0f,360f)
        objAnimator.duration = 5000

        objAnimator.repeatCount = ValueAnimator.INFINITE
        objAnimator.interpolator = AccelerateDecelerateInterpolator()
        objAnimator.start()

        arrAddressList.clear()
        // Falls back to "drawer" when no vendor argument was passed; the Done handler captures
        // this value and sends it as vendor_id.
        var vendor = arguments?.getString("vendor") ?: "drawer"
        println("======================>" + vendor)

        // When offline at start, the list is never requested, Done is hidden and only the
        // no-internet overlay shows until retry succeeds.
        if ((activity as DashBoardActivity).isInternetActive()) {
            address_list()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.btn_done).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility = View.VISIBLE
        }

        // Done gathers the selected addresses and submits them; with no connection or no selection
        // nothing is sent.
        requireView().findViewById<MaterialButton>(R.id.btn_done)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!(activity as DashBoardActivity).isInternetActive()) {
                        (activity as DashBoardActivity).shocustomtoastmessage(
                            "Please make sure you have an active connection."
                        )
                    } else {
                        // Comma-separated IDs of the selected addresses
                        val addressIds = StringBuilder()
                        // Each entry must hold a boolean isSelected, since JSONObject.getBoolean
                        // throws when the key is missing or not a boolean. Example: ids "8" at
                        // index 1 and "10" at index 3 selected, others not: the first match finds
                        // the builder empty and appends "8", the second appends ",10", giving
                        // "8,10".
                        for (i in 0 until arrAddressList.size) {
                            if (arrAddressList[i].getBoolean("isSelected")) {
                                // A comma is added only when the builder already holds an ID, so
                                // the first selected ID never gets a leading comma whatever its
                                // index.
                                if (i == 0) {
                                    addressIds.append(arrAddressList[i].optString("address_id"))
                                } else {
                                    if (addressIds.length > 0) {
                                        addressIds.append(",")
                                        addressIds.append(arrAddressList[i].optString("address_id"))
                                    } else {
                                        addressIds.append(arrAddressList[i].optString("address_id"))
                                    }
                                }
                            }
                        }
                        // An empty string means no row was selected.
                        if(addressIds.toString().length > 0) {
                            delivery_address(addressIds.toString(), vendor)
                        } else {
                            (activity as DashBoardActivity).shocustomtoastmessage("Select any address")
                        }
                    }
                }
            })

        // Reuses the add-address click handler, with a connectivity check in front of it.
        requireView().findViewById<TextView>(R.id.tv_add_continue)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!(activity as DashBoardActivity).isInternetActive()) {
                        (activity as DashBoardActivity).shocustomtoastmessage(
                            "Please make sure you have an active connection."
                        )
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_add_address).performClick()
                    }
                }
            })

        // Retry reloads the list once the device is back online.
        requireView().findViewById<TextView>(R.id.tv_retry_cart_address)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!(activity as DashBoardActivity).isInternetActive()) {
                        (activity as DashBoardActivity).shocustomtoastmessage(
                            "Please make sure you have an active connection."
                        )
                    } else {
                        address_list()
                    }
                }
            })
    }

    /**
     * Loads the user's addresses with the stored access token. The observer is tied to this
     * fragment's view lifecycle, and the Done button appears only after a successful load.
     */
    private fun address_list() {
        val access_token: String =
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()

        (activity as DashBoardActivity).viewModel.getAddressData(access_token)
            .observe(viewLifecycleOwner, Observer {
                // Null emissions are ignored.
                if (it != null) {
                    println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {
                            // The response data is parsed as a JSON object expected to hold an
                            // "address_list" array; its elements are added unchanged, so
                            // address_id and isSelected come straight from the server.
                            val jobj_data = JSONObject(it.data.toString())

                            // Cleared before refilling so a repeated load, such as after retry,
                            // does not duplicate rows.
                            arrAddressList.clear()

                            for (i in 0 until jobj_data.optJSONArray("address_list").length()) {
                                arrAddressList.add(
                                    jobj_data.optJSONArray("address_list").getJSONObject(i)
                                )
                            }

                            myAddressListAdapter.notifyDataSetChanged()

                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.GONE
                            // Done is shown on success and hidden again below if the list came
                            // back empty.
                            requireView().findViewById<MaterialButton>(R.id.btn_done).visibility =
                                View.VISIBLE

                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility =
                                View.GONE

                            // An empty list shows the no-data overlay in place of Done.
                            if (arrAddressList.size == 0) {
                                requireView().findViewById<MaterialButton>(R.id.btn_done).visibility =
                                    View.GONE

                                requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                                    View.VISIBLE
                            }
                        }

                        // On error only the progress overlay is hidden; the list and Done keep
                        // their previous state.
                        Status.ERROR -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.GONE

                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }

                        // LOADING shows the progress overlay; SUCCESS and ERROR hide it again.
                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.VISIBLE
                        }

                        else -> {

                        }
                    }
                }
            })
    }

    /**
     * The adapter's item callback is handled as a delete request for that address, after a
     * connectivity check.
     */
    override fun OnItemClick(id: String, position: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage(
                "Please make sure you have an active connection."
            )
        } else {
            delete_address(id, position)
        }
    }

    /**
     * Asks the server to make this address the default; pos is used afterwards to update the local
     * selection flags.
     */
    override fun OnDefaultSelect(id: String, data: String, pos: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage(
                "Please make sure you have an active connection."
            )
        } else {
            make_default_address(id, pos)
        }
    }

    /**
     * Sends token, address_id and fixed device_type and device_token values, and observes the
     * result with the fragment itself as lifecycle owner.
     */
    private fun delete_address(address_id: String, pos: Int) {
        val hashKeysValues: HashMap<String, String> = HashMap()
        hashKeysValues.put(
            "token",
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        )
        hashKeysValues.put("address_id", address_id)
        hashKeysValues.put("device_type", "1")
        hashKeysValues.put("device_token", "f")

        (activity as DashBoardActivity).viewModel.deleteAddress(hashKeysValues).observe(
            this,
            Observer {
                if (it != null) {
                    println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {
                            // Removed by its address_id, as the positions may have moved since the
                            // click, e.g. after another delete was answered first.
                            arrAddressList.removeAll { entry -> entry.optString("address_id") == address_id }

                            // The server's message from the response is shown as a toast.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.GONE

                            val jobj_data = JSONObject(it.data.toString())

                            (activity as DashBoardActivity).shocustomtoastmessage(jobj_data.optString("message"))

                            // Refreshes the rows after the removal above.
                            myAddressListAdapter.notifyDataSetChanged()

                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility =
                                View.GONE

                            // Deleting the last address hides Done and shows the no-data overlay.
                            if (arrAddressList.size == 0) {
                                requireView().findViewById<MaterialButton>(R.id.btn_done).visibility =
                                    View.GONE

                                requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                                    View.VISIBLE
                            }
                        }

                        Status.ERROR -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.GONE

                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }

                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.VISIBLE
                        }

                        else -> {

                        }
                    }
                }
            }
        )
    }

    /**
     * Sends the same fields as a delete; on success the local flags are rewritten so the chosen
     * row is the only selected one.
     */
    private fun make_default_address(address_id: String, pos: Int) {
        val hashKeysValues: HashMap<String, String> = HashMap()
        hashKeysValues.put(
            "token",
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        )
        hashKeysValues.put("address_id", address_id)
        hashKeysValues.put("device_type", "1")
        hashKeysValues.put("device_token", "f")

        (activity as DashBoardActivity).viewModel.default_address(hashKeysValues).observe(
            this,
            Observer {
                if (it != null) {
                    println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.GONE

                            val jobj_data = JSONObject(it.data.toString())

                            // Example: pos 2 in a list of 4 sets entries 0, 1 and 3 to false and
                            // entry 2 to true, so Done then sends only that address's id. A pos
                            // outside the list leaves every entry false.
                            for (i in 0 until arrAddressList.size) {
                                println("position===>${pos}")
                                if (i == pos) {
                                    arrAddressList.get(pos).put("isSelected", true)
                                } else {
                                    arrAddressList.get(i).put("isSelected", false)
                                }
                            }

                            myAddressListAdapter.notifyDataSetChanged()

                            (activity as DashBoardActivity).shocustomtoastmessage(jobj_data.optString("message"))

                            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                                View.GONE
                            requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility =
                                View.GONE

                            // This request does not change the list size, so this branch runs only
                            // when the list was already empty.
                            if (arrAddressList.size == 0) {
                                requireView().findViewById<MaterialButton>(R.id.btn_done).visibility =
                                    View.GONE

                                requireView().findViewById<RelativeLayout>(R.id.rr_no_internet).visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility =
                                    View.VISIBLE
                            }
                        }

                        Status.ERROR -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.GONE

                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }

                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility =
                                View.VISIBLE
                        }

                        else -> {

                        }
                    }
                }
            }
        )
    }

    /**
     * Submits the comma-separated address IDs with the vendor; on success it opens the payment
     * details screen.
     */
    private fun delivery_address(address_id: String, vendor: String) {
        val hashKeysValues: HashMap<String, String> = HashMap()
        hashKeysValues.put(
            "token",
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        )
        hashKeysValues.put("address_id", address_id)
        hashKeysValues.put("device_type", "1")
        hashKeysValues.put("device_token", "f")
        hashKeysValues.put("vendor_id", vendor)
        // Logs the request with the token entry removed from the copy that is printed.
        println("hashmap==============>"+(hashKeysValues - "token"))

        (activity as DashBoardActivity).viewModel.delivery_address(hashKeysValues).observe(
            this, Observer {
                if (it != null) {
                    println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            val jobj_data = JSONObject(it.data.toString())
                            println("response============>"+jobj_data)
                            (activity as DashBoardActivity).shocustomtoastmessage(jobj_data.optString("message"))

                            // The payment screen gets a JSON string under "data" with vendor_id,
                            // an empty coupon_id, the address IDs and the delivery_charge from the
                            // response, which optString turns into "" when absent.
                            val args = Bundle()
                            val jobj_cart_data = JSONObject()
                            jobj_cart_data.put("vendor_id",vendor)
                            jobj_cart_data.put("coupon_id","")
                            jobj_cart_data.put("address",address_id)
                            jobj_cart_data.put("delivery_charge",jobj_data.optString("delivery_charge"))
                            args.putString("data", jobj_cart_data.toString())

                            (activity as DashBoardActivity).callFragment(mFragmentManager.PAYMENT_DETAILS_FRAGMENT, args)
                        }

                        // On error the user stays on this screen with the progress hidden and the
                        // message shown as a toast.
                        Status.ERROR -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                        }

                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                        }

                        else -> {

                        }
                    }
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the endlessly repeating rotation once the image view it animates is gone.
        objAnimator.cancel()
    }
}

/*
 * Collects a new address, checks it, and sends it to the add-address call of the activity's view
 * model. onViewCreated resets the address type, starts the rotation of pp, and wires the save
 * button and the three type tabs. Save runs checkValidation and calls add_address only if it
 * passes. add_address observes the request and disables the root layout while LOADING. On SUCCESS
 * it removes the screen tagged addTag and opens listTag, the two tags a subclass overrides to
 * return to a different list.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import kotlinx.android.synthetic.main.fragment_add_address.*

import org.json.JSONObject

/**
 * The empty form of UpdateAddressFragment, sent to address/add. AddCartAddressFragment reuses it
 * with its own tags.
 */
open class AddNewAddressFragment : Fragment() {
    /**
     * Set in onViewCreated and read for the access token in add_address.
     */
    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * "0" means no type chosen; "1" home, "2" office, "3" others.
     */
    var address_type: String = "0"
    /**
     * This screen's tag, taken off the stack on success, and the list it returns to.
     */
    open val addTag = mFragmentManager.ADD_NEW_ADDRESS_FRAGMENT
    open val listTag = mFragmentManager.MY_ADDRESS_FRAGMENT

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        // context!! throws if the fragment is detached, and it is always attached during
        // onViewCreated.
        mySharedPreferance = MySharedPreferance(context!!)
        rr_progress.visibility = View.GONE
        val animation = ObjectAnimator.ofFloat(pp, "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
        // Reset every time the view is created, so a rebuilt view needs a type tab tapped again
        // before saving.
        address_type = "0"
        btn_save.setOnClickListener {
            if (checkValidation()) {
                add_address()
            }
        }
        // Each tab stores its code and highlights itself, the other two go back to the grey outline.
        val tabs = listOf(tv_home, tv_office, tv_others)
        for (i in tabs.indices) {
            tabs[i].setOnClickListener {
                // The index plus one gives the code: tv_home is "1", tv_office "2", tv_others "3".
                address_type = (i + 1).toString()
                for (tab in tabs) {
                    // Each tab is compared with the clicked view, so exactly one tab ends up blue
                    // with white text.
                    tab.setBackgroundResource(if (tab == it) R.drawable.corner_blue else R.drawable.corner_stroke_grey_white)
                    tab.setTextColor(Color.parseColor(if (tab == it) "#ffffff" else "#20223b"))
                }
            }
        }
    }

    private fun add_address() {
        val map = HashMap<String, String>()
        map["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        // House number and apartment are never validated, so address_line_1 is an empty string
        // when both are blank.
        map["name"] = edt_contact_name.text.toString().trim()
        map["contact_no"] = edt_contact.text.toString().trim()
        // "house, apartment", the form the Update fragments split again; an empty part is left out.
        map["address_line_1"] = listOf(edt_house_no, edt_apartment_name).map { it.text.toString().trim() }
            .filter { it.isNotEmpty() }.joinToString(", ")
        map["address_line_2"] = edt_street_details.text.toString().trim()
        map["city"] = edt_city.text.toString().trim()
        map["state"] = edt_state.text.toString().trim()
        map["pincode"] = edt_pincode.text.toString().trim()
        map["landmark"] = edt_area_details.text.toString().trim()
        map["address_type"] = address_type
        // The checkbox becomes "1" when checked and "0" otherwise.
        map["is_default"] = if (cb_address.isChecked) "1" else "0"
        // Subtracting the key makes a copy without the token, so the token stays out of the log
        // while the sent map keeps it.
        println("hashmap=====================>>" + (map - "token"))

        (activity as DashBoardActivity).viewModel.AddAddress(map).observe(this, Observer {
            if (it != null) {
                println("data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode)
                when (it.status) {
                    Status.LOADING -> {
                        rr_progress.visibility = View.VISIBLE
                        // The root layout is disabled for the length of the request. Both SUCCESS
                        // and ERROR enable it again and hide the overlay.
                        ll_root.isEnabled = false
                    }
                    // This screen leaves the stack, so back from the list does not reopen the form.
                    Status.SUCCESS -> {
                        rr_progress.visibility = View.GONE
                        ll_root.isEnabled = true
                        (activity as DashBoardActivity).shocustomtoastmessage(JSONObject(it.data.toString()).optString("message"))
                        (activity as DashBoardActivity).removeFragment(addTag)
                        (activity as DashBoardActivity).callFragment(listTag)
                    }
                    Status.ERROR -> {
                        rr_progress.visibility = View.GONE
                        ll_root.isEnabled = true
                        (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())
                    }
                }
            }
        })
    }

    /**
     * The checks of UpdateAddressFragment, in screen order; only the first failing field gets a
     * message and focus.
     */
    fun checkValidation(): Boolean {
        // A name made only of spaces fails, because the text is trimmed before the length check.
        if (edt_contact_name.text.toString().trim().length < 1) {
            showsnackbar("Enter name.")
            edt_contact_name.requestFocus()
            return false
        }
        // The contact length is checked untrimmed: eight characters fail, nine or more pass.
        if (edt_contact.text.toString().length < 9) {
            showsnackbar("Enter valid contact no.")
            edt_contact.requestFocus()
            return false
        }
        if (edt_street_details.text.toString().trim().length < 1) {
            showsnackbar("Enter street details.")
            edt_street_details.requestFocus()
            return false
        }
        if (edt_area_details.text.toString().trim().length < 1) {
            showsnackbar("Enter landmark.")
            edt_area_details.requestFocus()
            return false
        }
        if (edt_city.text.toString().trim().length < 1) {
            showsnackbar("Enter city.")
            edt_city.requestFocus()
            return false
        }
        if (edt_state.text.toString().trim().length < 1) {
            showsnackbar("Enter state.")
            edt_state.requestFocus()
            return false
        }
        if (edt_pincode.text.toString().trim().length < 1) {
            showsnackbar("Enter pincode.")
            edt_pincode.requestFocus()
            return false
        }
        // Reached only after every text check passes, so a missing type is reported last and moves
        // focus nowhere.
        if (address_type.equals("0")) {
            showsnackbar("Select address type.")
            return false
        }
        return true
    }

    /**
     * The snackbar starts from btn_save and looks up the view tree from it for a parent to show
     * in.
     */
    fun showsnackbar(msg: String) {
        val snackbar = Snackbar.make(btn_save, msg, Snackbar.LENGTH_LONG)
            .setAction("Action", null)
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.view.setBackgroundColor(resources.getColor(R.color.snackbarback))
        snackbar.show()
    }
}

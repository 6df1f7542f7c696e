/*
 * Edits one saved address. When the view is built, the fragment starts a spinning progress icon,
 * wires the three address-type buttons and Save, and parses the address JSON passed in the
 * arguments under "data". On the first start of each view, it fills the form from that JSON. Save
 * runs checkValidation and then update_address, which sends the trimmed fields through the host
 * activity's view model and reacts to loading, success and error states. address_type carries the
 * chosen type between the click handlers, the prefill, the validation and the request, and "0"
 * means none is chosen yet. Every activity cast assumes the host is DashBoardActivity.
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
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import kotlinx.android.synthetic.main.fragment_update_cart_address.*
import org.json.JSONObject

class UpdateCartAddressFragment : Fragment() {

    /**
     * "1", "2" and "3" are set by the home, office and others buttons. checkValidation rejects
     * "0".
     */
    var address_type: String = "0"
    /**
     * Parsed from the arguments in onViewCreated and read in onStart, so it must be assigned
     * before the first start.
     */
    internal lateinit var jsonObject: JSONObject
    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * JvmName gives the generated setter the JVM name setId. The value comes from the JSON in
     * onStart and is sent as address_id.
     */
    @set:JvmName("setId")
    var addressId: String = ""
    /**
     * Created and started in onViewCreated, and cancelled in onDestroyView.
     */
    internal lateinit var circularanimation: ObjectAnimator
    // Set once onStart has filled this view, so a later start keeps what the user typed.
    private var filled: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_cart_address, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        // The !! throws if the fragment has no context at this point.
        mySharedPreferance = MySharedPreferance(context!!)

        //progressbar
        rr_progress.visibility = View.GONE
        // One full Y-axis turn every 5000 ms, repeating until the view is destroyed; it runs even
        // while rr_progress is hidden.
        circularanimation =
            ObjectAnimator.ofFloat(pp, "rotationY", 0f, 360f).apply {
                duration = 5000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
            }
        circularanimation.start()



        // Both are reset for every new view, so a view rebuilt from the back stack starts with no
        // type and is filled again in onStart.
        address_type = "0"
        filled = false
        // The request is sent only when every check in checkValidation passes.
        btn_save.setOnClickListener {
            if (checkValidation()) {
                update_address()
            }
        }
        // Each type button stores its code, highlights itself and resets the other two to the grey
        // stroke style, so only one looks selected.
        tv_others.setOnClickListener {
            address_type = "3"
            tv_home.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_home.setTextColor(Color.parseColor("#20223b"))
            tv_office.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_office.setTextColor(Color.parseColor("#20223b"))
            tv_others.setBackgroundResource(R.drawable.corner_blue)
            tv_others.setTextColor(Color.parseColor("#ffffff"))
        }
        tv_office.setOnClickListener {
            address_type = "2"
            tv_home.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_home.setTextColor(Color.parseColor("#20223b"))
            tv_others.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_others.setTextColor(Color.parseColor("#20223b"))
            tv_office.setBackgroundResource(R.drawable.corner_blue)
            tv_office.setTextColor(Color.parseColor("#ffffff"))
        }
        tv_home.setOnClickListener {
            address_type = "1"
            tv_others.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_others.setTextColor(Color.parseColor("#20223b"))
            tv_office.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_office.setTextColor(Color.parseColor("#20223b"))
            tv_home.setBackgroundResource(R.drawable.corner_blue)
            tv_home.setTextColor(Color.parseColor("#ffffff"))
        }
        // bundle!! throws if no arguments were set. The "data" string must be valid JSON for the
        // parse below.
        val bundle = this.arguments
        val jsonString = bundle!!.getString("data")
        jsonObject = JSONObject(jsonString)

        println("update address=================>$jsonObject")
    }

    private fun update_address() {

        // Form body for the update request. Every value except the type, the id and the default
        // flag is trimmed text.
        val map = HashMap<String, String>()

        map.put(
            "token",
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        )
        map.put("name", edt_contact_name.text.toString().trim())
        map.put("contact_no", edt_contact.text.toString().trim())
        // Each part counts only if it is not empty after trimming. Later puts overwrite earlier
        // ones, so the combined form below wins when both qualify. If neither qualifies,
        // address_line_1 is not sent.
        if (edt_house_no.text.toString().trim().length > 0) {
            map.put("address_line_1", edt_house_no.text.toString().trim())
        }
        if (edt_apartment_name.text.toString().trim().length > 0) {
            map.put("address_line_1", edt_apartment_name.text.toString().trim())
        }
        // Example: house "12" and apartment "Rose Court" give "12, Rose Court". This is the same
        // ", " split that onStart reverses.
        if (edt_apartment_name.text.toString().trim().length > 0 && edt_house_no.text.toString().trim().length > 0) {
            map.put("address_line_1",
                "" + edt_house_no.text.toString()
                    .trim() + ", " + edt_apartment_name.text.toString()
                .trim())
        }
        map.put("address_line_2", edt_street_details.text.toString().trim())
        map.put("city", edt_city.text.toString().trim())
        map.put("state", edt_state.text.toString().trim())
        map.put("pincode", edt_pincode.text.toString().trim())
        map.put("landmark", edt_area_details.text.toString().trim())

        map.put("address_type", address_type)
        // Stays empty if onStart has not run for this fragment.
        map.put("address_id", addressId)

        // Sent as is_default, while onStart reads the checkbox state from "is_primary".
        if (cb_address.isChecked) {
            map.put("is_default", "1")
        } else {
            map.put("is_default", "0")
        }
        // Subtracting the key logs a copy of the map without the token.
        println("hashmap=====================>>" + (map - "token"))

        (activity as DashBoardActivity).viewModel.UpdateAddress(map)
            .observe(this, Observer {
                // Null emissions are ignored.
                if (it != null) {
                    println("data===================>>" + it.data.toString() + "   status===========>>" + it.status + "  code=======>" + it.responsecode)

                    when (it.status) {
                        Status.SUCCESS -> {
                            rr_progress.visibility = View.GONE
                            // The success payload's text must parse as JSON, or this line throws.
                            val responseData = JSONObject(it.data.toString())

                            (activity as DashBoardActivity).shocustomtoastmessage(responseData.optString("message"))
                            (activity as DashBoardActivity).onBackPressed()
                            ll_root.isEnabled = true
                        }
                        // The overlay is hidden and input re-enabled, so the user can correct the
                        // form and save again.
                        Status.ERROR -> {
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage(it.message.toString())

                            ll_root.isEnabled = true
                        }
                        // Shows the overlay and disables the root while the request is in flight.
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                            ll_root.isEnabled = false
                        }
                    }
                }
            })
    }

    /**
     * Checks run in order, and the first failure shows its message, focuses that field and returns
     * false. Neither address_line_1 field is checked, so both may be empty.
     */
    fun checkValidation(): Boolean {

        if (edt_contact_name.text.toString().trim().length < 1) {
            showsnackbar("Enter name.")
            edt_contact_name.requestFocus()
            return false
        }
        // Unlike the other checks, this one is not trimmed, so spaces count. "12345678" has 8
        // characters and fails, while "123456789" passes.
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
        // Only non-empty is required; there is no check on length or digits.
        if (edt_pincode.text.toString().trim().length < 1) {
            showsnackbar("Enter pincode.")
            edt_pincode.requestFocus()
            return false
        }
        // Checked last and has no field to focus. A type outside 1 to 3 in the JSON leaves it at
        // "0", so the user must choose one.
        if (address_type.equals("0")) {
            showsnackbar("Select address type.")
            return false
        }

        return true
    }

    /**
     * The snackbar is anchored on btn_save, with white action text and the snackbarback color as
     * its background.
     */
    fun showsnackbar(msg: String) {
        val snackbar = Snackbar.make(btn_save, msg, Snackbar.LENGTH_LONG)
            .setAction("Action", null)

        snackbar.setActionTextColor(Color.WHITE)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(resources.getColor(R.color.snackbarback))
        snackbar.show()
    }

    /**
     * Runs after onViewCreated, so jsonObject is assigned by now; it fills every field and the
     * type from that JSON on the first start of each view, and a later start keeps what was typed.
     */
    override fun onStart() {
        super.onStart()
        // The guard keeps edits made before a stop and restart. The flag is reset in
        // onViewCreated, so each new view is filled once.
        if (filled) return
        filled = true

        // The house number is the text before the first ", ", or the whole string if there is
        // none. For example, "12, Rose Court" gives "12", and "Villa" gives "Villa".
        edt_house_no.setText(
            jsonObject.optString("address_line_1").substringBefore(", ")
        )
        edt_contact.setText(jsonObject.optString("contact_no"))
        edt_contact_name.setText(jsonObject.optString("name"))
        edt_street_details.setText(jsonObject.optString("address_line_2"))
        edt_area_details.setText(jsonObject.optString("landmark"))
        edt_city.setText(jsonObject.optString("city"))
        edt_state.setText(jsonObject.optString("state"))
        edt_pincode.setText(jsonObject.optString("pincode"))
        // The apartment name is the part after the first ", ", e.g. "12, Rose Court" gives "Rose
        // Court". If there is no ", ", it stays empty.
        edt_apartment_name.setText(jsonObject.optString("address_line_1").substringAfter(", ", ""))
        // Sent back unchanged as address_id in update_address.
        addressId = jsonObject.optString("address_id")

        // Only the matching button is highlighted here. The other two keep their styles from the
        // fresh layout.
        if (jsonObject.optString("address_type").equals("1")) {
            address_type = "1"
            tv_home.setBackgroundResource(R.drawable.corner_blue)
            tv_home.setTextColor(Color.parseColor("#ffffff"))
        }
        if (jsonObject.optString("address_type").equals("2")) {
            address_type = "2"
            tv_office.setBackgroundResource(R.drawable.corner_blue)
            tv_office.setTextColor(Color.parseColor("#ffffff"))
        }
        if (jsonObject.optString("address_type").equals("3")) {
            address_type = "3"
            tv_others.setBackgroundResource(R.drawable.corner_blue)
            tv_others.setTextColor(Color.parseColor("#ffffff"))
        }

        // Any value other than "1", including a missing key, leaves the box unchecked.
        if (jsonObject.optString("is_primary").equals("1")) {
            cb_address.isChecked = true
        } else {
            cb_address.isChecked = false
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The rotation repeats without end, so it is stopped here when the view goes away.
        circularanimation.cancel()
    }

}

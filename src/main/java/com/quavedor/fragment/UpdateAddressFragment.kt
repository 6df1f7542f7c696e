/*
 * Edits one saved address. onViewCreated reads the address JSON from the "data" argument into
 * jsonObject, wires the three address-type buttons and the save button, and starts a spinning
 * animation. onStart then copies jsonObject into the form once per view. On save, checkValidation
 * gates update_address, which sends the form through the activity's view model and follows its
 * LOADING, SUCCESS and ERROR states. jsonObject must be set in onViewCreated before onStart reads
 * it, and address_type, addressId and filled are shared across these steps.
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
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import kotlinx.android.synthetic.main.fragment_update_address.*

import org.json.JSONObject

class UpdateAddressFragment : Fragment() {
    private lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var jsonObject: JSONObject
     /**
      * "0" means no type is chosen yet, and checkValidation rejects it. The home, office and
      * others buttons set "1", "2" and "3", and the value is sent as address_type.
      */
     var address_type:String="0"
    /**
     * From Java the setter of this property is named setId. It is filled from the JSON
     * "address_id" and sent back unchanged as address_id.
     */
    @set:JvmName("setId")
    var addressId:String=""
    /**
     * Rotates the pp view while this view exists. onDestroyView cancels it.
     */
    internal lateinit var animation: ObjectAnimator
    // Set once onStart has filled this view, so a later start keeps what the user typed.
    private var filled:Boolean=false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_update_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1","")

        // context!! throws if the fragment is not attached.
        mySharedPreferance = MySharedPreferance(context!!)
        // Stays hidden until the request reports LOADING.
        rr_progress.visibility= View.GONE
        //============progress bar=================*//
        animation = ObjectAnimator.ofFloat(pp, "rotationY", 0f, 360f)
        // One full turn about the Y axis takes 5 seconds and repeats until it is cancelled.
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
        // Both are reset for each new view. Because filled goes back to false, onStart refills a
        // recreated view from jsonObject and restores the saved type.
        address_type="0"
        filled=false
        // The request is sent only after every check in checkValidation passes.
        btn_save.setOnClickListener {
            if (checkValidation()){
                update_address()
            }
        }

        // The three type listeners mirror each other: each stores its code, turns itself blue with
        // white text, and turns the other two back to grey stroke with dark text.
        tv_others.setOnClickListener {
            address_type="3"
            tv_home.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_home.setTextColor(Color.parseColor("#20223b"))
            tv_office.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_office.setTextColor(Color.parseColor("#20223b"))
            tv_others.setBackgroundResource(R.drawable.corner_blue)
            tv_others.setTextColor(Color.parseColor("#ffffff"))
        }

        tv_office.setOnClickListener {
            address_type="2"
            tv_home.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_home.setTextColor(Color.parseColor("#20223b"))
            tv_others.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_others.setTextColor(Color.parseColor("#20223b"))
            tv_office.setBackgroundResource(R.drawable.corner_blue)
            tv_office.setTextColor(Color.parseColor("#ffffff"))
        }


        tv_home.setOnClickListener {
            address_type="1"
            tv_others.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_others.setTextColor(Color.parseColor("#20223b"))
            tv_office.setBackgroundResource(R.drawable.corner_stroke_grey_white)
            tv_office.setTextColor(Color.parseColor("#20223b"))
            tv_home.setBackgroundResource(R.drawable.corner_blue)
            tv_home.setTextColor(Color.parseColor("#ffffff"))
        }
        if (arguments!!.containsKey("data")){
            var addressData=arguments!!.getString("data")
            jsonObject=JSONObject(addressData!!)
        }
        println("update address=================>"+jsonObject.optString("name"))
        // optString gives an empty string when "address_id" is missing.
        addressId =jsonObject.optString("address_id")



    }





    /**
     * Builds the request map from the trimmed form fields, then observes the LiveData returned by
     * the view model's UpdateAddress with this fragment as lifecycle owner.
     */
    private fun update_address() {
        val hashMap = HashMap<String, String>()
        hashMap["token"]= mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        hashMap["name"]= edt_contact_name.text.toString().trim()
        hashMap["contact_no"]= edt_contact.text.toString().trim()
        // Empty values are not sent. If both this field and the apartment field are empty,
        // address_line_1 is left out of the request.
        if (edt_house_no.text.toString().trim().length>0){
            hashMap["address_line_1"]= edt_house_no.text.toString().trim()
        }

        // When only the apartment is filled, it becomes address_line_1 by itself.
        if (edt_apartment_name.text.toString().trim().length>0){
            hashMap["address_line_1"]= edt_apartment_name.text.toString().trim()
        }
        // When both are filled, this overwrites the earlier values: house "12" and apartment "Rose
        // Towers" give "12, Rose Towers", the form onStart splits back apart.
        if (edt_apartment_name.text.toString().trim().length>0&&edt_house_no.text.toString().trim().length>0){
            hashMap["address_line_1"]= edt_house_no.text.toString().trim()+", "+edt_apartment_name.text.toString().trim()
        }
        hashMap["address_line_2"]= edt_street_details.text.toString().trim()
        hashMap["city"]= edt_city.text.toString().trim()
        hashMap["state"]= et_state.text.toString().trim()
        hashMap["pincode"]= edt_pincode.text.toString().trim()
        hashMap["landmark"]= edt_area_details.text.toString().trim()
        hashMap["address_type"]= address_type
        hashMap["address_id"]= addressId
        // The checkbox is sent as is_default "1" or "0". onStart sets the checkbox from the JSON
        // key is_primary.
        if (cb_address.isChecked){
            hashMap["is_default"]= "1"
        }
        else{
            hashMap["is_default"]= "0"
        }

        // hashMap - "token" builds a new map for the log only. The map that is sent still holds
        // the token.
        println("hashmap=====================>>"+(hashMap - "token"))
        (activity as DashBoardActivity).viewModel.UpdateAddress(hashMap).observe(
            this,object : Observer<Resource<Any?>> {
                override fun onChanged(resource: Resource<Any?>?) {
                    if (resource != null) {
                        println("data===================>>"+resource.data+"   status===========>>"+resource.status+"  code=======>"+resource.responsecode)
                        when (resource.status) {
                            // ll_total_cell is disabled until SUCCESS or ERROR enables it again.
                            Status.LOADING -> {
                                rr_progress.visibility= View.VISIBLE
                                ll_total_cell.isEnabled=false
                            }

                            Status.SUCCESS -> {
                                rr_progress.visibility= View.GONE
                                // The string form of resource.data must be a JSON object, or the
                                // JSONObject constructor throws. Its "message" is shown before
                                // this fragment is cleared and the address list is opened.
                                var jsonObject= JSONObject(resource.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                                (activity as DashBoardActivity).clearFragment(mFragmentManager.UPDATE_ADDRESS_FRAGMENT)
                                (activity as DashBoardActivity).callFragment(mFragmentManager.MY_ADDRESS_FRAGMENT)
                                ll_total_cell.isEnabled=true

                            }

                            // Hides the overlay, shows the error message and enables the form so
                            // the user can try again.
                            Status.ERROR -> {
                                rr_progress.visibility= View.GONE
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                                ll_total_cell.isEnabled=true
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * Runs the checks in form order and stops at the first one that fails: it shows a snackbar,
     * focuses that field where there is one, and returns false. Name and contact are not trimmed,
     * so a name of spaces passes. The contact check only counts characters, so "12345678" fails
     * and any nine characters pass. The address type is checked last and no field is focused for
     * it.
     */
    fun checkValidation():Boolean
    {
        if (edt_contact_name.text.toString().length<1)
        {
            showsnackbar("Enter name.")
            edt_contact_name.requestFocus()
            return false
        }
        else if (edt_contact.text.toString().length<9)
        {
            showsnackbar("Enter valid contact no.")
            edt_contact.requestFocus()
            return false
        }
        else if (edt_street_details.text.toString().trim().length<1)
        {
            showsnackbar("Enter street details.")
            edt_street_details.requestFocus()
            return false
        }
        else if (edt_area_details.text.toString().trim().length<1)
        {
            showsnackbar("Enter landmark.")
            edt_area_details.requestFocus()
            return false
        }
        else if (edt_city.text.toString().trim().length<1)
        {
            showsnackbar("Enter city.")
            edt_city.requestFocus()
            return false
        }
        else if (et_state.text.toString().trim().length<1)
        {
            showsnackbar("Enter state.")
            et_state.requestFocus()
            return false
        }
        else if (edt_pincode.text.toString().trim().length<1)
        {
            showsnackbar("Enter pincode.")
            edt_pincode.requestFocus()
            return false
        }

        else if (address_type.equals("0"))
        {
            showsnackbar("Select address type.")
            return false
        }

        return true
    }

    /**
     * Shows a long snackbar anchored to btn_save, with an "Action" button that has no listener,
     * white action text and the snackbarback background colour.
     */
    fun showsnackbar(msg:String)
    {
        val snackbar = Snackbar.make(btn_save, msg, Snackbar.LENGTH_LONG)
            .setAction("Action", null)
        snackbar.setActionTextColor(Color.WHITE)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(resources.getColor(R.color.snackbarback))
        snackbar.show()

    }

    /**
     * The fields and address type are filled from jsonObject on the first start of each view; a
     * later start, e.g. on coming back to the app, keeps anything typed before.
     */
    override fun onStart() {
        super.onStart()
        if (filled) return
        filled=true
        // optString turns missing keys into empty strings, so absent fields leave the inputs
        // blank.
        edt_contact.setText(jsonObject.optString("contact_no"))
        // This splits the "house, apartment" form that update_address builds at its first ", ". For
        // "12, Rose Towers" the apartment field gets "Rose Towers" and the house field gets "12".
        // Without ", " the house field gets the whole string and the apartment field stays empty.
        edt_apartment_name.setText(jsonObject.optString("address_line_1").substringAfter(", ", ""))
        edt_house_no.setText(jsonObject.optString("address_line_1").substringBefore(", "))
        edt_street_details.setText(jsonObject.optString("address_line_2"))
        edt_area_details.setText(jsonObject.optString("landmark"))
        edt_city.setText(jsonObject.optString("city"))
        et_state.setText(jsonObject.optString("state"))
        edt_pincode.setText(jsonObject.optString("pincode"))
        edt_contact_name.setText(jsonObject.optString("name"))
        // Only a stored type of "1", "2" or "3" sets address_type and highlights the matching
        // button. Any other value leaves "0", and saving then asks the user to select a type.
        if (jsonObject.optString("address_type").equals("1")){
            address_type="1"
            tv_home.setBackgroundResource(R.drawable.corner_blue)
            tv_home.setTextColor(Color.parseColor("#ffffff"))
        }
        if (jsonObject.optString("address_type").equals("2")){
            address_type="2"
            tv_office.setBackgroundResource(R.drawable.corner_blue)
            tv_office.setTextColor(Color.parseColor("#ffffff"))
        }
        if (jsonObject.optString("address_type").equals("3")){
            address_type="3"
            tv_others.setBackgroundResource(R.drawable.corner_blue)
            tv_others.setTextColor(Color.parseColor("#ffffff"))
        }
        // Any value other than "1", including a missing key, leaves the checkbox unchecked.
        if (jsonObject.optString("is_primary").equals("1")){
            cb_address.isChecked=true
        }
        else{
            cb_address.isChecked=false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator repeats without end, so it is stopped here when the view it rotates is
        // destroyed.
        animation.cancel()
    }

}

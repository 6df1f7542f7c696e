/*
 * Verifies a sign-up by reading a six-character code from six single-character boxes, then logs
 * the user in and opens the dashboard. The e-mail and password come through the constructor and
 * live only in fields; the view model is created in onViewCreated, so the request methods work
 * only after the view exists. Pressing apply runs checkCodeValidation and then verifyCode. On
 * success, verifyCode calls login, and login calls master_data with the returned access token;
 * each step watches its own LiveData and moves on only on SUCCESS. master_data caches the server's
 * lists and paths in shared preferences, starts DashBoardActivity and finishes the host activity.
 */
package com.quavedor.dialogfragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Status
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.MySharedPreferance
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory

import java.util.Objects

import org.json.JSONObject

/**
 * Every constructor parameter defaults to an empty string, so Kotlin also generates a no-argument
 * constructor the framework can call when it recreates the fragment. Those values are not put in
 * the arguments bundle, which is why onCreate closes a recreated instance.
 */
class SignUpVerifyDialogFragment(signup_email: String = "", signup_otp: String = "", signup_password: String = "") : DialogFragment() {
    /**
     * Assigned in onCreateDialog and returned from it, so it is the window this fragment's view is
     * shown in.
     */
    internal lateinit var dialog: Dialog
    private var click_count: Int = 0
    /**
     * Built in onViewCreated and scoped to this fragment; verifyCode, login and master_data all
     * call it, so none of them may run before onViewCreated.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation
    /**
     * Sent as the key of both the verify and login requests, shown in the title, and saved to
     * preferences on success.
     */
    var email = signup_email
    var otp = signup_otp
    /**
     * Sent as the login password once the code is verified; it is not read from preferences.
     */
    var pwd = signup_password
    /**
     * Root of the inflated layout, kept so the toast in verifyCode can look up a parent in it.
     */
    internal lateinit var v: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the framework, the dialog has lost the sign-up's e-mail and password: it closes
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press closes the dialog directly, because setCancelable(false) below would
        // otherwise make the back key do nothing.
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }

        // Together with setCancelable(false), the dialog leaves only through back, the dismiss
        // button or finishing the host activity.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window: Window = dialog.window!!
        window.attributes.windowAnimations = R.style.DialogTransparentTheme
        println("Dialog ONcreate============>")

        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // Inflated without attaching; the DialogFragment places the returned view in the dialog
        // itself.
        v = inflater.inflate(
                R.layout.dialog_fragment_verify, container,
                false
        )
        animation_fade_in = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in)
        animation_fade_out = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out)

        println("Current CLASS===>>>" + javaClass.simpleName)
        return v;

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before the preference write at the end of this method.
        mySharedPreferance = MySharedPreferance(context!!)

        changeStatusBarColor()
        // Runs here because the watchers need the six boxes, which exist only once the view is
        // inflated.
        focusNext()

        // The request starts only when all six boxes hold text; otherwise the validation shows a
        // message and focuses the first empty box.
        requireView().findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            if (checkCodeValidation()) {
                verifyCode()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_dismiss).setOnClickListener {
            dismiss()
        }

        val apiService = RetrofitBuilder.apiService
        val helper = ApiHelper(apiService)
        // Scoping to this fragment means the view model, and any LiveData it hands out, lasts only
        // as long as the dialog.
        viewModel = ViewModelProviders.of(
                this, ViewModelFactory(helper)
        ).get(MainViewModel::class.java)


        // The user types the code from the mail
        requireView().findViewById<TextView>(R.id.tv_title).setText("Enter the code mailed to " + email)
        // Clears the stored password preference each time the view is built; login still sends the
        // password held in pwd.
        mySharedPreferance.savePreferancce(mySharedPreferance.password, "")

    }

    /**
     * Chains the six boxes so typing moves forward and deleting moves back. Example: typing 4 into
     * box three moves focus to box four, and erasing box four returns focus to box three. A box
     * advances only when it holds exactly one character.
     */
    private fun focusNext() {
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextone))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length == 1) {
                            requireView().findViewById<EditText>(R.id.editTexttwo).requestFocus()
                        } else if (editable.length == 0) {
                            // Box one has no box before it, so on empty it keeps focus.
                            requireView().findViewById<EditText>(R.id.editTextone).requestFocus()
                        }
                    }
                })

        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTexttwo))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length == 1) {
                            requireView().findViewById<EditText>(R.id.editTextthree).requestFocus()
                        } else if (editable.length == 0) {
                            requireView().findViewById<EditText>(R.id.editTextone).requestFocus()
                        }
                    }
                })

        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextthree))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length == 1) {
                            requireView().findViewById<EditText>(R.id.editTextfour).requestFocus()
                            click_count++
                        } else if (editable.length == 0) {
                            requireView().findViewById<EditText>(R.id.editTexttwo).requestFocus()
                        }
                    }
                })

        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextfour))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length == 1) {
                            requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
                            click_count++
                        } else if (editable.length == 0) {
                            requireView().findViewById<EditText>(R.id.editTextthree).requestFocus()
                        }
                    }
                })

        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextfive))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length == 1) {
                            requireView().findViewById<EditText>(R.id.editTextsix).requestFocus()
                            click_count++
                        } else if (editable.length == 0) {
                            requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
                        }
                    }
                })

        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextsix))
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length == 1) {
                            // Box six is the last, so on input it keeps focus instead of moving
                            // on.
                            requireView().findViewById<EditText>(R.id.editTextsix).requestFocus()
                            click_count++
                        } else if (editable.length == 0) {
                            requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
                        }
                    }
                })
    }

    /**
     * Colours the host activity's status bar, not the dialog's, so the change remains after the
     * dialog closes. The API check is needed because statusBarColor exists only from Lollipop on.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }

    /**
     * Joins the boxes in order one to six into the code. Example: boxes holding 1, 2, 3, 4, 5 and
     * 6 send otp "123456" with the constructor's e-mail.
     */
    private fun verifyCode() {
        val map = HashMap<String, String>()
        map["email"] = email
        map["otp"] = requireView().findViewById<EditText>(R.id.editTextone).text.toString().trim() + requireView().findViewById<EditText>(R.id.editTexttwo).text.toString().trim() + requireView().findViewById<EditText>(R.id.editTextthree).text.toString().trim() + requireView().findViewById<EditText>(R.id.editTextfour).text.toString().trim() + requireView().findViewById<EditText>(R.id.editTextfive).text.toString().trim() + requireView().findViewById<EditText>(R.id.editTextsix).text.toString().trim()
        println("hashmap=====================>>$map")
        // Observed with this fragment as owner, so updates arrive only while the fragment is
        // alive. LOADING shows the progress overlay, and SUCCESS or ERROR hide it.
        viewModel.getRegisterVerifyCodeData(map, "application/json").observe(this, Observer {
            it?.let { resource ->
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The response body is parsed as JSON only to read its message for the
                        // toast.
                        val responsedata = JSONObject("${resource.data}")
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.GONE)

                        var layoutInflater = layoutInflater
                        var layout: android.view.View =
                                layoutInflater.inflate(R.layout.custom_toast, v.findViewById(R.id.custom_toast_layout)) // get reference of our custom layout

                        var textView: TextView = layout.findViewById<TextView>(R.id.txtvw)
                        textView.setText(responsedata.optString("message"))

                        var toast: Toast = Toast(activity)
                        // Sits at the bottom of the screen, raised 140 pixels from the edge.
                        toast.setGravity(Gravity.BOTTOM, 0, 140) // set toast gravity
                        toast.setDuration(Toast.LENGTH_LONG) // set the duration for toast
                        toast.setView(layout) // set the layout defined above
                        toast.show() // toast msg to be shown

                        // Saved here and again after login succeeds, so the e-mail is stored even
                        // if login then fails.
                        mySharedPreferance.savePreferancce(mySharedPreferance.email, email)
                        // Runs inside the success branch, so login starts only after the server
                        // accepts the code; its own LOADING state shows the overlay again.
                        login()
                    }
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.GONE)
                        showsnackbar("${resource.message}")
                        // Leaves the apply button usable so the user can fix the code and send it
                        // again.
                        requireView().findViewById<TextView>(R.id.tv_apply).setEnabled(true)

                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.VISIBLE)
                    }

                }
            }
        })
    }

    /**
     * Checks the boxes in order and stops at the first empty one, showing "Enter code" and
     * focusing that box. Example: with boxes one to three filled and box four empty, focus goes to
     * box four and it returns false, so verifyCode is not called.
     */
    fun checkCodeValidation(): Boolean {
        // Only this first box is trimmed, so a lone space counts as empty here.
        if (requireView().findViewById<EditText>(R.id.editTextone).getText().toString().trim().length < 1) {
            showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextone).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.editTexttwo).getText().toString().length < 1) {
            showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTexttwo).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.editTextthree).getText().toString().length < 1) {
            showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextthree).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.editTextfour).getText().toString().length < 1) {
            showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextfour).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.editTextfive).getText().toString().length < 1) {
            showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.editTextsix).getText().toString().length < 1) {
            showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextsix).requestFocus()
            return false
        }

        return true

    }

    /**
     * Anchored to the first code box; Snackbar finds a suitable parent from that view, so it shows
     * inside the dialog's layout.
     */
    fun showsnackbar(msg: String) {
        var snackbar: Snackbar =
                Snackbar.make(requireView().findViewById<EditText>(R.id.editTextone), msg, Snackbar.LENGTH_LONG)
                        .setAction("Action", null)
        snackbar.setActionTextColor(Color.WHITE)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(Color.parseColor("#2FB911"))
        snackbar.show()
    }

    /**
     * Logs in with the e-mail and password given at construction, marked with device type "1". The
     * messaging token is converted with Kotlin's toString, so if it is not yet available, the text
     * "null" is sent.
     */
    private fun login() {
        val map = HashMap<String, String>()
        map["email"] = email
        map["password"] = pwd
        map["device_type"] = "1"
        map["device_token"] = FirebaseInstanceId.getInstance().token.toString()
        // The password key is removed from the logged copy; the request itself still carries it.
        println("hashmap=====================>>" + map.filterKeys { it != "password" })
        viewModel.getLogin(map, "application/json").observe(this, Observer {
            it?.let { resource ->
                println("status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Saves the e-mail, access token and profile JSON before fetching master
                        // data. If the profile object is missing, toString on the null result
                        // stores "null".
                        val responsedata = JSONObject("${resource.data}")
                        mySharedPreferance.savePreferancce(mySharedPreferance.email, email)
                        mySharedPreferance.savePreferancce(mySharedPreferance.access_token, responsedata.optString("access_token"))
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.profile_data,
                                responsedata.optJSONObject("profile").toString()
                        )
                        // The token is passed on directly, so master_data does not depend on the
                        // preference write above.
                        master_data(responsedata.optString("access_token"))

                    }
                    // Hides the overlay and shows the server message; the code was already
                    // accepted, so pressing apply again repeats the verification as well.
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.GONE)
                        showsnackbar("${resource.message}")
                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.VISIBLE)
                    }

                }
            }
        })
    }

    /**
     * Fetches the app's start-up data with the access token and stores each list or path as a
     * string preference for the dashboard. Any array the response lacks is saved as the text
     * "null", and any missing string is saved as an empty string.
     */
    private fun master_data(token: String) {
        viewModel.getMasterData(token).observe(this, Observer {
            it?.let { resource ->
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        val responsedata = JSONObject(resource.data)
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.category,
                                responsedata.optJSONArray("main_category").toString()
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.banner,
                                responsedata.optJSONArray("banner").toString()
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.featured_brand,
                                responsedata.optJSONArray("featured_brand").toString()
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.all_brand,
                                responsedata.optJSONArray("all_brand").toString()
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.category_image_path,
                                responsedata.optString("category_image_path")
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.banner_image_path,
                                responsedata.optString("banner_image_path")
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.brand_image_path,
                                responsedata.optString("brand_image_path")
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.product_image_path,
                                responsedata.optString("product_image_path")
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.vendor_connect_link,
                                responsedata.optString("vendor_connect_link")
                        )

                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.new_arrival_product,
                                responsedata.optJSONArray("new_arrival_product").toString()
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.recommended_product,
                                responsedata.optJSONArray("recommended_product").toString()
                        )
                        mySharedPreferance.savePreferancce(
                                mySharedPreferance.cart_count,
                                responsedata.optString("cart_count")
                        )


                        // The dashboard starts before the host activity finishes, and the dialog
                        // closes with that activity.
                        startActivity(Intent(activity!!, DashBoardActivity::class.java))
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.GONE)
                        requireActivity().finish()

                    }
                    // Only the overlay is hidden, with no message. The login data saved above
                    // stays in preferences, and the dialog remains open.
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.GONE)
                    }
                    // Nothing to do, because the overlay is still showing from login's LOADING
                    // state: login's success branch never hides it.
                    Status.LOADING -> {
                    }

                }
            }
        })
    }
}

/*
 * Runs a two-step password reset dialog. First the user enters an email, which is checked against
 * emailPattern and sent to the view model to request a one-time code. On success the same dialog
 * shows six single-character code boxes and a new-password field. The submit button's label holds
 * the current step, so one click listener sends the work to send_otp or update_password. Both
 * requests return observed Resource values whose LOADING, SUCCESS and ERROR states toggle a
 * progress overlay and show a custom toast or a snackbar. focusNext wires the code boxes so that
 * typing moves focus forward and deleting moves it back.
 */
package com.quavedor.dialogfragment

import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quavedor.R
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory
import java.util.Objects
import java.util.regex.Pattern
import org.json.JSONObject

class ForgotPasswordDialogFragment: DialogFragment() {
    /**
     * Assigned in onCreateDialog and returned to the framework; lateinit, so reading it before
     * onCreateDialog runs throws.
     */
    internal lateinit var dialog: Dialog
    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation
    /**
     * Root view inflated in onCreateView; the success branches use it as the parent lookup for the
     * custom toast layout.
     */
    internal lateinit var v: View
    /**
     * Created in onViewCreated, so send_otp and update_password must only run after the view
     * exists.
     */
    private lateinit var viewModel: MainViewModel
    var emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"
    var returncause= arrayOf("Select a Reason", "Damages & Missing product","Item Not as Described","Functional & quality issue")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached. Overriding onBackPressed makes the
        // back key close the dialog through dismiss().
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }

        // Tapping outside or pressing back closes the dialog in either step, which drops any code
        // or password already typed.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // window!! assumes the Dialog already has a window, which holds for a freshly constructed
        // Dialog.
        dialog.window!!.attributes.windowAnimations = R.style.DialogTransparentTheme
        println("Dialog ONcreate============>")
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        v = inflater.inflate(R.layout.dialog_forgot_password, container, false)
        animation_fade_in = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in)
        animation_fade_out = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out)
        println("Current CLASS===>>>"+javaClass.simpleName)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        changeStatusBarColor()
        // Scoped to this fragment, so the view model lives only as long as this dialog. The
        // factory gets an ApiHelper built on the shared Retrofit service.
        viewModel = ViewModelProviders.of(this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.apiService))).get(MainViewModel::class.java)

        // Sets the first-step label. The listener below compares case-insensitively, so "SEND OTP"
        // matches "Send otp".
        requireView().findViewById<MaterialButton>(R.id.tv_submit).text="SEND OTP"
        requireView().findViewById<MaterialButton>(R.id.tv_submit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {

                // Step one: only a trimmed email that matches emailPattern triggers a network
                // call; anything else shows a snackbar and keeps the dialog in step one.
                if(requireView().findViewById<MaterialButton>(R.id.tv_submit).text.toString().equals("Send otp",true)) {
                    var strEmail = requireView().findViewById<TextInputEditText>(R.id.edt_email).text.toString()
                    if (emailValidator(strEmail.trim())) {
                        send_otp()
                    } else {
                        showsnackbar("Email is not valid")
                    }
                }
                // Step two: the label reads "Submit" only after send_otp succeeded, so the code
                // boxes and password field are visible by then.
                if(requireView().findViewById<MaterialButton>(R.id.tv_submit).text.toString().equals("Submit",true)) {
                    if(checkCodeValidation())
                            update_password()
                }
            }
        })
        // Initial state for step one: password and code inputs hidden, email editable, code prompt
        // cleared; send_otp's success branch reverses each of these.
        requireView().findViewById<TextInputLayout>(R.id.tl_pwd).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_otp).visibility = View.GONE
        requireView().findViewById<TextInputEditText>(R.id.edt_email).isEnabled =true

        // Spins the pp image around its vertical axis, one full turn every 5000 ms, repeating
        // until the view is destroyed.
        val rotateAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.pp), "rotationY", 0.0f, 360f)
        rotateAnimator.duration = 5000
        rotateAnimator.repeatCount = ObjectAnimator.INFINITE
        rotateAnimator.interpolator = AccelerateDecelerateInterpolator()
        rotateAnimator.start()
        // The code-box watchers must be added after the view exists, because they look the boxes
        // up through requireView().
        focusNext()
        requireView().findViewById<TextView>(R.id.tv_otp).text =""
    }
    private fun changeStatusBarColor() {
        // statusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the window to paint that color. This changes the hosting activity's window, not
        // the dialog's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }
    /**
     * Sends email, new password and the joined code in one request; runs only after
     * checkCodeValidation returned true.
     */
    private fun update_password() {
        val hashMap = HashMap<String, String>()
        hashMap["email"]=requireView().findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()
        hashMap["password"]=requireView().findViewById<TextInputEditText>(R.id.edt_pwd).text.toString().trim()
        // Joins the six boxes in order, so boxes holding "1","2","3","4","5","6" give the otp
        // "123456".
        hashMap["otp"]=(requireView().findViewById<EditText>(R.id.editTextone).text.toString().trim()+requireView().findViewById<EditText>(R.id.editTexttwo).text.toString().trim()+requireView().findViewById<EditText>(R.id.editTextthree).text.toString().trim()+requireView().findViewById<EditText>(R.id.editTextfour).text.toString().trim()+requireView().findViewById<EditText>(R.id.editTextfive).text.toString().trim()+requireView().findViewById<EditText>(R.id.editTextsix).text.toString().trim())

        println("hashmap=====================>>$hashMap")
        // Observes with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.update_forgot_password(hashMap).observe(this,object:
                Observer<Resource<Any>> {
            override fun onChanged(response: Resource<Any>?) {
                response?.let {
                    println("data===================>>"+response?.data+"   status===========>>"+response?.status+"  code=======>"+response?.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {
                            // Parses the response data's string form as JSON; optString returns an
                            // empty string when "message" is absent, so the toast then shows no
                            // text.
                            val jsonObject= JSONObject(response.data.toString())
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility= View.GONE
                            val inflater = layoutInflater
                            val view = inflater.inflate(R.layout.custom_toast, v.findViewById(R.id.custom_toast_layout))
                            view.findViewById<TextView>(R.id.txtvw).text =jsonObject.optString("message")
                            val toast = Toast(activity)
                            // Places the toast at the bottom, 140 pixels above the edge, so it
                            // clears the bottom of the screen.
                            toast.setGravity(Gravity.BOTTOM, 0, 140)
                            toast.duration = Toast.LENGTH_LONG
                            toast.view = view
                            toast.show()
                            // Closes the dialog only after a successful reset; errors leave it
                            // open for another try.
                            dismiss()
                        }
                        Status.LOADING -> {
                            // The progress overlay stays visible until a SUCCESS or ERROR update
                            // arrives.
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility= View.VISIBLE

                        }
                        Status.ERROR -> {

                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility= View.GONE
                            // Shows the Resource message in a snackbar; if the message is null,
                            // toString() makes the text "null".
                            showsnackbar(response.message.toString())
                        }
                        else ->{

                        }
                    }
                }
            }
        })
    }
    /**
     * Requests a code for the trimmed email; its success branch is what moves the dialog into step
     * two.
     */
    private fun send_otp() {
        val hashMap = HashMap<String, String>()
        // The same trimmed email is later sent again by update_password, and the email box is
        // disabled on success so the two values match.
        hashMap["email"]=requireView().findViewById<TextInputEditText>(R.id.edt_email).text.toString().trim()

        println("hashmap=====================>>$hashMap")
        viewModel.forgot_password_otp(hashMap).observe(this,object:
                Observer<Resource<Any>> {
            override fun onChanged(response: Resource<Any>?) {
                response?.let {
                    println("data===================>>"+response?.data+"   status===========>>"+response?.status+"  code=======>"+response?.responsecode)
                    when (it.status) {
                        Status.SUCCESS -> {
                            val jsonObject= JSONObject(response.data.toString())
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility= View.GONE
                            val inflater = layoutInflater
                            val view = inflater.inflate(R.layout.custom_toast, v.findViewById(R.id.custom_toast_layout))
                            view.findViewById<TextView>(R.id.txtvw).text =jsonObject.optString("message")
                            val toast = Toast(activity)
                            toast.setGravity(Gravity.BOTTOM, 0, 140)
                            toast.duration = Toast.LENGTH_LONG
                            toast.view = view
                            toast.show()
                            // Changing the label switches the click listener to the submit step.
                            requireView().findViewById<MaterialButton>(R.id.tv_submit).text="Submit"
                            requireView().findViewById<TextInputLayout>(R.id.tl_pwd).visibility=View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.layout_otp).visibility = View.VISIBLE
                            // Locks the email so the code is checked against the address it was
                            // mailed to.
                            requireView().findViewById<TextInputEditText>(R.id.edt_email).isEnabled=false
                            // Reads the email from the request map, not from the field, so the
                            // prompt names the address actually sent.
                            requireView().findViewById<TextView>(R.id.tv_otp).text ="Enter the code mailed to ${hashMap["email"]}"
                        }
                        Status.LOADING -> {
                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility= View.VISIBLE

                        }
                        Status.ERROR -> {

                            requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility= View.GONE
                            showsnackbar(response.message.toString())
                        }
                        else ->{

                        }
                    }
                }
            }
        })
    }
    /**
     * Checks the boxes in order and stops at the first failure, giving it focus. For example, if
     * box three is empty, the snackbar shows and box three gets focus even when later boxes are
     * empty too.
     */
    fun checkCodeValidation():Boolean{
        // Only the first box is trimmed before its length check; the other boxes are checked
        // untrimmed.
        if(requireView().findViewById<EditText>(R.id.editTextone).text.toString().trim().length < 1){
            this.showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextone).requestFocus()
            return false
        }
        else if(requireView().findViewById<EditText>(R.id.editTexttwo).text.toString().length < 1){
            this.showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTexttwo).requestFocus()
            return false
        }
        else if(requireView().findViewById<EditText>(R.id.editTextthree).text.toString().length < 1){
            this.showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextthree).requestFocus()
            return false
        }
        else if(requireView().findViewById<EditText>(R.id.editTextfour).text.toString().length < 1){
            this.showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextfour).requestFocus()
            return false
        }
        else if(requireView().findViewById<EditText>(R.id.editTextfive).text.toString().length < 1){
            this.showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
            return false
        }
        else if(requireView().findViewById<EditText>(R.id.editTextsix).text.toString().length < 1){
            this.showsnackbar("Enter code")
            requireView().findViewById<EditText>(R.id.editTextsix).requestFocus()
            return false
        }
        else if(requireView().findViewById<TextInputEditText>(R.id.edt_pwd).text.toString().trim().length < 5){
            this.showsnackbar("Password length should be 6")
            requireView().findViewById<TextInputEditText>(R.id.edt_pwd).requestFocus()
            return false
        }
        return true
    }
    /**
     * Anchors the snackbar on the first code box, from which Snackbar finds a parent to attach to;
     * this works in step one too, because a hidden view still has a parent.
     */
    fun showsnackbar(msg:String){
       // The action has no click listener, so it only shows the label "Action".
       val snackbar = Snackbar.make(requireView().findViewById<EditText>(R.id.editTextone), msg, Snackbar.LENGTH_LONG)
        .setAction("Action", null)
        snackbar.setActionTextColor(Color.WHITE)
        val sbView = snackbar.view
        // Colors only the snackbar background; the action text is set to white above.
        sbView.setBackgroundColor(Color.parseColor("#2FB911"))
        snackbar.show()
    }
    /**
     * Adds one watcher per code box. One character moves focus to the next box and an empty box
     * moves focus to the previous one, so typing 1 then 2 fills boxes one and two and leaves focus
     * on box three.
     */
    private fun focusNext() {
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextone)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // The boxes are not length-limited here, so a second character leaves the length
                // at 2 and matches neither branch, leaving focus where it is.
                if (editable.length == 1)
                    requireView().findViewById<EditText>(R.id.editTexttwo).requestFocus()
            else if (editable.length ==0)
                // The first box has no previous box, so clearing it keeps focus on itself.
                requireView().findViewById<EditText>(R.id.editTextone).requestFocus()
            }
        })
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTexttwo)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1)
                    requireView().findViewById<EditText>(R.id.editTextthree).requestFocus()
                else if (editable.length ==0)
                    // Deleting the digit in box two sends focus back to box one, so repeated
                    // backspaces walk backwards.
                    requireView().findViewById<EditText>(R.id.editTextone).requestFocus()
            }
        })
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextthree)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1)
                    requireView().findViewById<EditText>(R.id.editTextfour).requestFocus()
            else if (editable.length ==0)
                requireView().findViewById<EditText>(R.id.editTexttwo).requestFocus()
            }
        })
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextfour)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1)
                    requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
            else if (editable.length ==0)
                requireView().findViewById<EditText>(R.id.editTextthree).requestFocus()
            }
        })
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextfive))!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1)
                    requireView().findViewById<EditText>(R.id.editTextsix).requestFocus()
            else if (editable.length ==0)
                requireView().findViewById<EditText>(R.id.editTextfour).requestFocus()
            }
        })
        Objects.requireNonNull(requireView().findViewById<EditText>(R.id.editTextsix)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Box six is the last, so a typed character requests focus on box six itself
                // rather than on a following box.
                if (editable.length == 1)
                    requireView().findViewById<EditText>(R.id.editTextsix).requestFocus()
            else if (editable.length ==0)
                // Clearing box six steps back to box five, as in the other boxes.
                requireView().findViewById<EditText>(R.id.editTextfive).requestFocus()
            }
        })
    }
    /**
     * Compiles emailPattern on every call, so any change to the public var applies to the next
     * validation. matches() needs the whole string to fit, which is why the caller trims first.
     */
    fun emailValidator(email:String):Boolean {
        val pattern = Pattern.compile(emailPattern)
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }

}

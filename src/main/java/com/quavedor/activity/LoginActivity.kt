/*
 * Signs a user in by e-mail and password and caches the account and catalogue data in
 * MySharedPreferance. A valid form leads to login, which posts the credentials through
 * MainViewModel and watches the returned LiveData. On success it stores the e-mail, access token
 * and profile, then passes the token to master_data. master_data fetches the catalogue data,
 * writes each part to the same preferences, then opens DashBoardActivity and finishes this screen.
 * The overlay rr_progress and the enabled state of ll_root follow each request's loading, success
 * and error states, while send_otp separately starts a Firebase phone verification.
 */
package com.quavedor.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.ktx.Firebase
import com.quavedor.R
import com.quavedor.dialogfragment.ForgotPasswordDialogFragment
import com.quavedor.dialogfragment.SignUpDialogFragment
import com.quavedor.response.Status
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.MySharedPreferance
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory

import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    /**
     * Created in onCreate after the click listeners are attached; taps are dispatched only after
     * onCreate returns, so login always finds it set.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Holds the e-mail read at start-up and receives every value that login and master_data store.
     */
    private lateinit var mySharedPreferance: MySharedPreferance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mySharedPreferance = MySharedPreferance(this@LoginActivity)
        // The tag passed to show names the dialog in the fragment manager.
        tv_sign_up.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val signUpDialog =
                    SignUpDialogFragment()
                signUpDialog.show(
                    supportFragmentManager,
                    "SignUpDialogFragment"
                )
            }
        })

        btn_sign_in.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // login runs only when checkValidation passes; otherwise the snackbar it showed
                // explains why.
                if(checkValidation()){
                    login()
                }
            }
        })
        // Hidden at start; login's LOADING state shows it again.
        rr_progress.setVisibility(View.GONE)

        // Prefill the e-mail saved by the last successful login
        if (mySharedPreferance.getPreferancceString(mySharedPreferance.email).toString().length>3)
        {
            // Only stored values longer than three characters are copied into the field.
            edt_mail.setText(mySharedPreferance.getPreferancceString(mySharedPreferance.email).toString())
        }

        // The factory wires MainViewModel to the Retrofit API service; ViewModelProviders keeps
        // the same instance for this activity across configuration changes.
        viewModel=ViewModelProviders.of(this@LoginActivity,ViewModelFactory(ApiHelper(RetrofitBuilder.apiService))).get(
            MainViewModel::class.java)
        var pp = findViewById<ImageView>(R.id.pp)
        // Spins the logo around its vertical axis from 0 to 360 degrees every 5000 ms, repeating
        // without end and easing in and out on each turn.
        val animation = ObjectAnimator.ofFloat(pp, "rotationY", 0.0f, 360f)
        animation.duration = 5000
        animation.setRepeatCount(ObjectAnimator.INFINITE)
        animation.interpolator = AccelerateDecelerateInterpolator()

        animation.start()


    tv_forgot_password.setOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View) {
            val forgotPasswordDialogFragment =
                ForgotPasswordDialogFragment()
            forgotPasswordDialogFragment.show(
                supportFragmentManager,
                "ForgotPasswordDialogFragment"
            )
        }

    })
        // Starts enabled; login disables it while a request is loading.
        ll_root.setEnabled(true)
    }


    /**
     * Asks Firebase to send a verification code to the fixed number, waiting up to 60 seconds.
     * Each of the three callbacks only shows a toast naming the event and keeps neither the
     * credential, the code identifier nor the resend token.
     */
    fun send_otp()
    {  var phoneNumber="+15550100000"
        val options = PhoneAuthOptions.newBuilder(Firebase.auth)
            .setPhoneNumber(phoneNumber)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(this)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(p0: PhoneAuthCredential) {
                    Toast.makeText(this@LoginActivity,"onVerificationCompleted",Toast.LENGTH_LONG).show()
                }

                override fun onVerificationFailed(p0: FirebaseException) {
                    Toast.makeText(this@LoginActivity,"onVerificationFailed",Toast.LENGTH_LONG).show()

                }

                override fun onCodeSent(p0: String, p1: PhoneAuthProvider.ForceResendingToken) {
                    Toast.makeText(this@LoginActivity,"onCodeSent",Toast.LENGTH_LONG).show()
                }
            })          // OnVerificationStateChangedCallbacks
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    /**
     * Sends the trimmed e-mail and password, device_type 1 and the Firebase instance token, then
     * reacts to each state the returned LiveData emits.
     */
    private fun login() {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap.put("email", edt_mail.getText().toString().trim())
        hashMap.put("password", edt_pwd.getText().toString().trim())
        hashMap.put("device_type", "1")
        hashMap.put(
            "device_token",
            FirebaseInstanceId.getInstance().getToken().toString()
        )
        // The printed copy filters out the password key, so the password is not written to the
        // log.
        println("hashmap=====================>>" + hashMap.filterKeys { it != "password" })
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        viewModel.getLogin(hashMap, "application/json").observe(this@LoginActivity, Observer {
            it?.let { resource ->
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        // The response body is parsed as JSON; message, access token and profile
                        // are read with opt calls, which return defaults instead of throwing when
                        // a key is missing.
                        val jsonObject: JSONObject = JSONObject(resource.data.toString())
                        val inflater: LayoutInflater = getLayoutInflater()
                        val layout: View = inflater.inflate(
                            R.layout.custom_toast,
                            findViewById<ViewGroup>(R.id.custom_toast_layout)
                        )
                        val text: TextView = layout.findViewById<TextView>(R.id.txtvw)
                        text.setText(jsonObject.optString("message"))
                        val toast = Toast(this@LoginActivity)
                        toast.setGravity(Gravity.BOTTOM, 0, 140)
                        toast.setDuration(Toast.LENGTH_LONG)
                        toast.setView(layout)
                        // The e-mail saved here is what onCreate prefills on the next start.
                        mySharedPreferance.savePreferancce(mySharedPreferance.email,edt_mail.getText().toString().trim())
                        mySharedPreferance.savePreferancce(mySharedPreferance.access_token,jsonObject.optString("access_token"))
                        mySharedPreferance.savePreferancce(mySharedPreferance.profile_data,jsonObject.optJSONObject("profile").toString())
                        // rr_progress stays visible here; master_data hides it once the second
                        // request ends.
                        master_data(jsonObject.optString("access_token"))
                        ll_root.setEnabled(true)

                    }
                    // Shows the server's message and restores the form for another try.
                    Status.ERROR -> {
                        rr_progress.setVisibility(View.GONE)
                        showsnackbar(resource.message.toString())
                        ll_root.setEnabled(true)

                    }
                    // Blocks the form and shows the overlay while the request is in flight.
                    Status.LOADING -> {

                        rr_progress.setVisibility(View.VISIBLE)
                        ll_root.setEnabled(false)
                    }
                }
            }
        })
    }

    /**
     * Returns false with a snackbar and focus on the failing field. The e-mail is checked first,
     * so only one message shows per tap. The password passes with five or more characters, counted
     * untrimmed, so spaces count here even though login trims before sending.
     */
    fun checkValidation(): Boolean {
        if (!emailValidator(edt_mail.getText().toString().trim())) {
            showsnackbar("Enter Valid Email")
            edt_mail.requestFocus()
            return false
        } else if (edt_pwd.getText().toString().length >= 0 && edt_pwd.getText().toString().length >= 5) {
            return true
        } else {
            showsnackbar("Password length should be 6")
            edt_pwd.requestFocus()
            return false
        }
    }

    var emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"
    fun emailValidator(email: String): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        // Compiled on every call, so a change to emailPattern takes effect at the next check.
        pattern = Pattern.compile(emailPattern)
        matcher = pattern.matcher(email)
        return matcher.matches()
    }

    /**
     * Anchored to edt_mail so the bar attaches to this activity's view tree.
     */
    fun showsnackbar(msg: String) {
        val snackbar = Snackbar.make(edt_mail, msg, Snackbar.LENGTH_LONG)
            .setAction("Action", null)
        snackbar.setActionTextColor(Color.WHITE)
        val snackbarView: View = snackbar.getView()
        // Colours the bar's root view with the app's snackbar background colour.
        snackbarView.setBackgroundColor(resources.getColor(R.color.snackbarback))
        snackbar.show()
    }

    /**
     * Fetches the catalogue data with the token from login. On success it stores that data before
     * leaving for the dashboard.
     */
    private fun master_data(token: String) {
        viewModel.getMasterData(token).observe(this@LoginActivity, Observer {
            it?.let { resource ->
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {

                    Status.SUCCESS -> {
                        // Arrays are stored as their JSON text and scalar values as strings, each
                        // under its own preference key.
                        val jsonObject: JSONObject = JSONObject(resource.data)
                        mySharedPreferance.savePreferancce(mySharedPreferance.category,jsonObject.optJSONArray("main_category").toString())
                        mySharedPreferance.savePreferancce(mySharedPreferance.banner,jsonObject.optJSONArray("banner").toString())
                        mySharedPreferance.savePreferancce(mySharedPreferance.featured_brand,jsonObject.optJSONArray("featured_brand").toString())
                        mySharedPreferance.savePreferancce(mySharedPreferance.all_brand,jsonObject.optJSONArray("all_brand").toString())
                        mySharedPreferance.savePreferancce(mySharedPreferance.category_image_path,jsonObject.optString("category_image_path"))
                        mySharedPreferance.savePreferancce(mySharedPreferance.banner_image_path,jsonObject.optString("banner_image_path"))
                        mySharedPreferance.savePreferancce(mySharedPreferance.brand_image_path,jsonObject.optString("brand_image_path"))
                        mySharedPreferance.savePreferancce(mySharedPreferance.product_image_path,jsonObject.optString("product_image_path"))
                        mySharedPreferance.savePreferancce(mySharedPreferance.vendor_connect_link,jsonObject.optString("vendor_connect_link"))
                        mySharedPreferance.savePreferancce(mySharedPreferance.new_arrival_product,jsonObject.optJSONArray("new_arrival_product").toString())
                        mySharedPreferance.savePreferancce(mySharedPreferance.recommended_product,jsonObject.optJSONArray("recommended_product").toString())
                        mySharedPreferance.savePreferancce(mySharedPreferance.cart_count,jsonObject.optString("cart_count"))

                        val inflater: LayoutInflater = getLayoutInflater()
                        val layout: View = inflater.inflate(
                            R.layout.custom_toast,
                            findViewById<ViewGroup>(R.id.custom_toast_layout)
                        )
                        val text: TextView = layout.findViewById<TextView>(R.id.txtvw)
                        text.setText("Login Successfully")
                        val toast = Toast(this@LoginActivity)
                        // Uses the custom toast layout, placed at the bottom and offset 140 pixels
                        // upward.
                        toast.setGravity(Gravity.BOTTOM, 0, 140)
                        toast.setDuration(Toast.LENGTH_LONG)
                        toast.setView(layout)

                        toast.show()

                        // The dashboard is started before finish, so this screen leaves the back
                        // stack and Back from the dashboard does not return to the login form.
                        val intent = Intent(this@LoginActivity, DashBoardActivity::class.java)
                        startActivity(intent)
                        rr_progress.setVisibility(View.GONE)

                        finish()
                        // Called right after finish so the slide animations replace the default
                        // transition.
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_left)

                    }
                    // Only the overlay is hidden; login's success branch already re-enabled
                    // ll_root, so the user can sign in again. LOADING falls into the else branch
                    // and changes nothing.
                    Status.ERROR -> {
                        rr_progress.setVisibility(View.GONE)

                    }
                    else -> {
                    }
                }
            }
        })
    }



}

/*
 * Runs the first step of sign-up in a transparent dialog. It checks the form, sends the
 * registration fields, and hands over to SignUpVerifyDialogFragment. Unlike the help and rate
 * dialogs, it builds its own MainViewModel through ViewModelFactory instead of using the
 * activity's. A tap on submit runs checkValidation and calls register only if that passes. The
 * register observer toggles rr_progress, shows errors in a snackbar, and on SUCCESS opens the
 * verify dialog with the email, the otp from the response and the password.
 */
package com.quavedor.dialogfragment

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.quavedor.R
import com.quavedor.response.Status
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory

import java.util.regex.Pattern

import org.json.JSONObject

class SignUpDialogFragment : DialogFragment() {
    internal lateinit var dialog: Dialog
    private lateinit var viewModel: MainViewModel
    /**
     * The part before @ allows letters, digits, dot, underscore and hyphen. The domain needs at
     * least one dot-separated label after the first one, so a domain with no dot is rejected.
     * matches() tests the whole text.
     */
    var emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.DialogTransparentTheme
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        println("Current CLASS===>>>" + javaClass.simpleName)
        return inflater.inflate(R.layout.dialog_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paints the activity window's status bar white on Lollipop and later, and does nothing on
        // earlier versions.
        changeStatusBarColor()
        // Scoped to this dialog through ViewModelProviders.of(this), so the view model lives only
        // as long as the dialog.
        viewModel = ViewModelProviders.of(this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.apiService))).get(MainViewModel::class.java)
        requireView().findViewById<MaterialButton>(R.id.tv_submit).setOnClickListener {
            if (checkValidation()) {
                register()
            }
        }
    }

    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }

    /**
     * Returns the trimmed text of a field. Because it uses requireView, it only works while the
     * view exists.
     */
    private fun text(id: Int) = requireView().findViewById<TextInputEditText>(id).text.toString().trim()

    private fun register() {
        val map = HashMap<String, String>()
        map["first_name"] = text(R.id.edt_first_name)
        map["last_name"] = text(R.id.edt_last_name)
        map["email"] = text(R.id.edt_email)
        map["phone"] = text(R.id.edt_phone)
        map["password"] = text(R.id.edt_pwd)
        // Every field except the password is logged.
        println("hashmap=====================>>" + map.filterKeys { it != "password" })
        viewModel.getRegisterData(map, "application/json").observe(this, Observer {
            it?.let { resource ->
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        val responsedata = JSONObject("${resource.data}")
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        // The verify dialog is shown on the parent manager so that it outlives
                        // this dialog's dismiss on the next line. The email and password keys were
                        // put into the map by register, so the !! on them does not throw.
                        SignUpVerifyDialogFragment(map["email"]!!, responsedata.optString("otp"), map["password"]!!)
                                .show(parentFragmentManager, "SignUpVerifyDialogFragment")
                        dismiss()
                    }
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        showsnackbar("${resource.message}")
                    }
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Checks the email first and the password second, and stops at the first failure with a
     * snackbar and focus. Names and phone are not checked here.
     */
    fun checkValidation(): Boolean {
        if (!Pattern.compile(emailPattern).matcher(text(R.id.edt_email)).matches()) {
            showsnackbar("Enter Valid Email")
            requireView().findViewById<TextInputEditText>(R.id.edt_email).requestFocus()
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.edt_pwd).text.toString().length >= 5) {
            return true
        } else {
            showsnackbar("Password length should be 6")
            requireView().findViewById<TextInputEditText>(R.id.edt_pwd).requestFocus()
            return false
        }
    }

    /**
     * The snackbar starts from the email field and looks up the view tree from it for a parent to
     * show in.
     */
    fun showsnackbar(msg: String) {
        val snackbar = Snackbar.make(requireView().findViewById<TextInputEditText>(R.id.edt_email), msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null)
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.view.setBackgroundColor(resources.getColor(R.color.snackbarback))
        snackbar.show()
    }
}

/*
 * Shows a help form in a transparent dialog and sends its subject and message to the help call of
 * the activity's view model. The submit button calls submit_details, which builds the request from
 * the stored access token and the trimmed fields, then observes the returned LiveData. The
 * observer shows rr_progress on LOADING and hides it on ERROR. On SUCCESS it shows the server's
 * message and closes the dialog.
 */
package com.quavedor.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import org.json.JSONObject

class HelpDialogFragment : DialogFragment() {
    internal lateinit var dialog: Dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            // Back closes the dialog directly instead of taking the default cancel path.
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
        return inflater.inflate(R.layout.dialog_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.tv_submit).setOnClickListener { submit_details() }
    }

    /**
     * requireView throws before onCreateView and after the view is destroyed, so this helper only
     * works from view callbacks such as the submit click.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    private fun submit_details() {
        val mySharedPreferance = MySharedPreferance(activity!!)
        val map = HashMap<String, String>()
        map["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        // Nothing checks the fields here, so an empty subject or message goes out as an empty
        // string.
        map["subject"] = text(R.id.edt_subject)
        map["message"] = text(R.id.edt_message)
        // The token key is removed from a copy of the map before logging, so the token stays out
        // of the log.
        println("hashmap=====================>>" + (map - "token"))
        (activity as DashBoardActivity).viewModel.help(map).observe(this,
            Observer<Resource<*>> { resource ->
                if (resource != null) {
                    println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                    when (resource.status) {
                        Status.SUCCESS -> {
                            // The response data is turned to text and parsed again as JSON. The
                            // toast shows its "message", or empty text if that key is absent.
                            val jsonObject = JSONObject(resource.data.toString())
                            (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                            dismiss()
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

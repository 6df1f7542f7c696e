/*
 * Profile screen: onViewCreated spins the header image, wires the edit and change-password buttons
 * and calls get_profile. get_profile fetches the profile with the stored token, writes it to
 * preferences and fills the name, email, phone and picture; the edit button later reads that
 * stored copy. change_password sends the trimmed old and new passwords and reports the server's
 * message. Both requests drive the shared progress overlay through the loading, success and error
 * states.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

/**
 * My Account: the profile from the server, the way to EditProfileFragment, and the password change.
 */
class ProfileFragment : Fragment() {
    /**
     * Built in onViewCreated; every request and the edit button read the token or the profile from
     * it.
     */
    private lateinit var mySharedPreferance: MySharedPreferance

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        mySharedPreferance = MySharedPreferance(requireActivity())

        val animation = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()

        // EditProfileFragment reads a "profile" object from its "data" argument.
        view.findViewById<MaterialButton>(R.id.btn_edit_profile).setOnClickListener {
            val bundle = Bundle()
            // The stored profile_data must parse as a JSON object or the JSONObject constructor
            // throws; get_profile's success branch writes it. The bundle text has the form
            // {"profile": {...stored fields...}}.
            bundle.putString("data", JSONObject().put("profile",
                JSONObject(mySharedPreferance.getPreferancceString(mySharedPreferance.profile_data))).toString())
            (activity as DashBoardActivity).callFragment(mFragmentManager.EDIT_PROFILE_FRAGMENT, bundle)
        }
        view.findViewById<MaterialButton>(R.id.btn_change_password).setOnClickListener { change_password() }

        get_profile()
    }

    /**
     * Reads an EditText of the current view with surrounding spaces removed, so " secret1 " is
     * sent as "secret1".
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    /**
     * Registers a new observer on a fresh request; it runs once per onViewCreated.
     */
    private fun get_profile() {
        (activity as DashBoardActivity).viewModel.getProfileData(
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        ).observe(this, Observer { resource ->
            if (resource != null) {
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        // The answer's profile object is both stored and shown, so the stored copy
                        // matches what the screen displays.
                        val profile = JSONObject(resource.data.toString()).optJSONObject("profile")
                        // Stored as login stores it, so the drawer and the edit screen follow.
                        mySharedPreferance.savePreferancce(mySharedPreferance.profile_data, profile.toString())
                        // First and last name joined by one space; a missing last name leaves a
                        // trailing space, since optString gives an empty string.
                        requireView().findViewById<TextView>(R.id.tv_name).text =
                            profile.optString("first_name") + " " + profile.optString("last_name")
                        requireView().findViewById<TextView>(R.id.tv_email).text = profile.optString("email")
                        requireView().findViewById<TextView>(R.id.tv_phone).text = profile.optString("phone")
                        // Same picture rule as EditProfileFragment.
                        if (profile.optString("profile_picture").length > 4) {
                            // The picture path is appended to a fixed store address, and the
                            // placeholder shows while the image loads.
                            Picasso.get().load("http://api.example/store/" + profile.optString("profile_picture"))
                                .placeholder(R.mipmap.user_placeholder)
                                .into(requireView().findViewById<CircleImageView>(R.id.profile_image))
                        }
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

    /**
     * Both fields are sent as typed after trimming; the server decides whether the change is
     * accepted.
     */
    private fun change_password() {
        val map = HashMap<String, String>()
        map["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        map["old_password"] = text(R.id.edt_old_password)
        map["new_password"] = text(R.id.edt_new_password)
        (activity as DashBoardActivity).viewModel.UpdatePassword(map).observe(this, Observer { resource ->
            if (resource != null) {
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                when (resource.status) {
                    Status.SUCCESS -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        // Fields are cleared only on success; after an error they keep their text,
                        // so one can be corrected and the request sent again.
                        requireView().findViewById<EditText>(R.id.edt_old_password).setText("")
                        requireView().findViewById<EditText>(R.id.edt_new_password).setText("")
                        (activity as DashBoardActivity).shocustomtoastmessage(JSONObject(resource.data.toString()).optString("message"))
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

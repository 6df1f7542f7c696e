/*
 * Shows a side menu as a transparent dialog that closes on back press or outside touch, then lists
 * fixed menu entries in a RecyclerView, shows the stored user's name and slides the drawer card
 * in. Taps on entries reach OnItemClick through the adapter's listener. Each entry asks the host
 * DashBoardActivity to open a fragment, shows a help dialog or opens a share chooser, and most
 * entries then dismiss the drawer. Logout first asks for YES/NO confirmation, then calls the
 * activity's view model. The LiveData result drives a progress overlay and a toast, and on success
 * it switches to the login screen.
 */
package com.quavedor.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.activity.LoginActivity
import com.quavedor.adapter.LeftMenuListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import org.json.JSONException
import org.json.JSONObject

/**
 * Needs a DashBoardActivity as host, because menu clicks and logout cast context and activity to
 * that class, and any other host would throw ClassCastException.
 */
class DrawerDialogFragment : DialogFragment(), LeftMenuListAdapter.OnItemClickListener {

    internal lateinit var v: View
    internal lateinit var dialog: Dialog
    /**
     * Given to the adapter in onViewCreated and filled afterwards by loadleftdata, which then
     * calls notifyDataSetChanged so the rows appear.
     */
    lateinit var arrleftMenuList: ArrayList<JSONObject>
    lateinit var leftMenuListAdapter: LeftMenuListAdapter
    /**
     * Built in onViewCreated, before anything reads profile_data or the access token.
     */
    lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overrides back press so it dismisses the dialog directly. Together with the two cancel
        // flags below, back, outside taps and cancel all close the drawer.
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val window = dialog.window
        // A Dialog built on an activity always has a window, so the !! holds here.
        window!!.attributes.windowAnimations = R.style.DialogTransparentTheme
        println("Dialog ONcreate============>")
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.dialog_drawer, container, false)
        animation_fade_in = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in);
        animation_fade_out = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out);
        println("Current CLASS===>>>" + this::class.java.getSimpleName())
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to be created before the profile read further down in this method.
        mySharedPreferance = MySharedPreferance(context!!)

        // Changes the host activity's window, not the dialog's window.
        changeStatusBarColor()
        arrleftMenuList = ArrayList()
        leftMenuListAdapter = LeftMenuListAdapter(activity!!, arrleftMenuList)
        leftMenuListAdapter.setOnItemClickListener(this)
        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // All four lookups find the same RecyclerView, which gets a vertical list, default item
        // animations and a fixed size.
        requireView().findViewById<RecyclerView>(R.id.rv_left_menu).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_left_menu).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_left_menu).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_left_menu).adapter = leftMenuListAdapter
        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the list on
        // screen.
        loadleftdata()
        val animation = AnimationUtils.loadAnimation(getContext(), R.anim.move_leftto_right)
        requireView().findViewById<CardView>(R.id.drawer).startAnimation(animation)

        // Tapping outside the drawer closes it
        requireView().findViewById<RelativeLayout>(R.id.rr_root).setOnClickListener { dismiss() }
        // Forwards to rr_root's click, so the hamburger icon closes the drawer the same way an
        // outside tap does.
        requireView().findViewById<ImageView>(R.id.iv_white_humberg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<RelativeLayout>(R.id.rr_root).performClick()

            }
        })
        // optString returns "" for a missing key, so if both names are absent the label is a
        // single space.
        var preferancceString = mySharedPreferance.getPreferancceString(mySharedPreferance.profile_data)
        var jsonObject = JSONObject(preferancceString)
        requireView().findViewById<TextView>(R.id.tv_name).setText(jsonObject.optString("first_name") + " " + jsonObject.optString("last_name"))


        requireView().findViewById<MaterialButton>(R.id.btn_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                open_dialog("Logout!", "Do you want to logout?")
            }
        })

        // Hidden at first. Only logout's LOADING state shows it, and its ERROR state hides it
        // again.
        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
        // Spins the image around its vertical axis, one full turn every 5000 ms, without end. The
        // accelerate-decelerate interpolator eases each turn in and out.
        val animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animator.duration = 5000
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()


    }

    private fun changeStatusBarColor() {
        // Window.statusBarColor exists only from API 21, so older devices skip this. The flag is
        // needed for the window to draw the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }

    /**
     * Each row is a JSONObject with ID and NAME, shown in insertion order. ID 10 (My Favourite) is
     * third on screen, and no entry uses ID 7.
     */
    @Throws(JSONException::class)
    private fun loadleftdata() {
        arrleftMenuList.add(JSONObject().put("ID", 1).put("NAME", "My Account"))
        arrleftMenuList.add(JSONObject().put("ID", 2).put("NAME", "My Order"))
        arrleftMenuList.add(JSONObject().put("ID", 10).put("NAME", "My Favourite"))
        arrleftMenuList.add(JSONObject().put("ID", 3).put("NAME", "My Address"))




        arrleftMenuList.add(JSONObject().put("ID", 4).put("NAME", "Shop by category"))
        arrleftMenuList.add(JSONObject().put("ID", 5).put("NAME", "Shop by brand"))

        arrleftMenuList.add(JSONObject().put("ID", 6).put("NAME", "Notifications"))
        arrleftMenuList.add(JSONObject().put("ID", 8).put("NAME", "Contact Us"))
        arrleftMenuList.add(JSONObject().put("ID", 9).put("NAME", "Share"))
        leftMenuListAdapter.notifyDataSetChanged()
    }

    /**
     * Separate checks on the id string, which match the ID values set in loadleftdata. An id with
     * no branch does nothing. Share (9) leaves the drawer open while the chooser shows.
     */
    override fun OnItemClick(itemId: String, position: Int) {


        if (itemId=="2"){
            (context as DashBoardActivity).callFragment(mFragmentManager.ORDER_LIST_FRAGMENT)
            dismiss()
        }

        if (itemId=="1"){
            (context as DashBoardActivity).callFragment(mFragmentManager.PROFILE_FRAGMENT)
            dismiss()
        }

        // The bundle carries calling_screen set to "drawer" into the address fragment.
        if (itemId=="3"){
            val bundle = Bundle()
            bundle.putString("calling_screen", "drawer")
            (context as DashBoardActivity).callFragment(mFragmentManager.MY_ADDRESS_FRAGMENT, bundle)
            dismiss()
        }

        if (itemId=="5"){
            (context as DashBoardActivity).callFragment(mFragmentManager.BRAND_TOTAL_FRAGMENT)
            dismiss()
        }
        if (itemId=="4"){
            (context as DashBoardActivity).callFragment(mFragmentManager.ALL_CATEGORY_FRAGMENT)
            dismiss()
        }
        if (itemId=="6"){
            (context as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
            dismiss()
        }
        if (itemId=="8"){
            // The help dialog is shown through the same fragment manager before this drawer
            // dismisses itself.
            var fragment = HelpDialogFragment()
            fragment.show(fragmentManager!!, "HelpDialogFragment")
            dismiss()
        }

        if (itemId=="9"){
            // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
            // accepts text. The app name is the chooser's title.
            var sendIntent = Intent();
            sendIntent.action = Intent.ACTION_SEND;
            sendIntent.type = "text/plain";
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.quavedor\n\n");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));

        }
        if (itemId=="10"){
            (context as DashBoardActivity).callFragment(mFragmentManager.WISH_LIST_FRAGMENT)
            dismiss()



        }
    }

    /**
     * setCancelable(false) means back press and outside taps cannot close this prompt. Only YES,
     * which starts logout, or NO, which cancels, close it.
     */
    private fun open_dialog(title: String, desc: String) {
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(title)
        builder.setCancelable(false)

        builder.setMessage(desc)

        builder.setPositiveButton("YES",
                DialogInterface.OnClickListener { di, i ->
                    logout()
                }).setNegativeButton("NO", DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                })
        val alertDialog = builder.create()
        val window = alertDialog.window
        // The window exists once create() has returned, so the custom entry and exit animation can
        // be set before show().
        window!!.attributes.windowAnimations = R.style.AlertDialogTestAnimation
        alertDialog.show()
    }

    /**
     * Sends a body with a single "token" entry taken from the stored access token.
     */
    private fun logout() {
        val hashMaprequestBody = HashMap<String, String>()
        hashMaprequestBody.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        println("hashmap===================>${hashMaprequestBody.keys}")
        (activity as DashBoardActivity).viewModel.logout(hashMaprequestBody)!!.observe(this, Observer { resource ->
            if (resource != null) {
                println("data===================>>" + resource.data + "   status===========>>" + resource.status + "  code=======>" + resource.responsecode)
                // A null resource is skipped. Each state updates the overlay or the screen as it
                // arrives, and the observer is tied to this fragment's lifecycle.
                when (resource.status) {
                    Status.SUCCESS -> {
                        val data = resource.data.toString()
                        // The success payload is parsed as a JSON object. optString gives "" when
                        // "message" is missing, so the toast can be empty.
                        val jsonObject = JSONObject(data)
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                        // The login screen starts before this activity finishes, so the task never
                        // has no screen. The stored email and access token are cleared to "".
                        startActivity(Intent(activity!!, LoginActivity::class.java))
                        mySharedPreferance.savePreferancce(mySharedPreferance.email, "")
                        mySharedPreferance.savePreferancce(mySharedPreferance.access_token, "")
                        activity!!.finish()
                    }
                    // Shows the overlay, which stays up until ERROR hides it or success finishes
                    // the activity.
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                    // Shows the error message and hides the overlay. The drawer stays open, so the
                    // user can try again.
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                    }
                }
            }
        })

    }




}

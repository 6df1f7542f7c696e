/*
 * Shows the strings in an array as swipeable image pages, with a back icon that closes the dialog.
 * onViewCreated wraps each string in a JSONObject under the key "image" and gives that list to
 * SliderImagePreviewAdapter, which feeds the ViewPager. Pressing back, touching outside the dialog
 * and tapping the icon all dismiss the fragment. Showing the dialog also turns the host activity's
 * status bar white.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.quavedor.R
import com.quavedor.adapter.SliderImagePreviewAdapter
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows the strings in images as pages of a ViewPager. The array must be non-null by the
 * time the view is created; a dialog the system restores closes itself.
 */
class ImagePreviewDialogFragment(images: JSONArray? = null) : DialogFragment() {
    /**
     * Read once in onViewCreated, so it must not be null by then; a later change does not affect
     * pages already built.
     */
    var imgarray: JSONArray? = images
    internal lateinit var v: View
    internal lateinit var dialog: Dialog
    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation





    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after recreation, the dialog has lost its images.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Pressing back goes through the fragment's dismiss, the same path the back icon takes.
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }

        }
        // Touching outside the dialog closes it, as pressing back does.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val window = dialog.window
        window!!.attributes.windowAnimations = R.style.DialogTransparentTheme

        println("Dialog ONcreate============>")

        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.dialog_image_preview, container, false)

        animation_fade_in = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in);

        animation_fade_out = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out);
        println("Current CLASS===>>>" + this::class.java.simpleName)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changeStatusBarColor()
        //prepare slider
        val sliderList = ArrayList<JSONObject>()
        // Each entry is read as text and becomes one page, so ["a.jpg","b.jpg"] builds two
        // objects: {"image":"a.jpg"} and then {"image":"b.jpg"}.
        for (i in 0 until imgarray!!.length()) {
            val sliderData = JSONObject()
            sliderData.put("image", imgarray!!.optString(i))

            sliderList.add(sliderData)
        }
        // The adapter is created once per view, from the list built just above.
        val sliderImagePreviewAdapter = SliderImagePreviewAdapter(context!!, sliderList)
        val viewpager = view!!.findViewById<ViewPager>(R.id.viewpager_preview)
        viewpager.adapter = sliderImagePreviewAdapter


        // The back icon closes the dialog and removes the fragment, the same as pressing back.
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismiss()
        }
    }

    /**
     * statusBarColor exists only from API 21. The flag lets the activity window draw its own
     * status bar background, which is then set to white.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }
}

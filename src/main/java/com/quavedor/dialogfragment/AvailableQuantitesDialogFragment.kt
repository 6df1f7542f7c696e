/*
 * Shows a product name above a vertical list of variant rows and, when Done is tapped, passes the
 * selected rows to a listener and closes. The constructor stores the variants, and onViewCreated
 * copies each of them into arrQuantity. The adapter was built around that same list, so
 * notifyDataSetChanged is enough to show the rows. The Done handler reads each row's isSelected
 * flag and builds the ids, descriptions, quantity types and a JSON array of the selected rows.
 * setOnItemClickListener must be called before Done is tapped.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.quavedor.R
import com.quavedor.adapter.AvaliableItemListAdapter
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the given variants and reports the selected ones when Done is tapped. variantarray must be
 * non-null by the time the view is created; a dialog the system restores closes itself.
 */
class AvailableQuantitesDialogFragment(variantarray: JSONArray? = null, productName: String = "") : DialogFragment() {
    /**
     * Read only in onViewCreated, where its length sets the row count, so it must not be null by
     * then.
     */
    var variantJsonarray: JSONArray? = variantarray
    var product_name: String = productName
    internal lateinit var v: View
    internal lateinit var dialog: Dialog
    /**
     * The Done handler dereferences this with !!, so a tap before setOnItemClickListener has been
     * called throws.
     */
    internal var itemClickListener: OnItemClickListener? = null

    internal lateinit var animation_fade_in: Animation
    internal lateinit var animation_fade_out: Animation
    /**
     * Shared by reference with the adapter, and its entries are the objects held in
     * variantJsonarray, so the Done handler sees the isSelected values stored on those same
     * objects.
     */
    internal lateinit var arrQuantity: ArrayList<JSONObject>
    internal lateinit var avaliableItemListAdapter: AvaliableItemListAdapter




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after recreation, the dialog has lost its variants and listener.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Pressing back calls the fragment's dismiss, so the fragment is removed along with its
        // dialog.
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }

        }
        // Touching outside the dialog and pressing back both close it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val window = dialog.window
        window!!.attributes.windowAnimations = R.style.DialogTransparentTheme

        println("Dialog ONcreate============>")

        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.dialog_avaialbe_quantites, container, false)

        animation_fade_in = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in);

        animation_fade_out = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out);
        println("Current CLASS===>>>" + this::class.java.simpleName)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is created before the adapter so that both hold the same instance, and
        // refilling it below changes what the adapter shows without building a new adapter.
        arrQuantity=ArrayList<JSONObject>()
        avaliableItemListAdapter= AvaliableItemListAdapter(context!!, arrQuantity)
        val llm = LinearLayoutManager(context!!)
        llm.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.rv_quantites).layoutManager = llm
        view!!.findViewById<RecyclerView>(R.id.rv_quantites).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rv_quantites).adapter = avaliableItemListAdapter

        changeStatusBarColor()


        view!!.findViewById<MaterialButton>(R.id.bt_done).setOnClickListener {


            val ids=StringBuilder()
            val variant_description=StringBuilder()

            val quantityTypes=StringBuilder()
            val jsons=JSONArray()


            for (i in arrQuantity.indices) {
                // A row never bound has no isSelected yet and counts as not selected.
                if (arrQuantity.get(i).optBoolean("isSelected")) {
                    // Selected ids are joined with commas in list order, so ids 12 and 34 arrive
                    // as "12,34", and the selected rows are gathered in a JSON array.
                    if (ids.length > 0) ids.append(",")
                    ids.append(arrQuantity.get(i).optString("product_variant_id"))
                    // Descriptions and quantity types are appended back to back in list order,
                    // with no separator between rows.
                    variant_description.append(arrQuantity.get(i).optString("variant_description"));

                    quantityTypes.append(arrQuantity.get(i).optString("quantity_type"));
                    jsons.put(arrQuantity.get(i));

                }
            }



            println("ids===================>"+ids.toString())

            // If nothing is selected, the listener still runs and receives empty strings for the
            // first three arguments and "[]" for the last.
            itemClickListener!!.OnItemClick(ids.toString(),variant_description.toString(),quantityTypes.toString(),jsons.toString())

            // Dismissal comes after the listener returns, so an exception from OnItemClick leaves
            // the dialog open.
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tv_product_name).text=product_name

        println("avalable size array================>"+variantJsonarray)
        // Clearing first keeps the list equal to the variants, not doubled, if the view is created
        // again for the same fragment instance.
        arrQuantity.clear()
        for (i in 0 until variantJsonarray!!.length()) {
            // optJSONObject returns the stored object itself, so any flag written to a row is also
            // written to the matching object in variantJsonarray.
            arrQuantity.add(variantJsonarray!!.optJSONObject(i))
        }

        avaliableItemListAdapter.notifyDataSetChanged()
    }

    /**
     * statusBarColor exists only from API 21. The flag lets the window draw its own status bar
     * background, which is then set to white. This colours the host activity's window, not the
     * dialog's.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * id receives the selected ids joined with commas, and total the text of a JSON array of every
     * selected row. quantityTypes receives the quantity_type values.
     */
    interface OnItemClickListener {
        @Throws(JSONException::class)
        fun OnItemClick(id:String,variant:String,quantityTypes: String,total: String)
    }
}

/*
 * Shows a filter dialog where the user picks brands and a price range, then hands the choice to a
 * host through OnItemClickListener. onCreateDialog builds a cancelable dialog and onCreateView
 * inflates the layout. onViewCreated wires two lists: a fixed category list whose taps reach
 * OnCategoryItemClick and swap between the brand list and the price panel, and a brand list built
 * from the saved all_brand JSON, with brands from the saved filter_brand_id marked isSelected.
 * Apply joins the selected brand_id values with commas, saves them, calls the listener with
 * minprice and maxprice, and dismisses. Clear all resets the prices, the brand flags and the saved
 * values.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.google.android.material.button.MaterialButton
import com.solvira.adapter.FilterCategoryListAdapter
import com.solvira.adapter.FilterSubCategoryListAdapter
import com.quavedor.R
import com.quavedor.utils.MySharedPreferance

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the category adapter's listener so that taps on a category row arrive in
 * OnCategoryItemClick.
 */
class FilterDialogFragment : DialogFragment(), FilterCategoryListAdapter.OnItemClickListener {
    internal lateinit var dialog: Dialog
    internal lateinit var v: View
    /**
     * These are sent on Apply. They start from the saved min_price and max_price, if any, and
     * change through the seekbar listener or Clear all.
     */
    var minprice="0"
    /**
     * 5000 is the same upper bound that appears in the "Rs.5000+" label and that Clear all
     * restores.
     */
    var maxprice="5000"
    internal lateinit var animation_fade_out: Animation
    internal lateinit var animation_fade_in: Animation

    /**
     * Holds the two rows added by loadcategories and is the list object handed to
     * filterCategoryListAdapter, so rows must be added here and followed by notifyDataSetChanged.
     */
    internal lateinit var arrCategories: ArrayList<JSONObject>
    /**
     * Holds the brand JSONObjects. The "isSelected" key is set on these objects in place, and
     * Apply and Clear all read it back from the same objects.
     */
    internal lateinit var arrSubCategories: ArrayList<JSONObject>

    lateinit var filterCategoryListAdapter: FilterCategoryListAdapter
    lateinit var filterSubCategoryListAdapter: FilterSubCategoryListAdapter


    lateinit var mySharedPreferance: MySharedPreferance

    /**
     * Back press and a touch outside both close the dialog, and the window animation comes from
     * the same style as the dialog theme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog =
            object : Dialog(activity!!, R.style.DialogFragmentCustomThemeTwo) {
                override fun onBackPressed() {
                    dismiss()

                }
            }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val window = dialog.window
        window!!.attributes.windowAnimations = R.style.DialogFragmentCustomThemeTwo
        println("Dialog ONcreate============>")
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog, not this call, attaches the returned view.
        v = inflater.inflate(R.layout.dialog_filter, container, false)
        animation_fade_in = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_in)
        animation_fade_out = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.fade_out)
        println("Current CLASS===>>>" + javaClass.simpleName)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mySharedPreferance= MySharedPreferance(activity!!)


        // Both lists must exist before the adapters below are built from them.
        arrCategories= ArrayList()
        arrSubCategories= ArrayList()


        filterCategoryListAdapter= FilterCategoryListAdapter(context!!, arrCategories)
        filterSubCategoryListAdapter= FilterSubCategoryListAdapter(context!!, arrSubCategories)



        val mLayoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_category).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_category).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_category).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_category).adapter = filterCategoryListAdapter
        // Without this registration, category taps would never reach OnCategoryItemClick.
        filterCategoryListAdapter.setOnItemClickListener(this)


        val mLayoutManager2 = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).layoutManager = mLayoutManager2
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_sub_category).adapter = filterSubCategoryListAdapter


        // loadcategories runs after the adapter is attached, so its notifyDataSetChanged redraws
        // the category RecyclerView.
        changeStatusBarColor()
        loadcategories()


        requireView().findViewById<ImageView>(R.id.iv_cross_back).setOnClickListener {
            dismiss()
        }

        //Initiating Brand List..............................................................................
        var allBrands= mySharedPreferance.getPreferancceString(mySharedPreferance.all_brand)
        // JSONArray throws a JSONException if the saved text is not a JSON array.
        var brandArray= JSONArray(allBrands)


        var selectedbrand=mySharedPreferance.getPreferancceString(mySharedPreferance.filter_brand_id)

        // For "12,7," the split gives ["12","7",""] and dropLastWhile removes the trailing empty
        // entry. For an empty string the single "" is dropped, so no brand is preselected.
        var selectedbrand_arrray= selectedbrand.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()


        for (i in 0 until brandArray.length()){


            //loop for comparing all selected brand..................................
            for(brand in selectedbrand_arrray){
                        // The IDs are compared as strings, so "7" matches brand_id "7" but not
                        // "07".
                        if(brand==brandArray.getJSONObject(i).getString("brand_id")){
                            // getJSONObject returns the stored object, so the flag set here is
                            // carried by the object added to arrSubCategories below.
                            brandArray.getJSONObject(i).put("isSelected",true)
                        }
            }


            arrSubCategories.add(brandArray.getJSONObject(i))

        }

        // One notify after the loop redraws the list with every brand and its restored selection.
        filterSubCategoryListAdapter.notifyDataSetChanged()







        // Apply builds the brand filter from the current isSelected flags, not from what was
        // saved.
        requireView().findViewById<MaterialButton>(R.id.tv_apply).setOnClickListener {

            var brandIds = StringBuilder()

            // For selections at indices 1 and 3, index 1 hits the empty-builder branch and appends
            // "id1", then index 3 appends ",id3", giving "id1,id3". With nothing selected the
            // result is "".
            for( i in 0 until arrSubCategories.size){
                if(arrSubCategories.get(i).optBoolean("isSelected")){
                    if (i == 0) {
                        brandIds.append(arrSubCategories.get(i).optString("brand_id"))
                    } else if (brandIds.length > 0) {
                        brandIds.append(",").append(arrSubCategories.get(i).optString("brand_id"))
                    } else {
                        brandIds.append(arrSubCategories.get(i).optString("brand_id"))
                    }
                }
            }


            // Saving here is what makes the next opening of the dialog preselect these brands.
            mySharedPreferance.savePreferancce(mySharedPreferance.filter_brand_id,brandIds.toString())
            // The position argument is always 1 from this call. The listener must be set through
            // setOnItemClickListener before Apply is tapped, because the !! throws on null.
            itemClickListener!!.OnItemClick(brandIds.toString(), minprice,maxprice,1)
            dismiss()


        }




         // A non-empty saved min_price means a range was kept from an earlier Apply. Both saved
         // values must then parse with toFloat, or a NumberFormatException is thrown.
         if(mySharedPreferance.getPreferancceString(mySharedPreferance.min_price)!=""){
             minprice=mySharedPreferance.getPreferancceString(mySharedPreferance.min_price)!!
             maxprice=mySharedPreferance.getPreferancceString(mySharedPreferance.max_price)!!
             requireView().findViewById<TextView>(R.id.tv_min).text="Rs."+mySharedPreferance.getPreferancceString(mySharedPreferance.min_price)
             requireView().findViewById<TextView>(R.id.tv_max).text="Rs."+mySharedPreferance.getPreferancceString(mySharedPreferance.max_price)+"+"

             requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setMinStartValue(mySharedPreferance.getPreferancceString(mySharedPreferance.min_price)!!.toFloat())
             requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setMaxStartValue(mySharedPreferance.getPreferancceString(mySharedPreferance.max_price)!!.toFloat())
             // apply() pushes the start values set just above onto the seekbar.
             requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).apply()

         }else{

             // With no saved range only the labels change, and minprice and maxprice keep their
             // defaults "0" and "5000".
             requireView().findViewById<TextView>(R.id.tv_min).text="Rs.0"
             requireView().findViewById<TextView>(R.id.tv_max).text="Rs.5000+"

         }


        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setOnRangeSeekbarFinalValueListener(object : OnRangeSeekbarFinalValueListener {
            // Fires when the user finishes dragging. The Number is stored with toString, so a
            // value of 1200 becomes the string "1200".
            override fun finalValue(minValue: Number, maxValue: Number) {
                requireView().findViewById<TextView>(R.id.tv_min).text="Rs."+minValue.toString()
                requireView().findViewById<TextView>(R.id.tv_max).text="Rs."+maxValue.toString()
                minprice=minValue.toString()
                maxprice=maxValue.toString()


            }
        })

        // Clear all neither dismisses the dialog nor calls the listener. The host learns of the
        // reset only on the next Apply.
        requireView().findViewById<TextView>(R.id.tv_clear_all).setOnClickListener {

                minprice="0"
                maxprice="5000"

                requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setMinStartValue(0.toFloat())
                requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setMaxStartValue(5000.toFloat())
                // Besides the thumb start values, this also resets the bar's own bounds to 0
                // through 5000.
                requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setMinValue(0.toFloat())
                requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).setMaxValue(5000.toFloat())


                requireView().findViewById<TextView>(R.id.tv_min).text="Rs.0"
                requireView().findViewById<TextView>(R.id.tv_max).text="Rs.5000+"

                requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar3).apply()

                // Clears the flag on every brand object so that a later Apply sends an empty brand
                // list.
                for (i in 0 until arrSubCategories.size){
                    arrSubCategories.get(i).put("isSelected",false)
                }

            filterSubCategoryListAdapter.notifyDataSetChanged()



                // Saving empty strings makes the next opening take the default branch of the
                // min_price check.
                mySharedPreferance.savePreferancce(mySharedPreferance.filter_brand_id,"")
                mySharedPreferance.savePreferancce(mySharedPreferance.min_price,"")
                mySharedPreferance.savePreferancce(mySharedPreferance.max_price,"")




        }








    }

    private fun changeStatusBarColor() {

        // statusBarColor exists only from Lollipop on. This colors the host activity's window, not
        // the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#ffffff")
        }
    }



    /**
     * The order is significant: the Price row ends up at adapter position 1, which
     * OnCategoryItemClick uses to show the price panel.
     */
    private fun loadcategories() {
       arrCategories.add(JSONObject().put("ID",1).put("NAME","Brand"))
        arrCategories.add(JSONObject().put("ID",3).put("NAME","Price"))
        filterCategoryListAdapter.notifyDataSetChanged()
    }

    private fun loadsubcategories() {
        arrSubCategories.add(JSONObject().put("ID",1).put("NAME","Ashirvad Atta"))
        arrSubCategories.add(JSONObject().put("ID",2).put("NAME","TATA"))
        arrSubCategories.add(JSONObject().put("ID",3).put("NAME","Himalaya"))
        arrSubCategories.add(JSONObject().put("ID",4).put("NAME","P&G"))
        arrSubCategories.add(JSONObject().put("ID",4).put("NAME","Colgate"))



        filterSubCategoryListAdapter.notifyDataSetChanged()
    }

    //interface to pass the selected filter from this dialog to its host.........................................................
    internal var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        /**
         * brandIds is a comma-joined list of brand_id values or "", and both prices are decimal
         * strings.
         */
        fun OnItemClick(brandIds: String,min_price:String,max_price:String, position: Int)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }


    override fun OnCategoryItemClick(data: String, position: Int) {

        // Position 1 is the Price row from loadcategories. Any other position shows the brand list
        // and hides the price panel.
        if(position==1){

            requireView().findViewById<LinearLayout>(R.id.ll_subcat_list).visibility=View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_price_range).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_subcat_list).visibility=View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_price_range).visibility=View.GONE
        }


    }

}

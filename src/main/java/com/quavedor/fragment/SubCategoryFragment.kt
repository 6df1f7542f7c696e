/*
 * Shows the subcategories of one category in a three-column grid, built from the fragment
 * arguments. The "name" argument sets the title, and "data" holds a JSON array string whose
 * elements become the grid items. onViewCreated clears the stored min and max price values, then
 * attaches an empty list and adapter to rv_sub_category. On API 21 and above it rounds the top
 * corners of two views, and it wires the notification icon to navigation through the host
 * DashBoardActivity. Last, it fills the list from the arguments, then calls notifyDataSetChanged
 * so the RecyclerView rebinds the filled list.
 */
package com.quavedor.fragment

import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.SubCategoryListAdapter
import com.quavedor.utils.MySharedPreferance
import kotlinx.android.synthetic.main.fragment_sub_category.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class SubCategoryFragment : Fragment() {
    /**
     * Set in onViewCreated; the adapter and arrSubcat are created together so the adapter is given
     * that list.
     */
    internal lateinit var subCategoryListAdapter: SubCategoryListAdapter
    internal  lateinit var arrSubcat:ArrayList<JSONObject>
    internal lateinit var mySharedPreferance: MySharedPreferance
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sub_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1","")
        var mContext=context!!
        mySharedPreferance= MySharedPreferance(mContext)
        // These two preferences are overwritten with an empty string every time this view is
        // created, so any price range stored earlier is dropped.
        mySharedPreferance.savePreferancce(mySharedPreferance.min_price,"")
        mySharedPreferance.savePreferancce(mySharedPreferance.max_price,"")

        arrSubcat= ArrayList()
        subCategoryListAdapter=SubCategoryListAdapter(mContext,arrSubcat)
        // Three columns: seven items lay out as rows of 3, 3 and 1.
        var gridlayout = GridLayoutManager(context!!, 3, GridLayoutManager.VERTICAL, false)
        rv_sub_category.itemAnimator = DefaultItemAnimator()
        rv_sub_category.layoutManager=gridlayout
        rv_sub_category.adapter=subCategoryListAdapter
        // setOutlineProvider and setClipToOutline exist only from API 21, so older devices skip
        // this block and keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val curveRadius = 25f
            rr_sub_layout.setOutlineProvider(object : ViewOutlineProvider() {
                // For a 300 by 120 view, the outline becomes 0,0,300,145 with radius 25, so the
                // rounded bottom corners fall outside the drawn area.
                override fun getOutline(view: View?, outline: Outline?) {
                    // Extend the outline below the view so only the top corners are rounded
                    outline?.setRoundRect(0,
                            0,
                            view!!.width,
                            (view.height + curveRadius).toInt(),
                            curveRadius)
                }

            }
            )
            // Without clipping, the outline would only shape the shadow; clipping cuts the view's
            // drawing to the rounded shape.
            rr_sub_layout.setClipToOutline(true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val curveRadius = 25f
            // Same top-rounded outline as rr_sub_layout, with the same 25 pixel radius.
            iv_category_banner.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    outline?.setRoundRect(0,
                            0,
                            view!!.width,
                            (view.height + curveRadius).toInt(),
                            curveRadius)
                }
            }
            )
            iv_category_banner.setClipToOutline(true)
        }

        // The cast throws ClassCastException if the host activity is not a DashBoardActivity.
        iv_notification.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
            }

        })
        arrSubcat.clear()
        println("data=============>"+arguments!!.getString("data"))
        // arguments!! throws NullPointerException if the fragment was created without a bundle, so
        // callers must supply both "name" and "data".
        tv_category_name.text=arguments!!.getString("name")
        // Throws JSONException unless the "data" text parses as a JSON array.
        val jsonArray = JSONArray(arguments!!.getString("data"))
        for (i in 0 until jsonArray.length()) {
            // optJSONObject returns null for an element that is not an object, and that null is
            // added to the list anyway.
            var obj = jsonArray.optJSONObject(i)
            arrSubcat.add(obj
            )
        }
        // The adapter was built while the list was still empty, so this call tells the
        // RecyclerView to rebind now that the items are present.
        subCategoryListAdapter.notifyDataSetChanged()

    }

    private fun loadcatitem(){
        arrSubcat.clear()
        arrSubcat.add(
                JSONObject()
                        .put("ID", 1)
                        .put("NAME","Grocery & staples")
                        .put("PIC", R.mipmap.grocery_item_eight)
        )
        arrSubcat.add(
                JSONObject()
                        .put("ID", 2)
                        .put("NAME","Fruits & Vegetables")
                        .put("PIC", R.mipmap.grocery_item_eleven)
        )
        arrSubcat.add(
                JSONObject()
                        .put("ID", 2)
                        .put("NAME","Personal Care")
                        .put("PIC", R.mipmap.grocery_item_ten)
        )
        arrSubcat.add(
                JSONObject()
                        .put("ID", 2)
                        .put("NAME","Household Items")
                        .put("PIC", R.mipmap.grocery_item_eight)
        )
        arrSubcat.add(
                JSONObject()
                        .put("ID", 2)
                        .put("NAME","Household Items")
                        .put("PIC", R.mipmap.grocery_item_eleven)
        )
        arrSubcat.add(
                JSONObject()
                        .put("ID", 2)
                        .put("NAME","Household Items")
                        .put("PIC", R.mipmap.grocery_item_ten)
        )

        subCategoryListAdapter.notifyDataSetChanged()

    }





}

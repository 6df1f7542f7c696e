/*
 * Shows the brands stored as a JSON array string in shared preferences, laid out as a two-column
 * vertical grid. onCreateView only inflates the layout. onViewCreated then reads the stored text,
 * copies each array element into arrbrnadList, and passes that list to BrandTotalListAdapter. The
 * adapter is attached to rv_total_brand together with a grid layout manager. The host activity
 * must be a DashBoardActivity, because the fragment casts to it to call drawerimageset.
 */
package com.quavedor.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.BrandTotalListAdapter
import com.quavedor.utils.MySharedPreferance
import kotlinx.android.synthetic.main.fragment_brand_list_total.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class BrandListTotalFragment : Fragment() {
    /**
     * Set in onViewCreated; reading any of these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var brandTotalListAdapter:BrandTotalListAdapter
    internal lateinit var mySharedPreferance: MySharedPreferance
    internal  lateinit var arrbrnadList:ArrayList<JSONObject>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_brand_list_total, container, false)
    }

    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1","")
        // context!! throws if the fragment is not attached; it normally is by the time
        // onViewCreated runs.
        var mContext=context!!
        mySharedPreferance= MySharedPreferance(mContext)
        arrbrnadList= ArrayList()


        var branddata = mySharedPreferance.getPreferancceString(mySharedPreferance.all_brand)
        // The JSONArray constructor throws JSONException unless the stored text parses as a JSON
        // array, so bad stored data crashes this method.
        var brandArray = JSONArray(branddata)
        // getJSONObject throws if an element is not an object; an array of three objects yields
        // three list entries in the same order.
        for(i in 0 until brandArray.length()){
            arrbrnadList.add(brandArray.getJSONObject(i))
        }
     brandTotalListAdapter=BrandTotalListAdapter(mContext,arrbrnadList)
        // A span count of 2 means six brands fill three rows of two, and a seventh would start a
        // fourth row alone.
        var gridlayout = GridLayoutManager(activity!!, 2, GridLayoutManager.VERTICAL, false)
        rv_total_brand.itemAnimator = DefaultItemAnimator()
        rv_total_brand.layoutManager=gridlayout
        rv_total_brand.adapter=brandTotalListAdapter

    }

    private fun loadbranddata() {
       arrbrnadList.add(
                JSONObject()
                        .put("ID", 1)
                        .put("NAME","Britania")
                        .put("PIC", R.mipmap.grocery_brand_nine)
        )
        arrbrnadList.add(
                JSONObject()
                        .put("ID", 2)
                        .put("NAME","CocaCola")
                        .put("PIC", R.mipmap.grocery_brand_ten)
        )
        arrbrnadList.add(
                JSONObject()
                        .put("ID", 3)
                        .put("NAME","P&G")
                        .put("PIC", R.mipmap.grocery_brand_eight)
        )
        arrbrnadList.add(
                JSONObject()
                        .put("ID", 4)
                        .put("NAME","Dettol")
                        .put("PIC", R.mipmap.grocery_brand_eleven)
        )
        arrbrnadList.add(
                JSONObject()
                        .put("ID", 5)
                        .put("NAME","Unilever")
                        .put("PIC", R.mipmap.grocery_brand_twelve)
        )
        arrbrnadList.add(
                JSONObject()
                        .put("ID", 6)
                        .put("NAME","Patanjali")
                        .put("PIC", R.mipmap.grocery_brand_thirteen)
        )
        brandTotalListAdapter.notifyDataSetChanged()

    }

}

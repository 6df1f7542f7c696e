/*
 * Binds a list of brand JSON objects to rows that each show only the brand logo, loaded with
 * Picasso from a base path kept in MySharedPreferance plus the object's brand_logo field. Tapping
 * a row opens the product list fragment through DashBoardActivity, filtered by that brand alone.
 * The constructor context is cast to DashBoardActivity on click, so the adapter must be used
 * inside that activity.
 */
package com.quavedor.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso
import org.json.JSONObject

class GroceryBrandListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<GroceryBrandListAdapter.DataObjectHolder>() {

    private var arrayList= ArrayList<JSONObject>()
    internal var itemClickListener: OnItemClickListener?=null
    internal var mySharedPreferance:MySharedPreferance
    init {
        this.arrayList=arrayList
        mySharedPreferance=MySharedPreferance(mcontext)
    }
    /**
     * Each position becomes its own view type, so RecyclerView never reuses a holder between
     * different positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_brand, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {


        // A stored base path P and logo name f give the request P/f, with the thumbnail
        // placeholder shown until the logo loads.
        Picasso.get().load(mySharedPreferance.getPreferancceString(mySharedPreferance.brand_image_path)+"/"+arrayList[position]!!.optString("brand_logo")).placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_spotlight)

        holder.ll_root.setOnClickListener {
            val extra=Bundle()
            // Builds an object with brand_id set to this row's id and parent_category_id and
            // category_id both empty, then passes it as a string under total_data, so only the
            // brand narrows the list.
            extra.putString("total_data",JSONObject().put("brand_id",arrayList[position]!!.optString("brand_id")).put("parent_category_id","").put("category_id","").toString())
            (mcontext as DashBoardActivity).callFragment(mFragmentManager.PRODUCT_LIST_FRAGMENT,extra)
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener=itemClickListener
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_spotlight: ImageView
        internal var ll_root: LinearLayout
        init {
            iv_spotlight=itemView.findViewById(R.id.iv_spotlight)
            ll_root=itemView.findViewById(R.id.ll_root)
        }
    }
    interface OnItemClickListener{
        fun OnItemClick(view: String,position: Int)
    }
}

/*
 * Binds sub-category JSON items to tiles with a name and an image, and turns a tap into
 * navigation. The click handler packs the tapped item's ids into a JSON string under "total_data".
 * It then asks the hosting DashBoardActivity to open the product list fragment with that bundle,
 * so the adapter must be built with that activity as its context.
 */
package com.quavedor.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import org.json.JSONObject

/**
 * Grid of sub-categories; a tap opens the product list of that sub-category.
 */
class SubCategoryListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<SubCategoryListAdapter.DataObjectHolder>() {
    private var arrayList: ArrayList<JSONObject> = arrayList
    internal var mySharedPreferance: MySharedPreferance = MySharedPreferance(mcontext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_category, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // A missing "category_name" shows as empty text, since optString returns "".
        holder.tv_sub_cat_name.text = arrayList[position].optString("category_name")
        Picasso.get()
            .load(mySharedPreferance.getPreferancceString(mySharedPreferance.category_image_path) + "/" + arrayList[position].optString("category_image"))
            .placeholder(R.mipmap.default_image_thumbnail)
            .into(holder.iv_sub_cat)

        // The product list reads level 1 from parent_category_id and level 2 from category_id.
        holder.ll_root.setOnClickListener {
            // For ids "3" and "17" the bundle holds
            // {"parent_category_id":"3","category_id":"17","brand_id":""}, and brand_id is always
            // sent empty. Casting mcontext throws ClassCastException if the adapter was created
            // with any context other than DashBoardActivity.
            val bundle = Bundle()
            bundle.putString("total_data", JSONObject()
                .put("parent_category_id", arrayList[position].optString("parent_category_id"))
                .put("category_id", arrayList[position].optString("category_id"))
                .put("brand_id", "").toString())
            (mcontext as DashBoardActivity).callFragment(mFragmentManager.PRODUCT_LIST_FRAGMENT, bundle)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_root: LinearLayout = itemView.findViewById(R.id.ll_root)
        internal var iv_sub_cat: ImageView = itemView.findViewById(R.id.iv_sub_cat)
        internal var tv_sub_cat_name: TextView = itemView.findViewById(R.id.tv_sub_cat_name)
    }
}

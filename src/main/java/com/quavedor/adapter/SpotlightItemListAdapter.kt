/*
 * Shows banner images in a RecyclerView, one ImageView row per JSON item. Holders are inflated
 * from item_spotlight, and only the image is rebound for each position. The base path is read from
 * preferences on every bind.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.R
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso
import org.json.JSONObject

/**
 * Spotlight banners (banner_type "2" of the master data's banner list); the image URL is built as
 * in SliderGroceryBannerAdapter.
 */
class SpotlightItemListAdapter(mcontext: Context, private val arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<SpotlightItemListAdapter.DataObjectHolder>() {

    internal var mySharedPreferance = MySharedPreferance(mcontext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spotlight, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // fit() scales the download to the ImageView's measured size, so Picasso waits until the
        // view has been laid out before loading. The placeholder shows until then.
        Picasso.get().load(mySharedPreferance.getPreferancceString(mySharedPreferance.banner_image_path) + "/" + arrayList[position].optString("banner_image")).fit().placeholder(R.mipmap.banner_placeholder).into(holder.iv_spotlight)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_spotlight: ImageView = itemView.findViewById(R.id.iv_spotlight)
    }
}

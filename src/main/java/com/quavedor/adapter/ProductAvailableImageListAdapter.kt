/*
 * Shows a list of product images in a RecyclerView, one JSONObject per row. Each image is loaded
 * from the product_image_path preference plus the row's image name. Tapping a row passes that
 * built URL and the row's position to the listener set through setOnItemClickListener.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import org.json.JSONObject

class ProductAvailableImageListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<ProductAvailableImageListAdapter.DataObjectHolder>() {
    /**
     * Null until setOnItemClickListener runs; the row click dereferences it with !!, so it must be
     * set before the first tap.
     */
    internal var itemClickListener: OnItemClickListener? = null

    private var arrayList: ArrayList<JSONObject> = java.util.ArrayList<JSONObject>()

    internal var mySharedPreferance: MySharedPreferance = MySharedPreferance(mcontext)

    init {
        this.arrayList = arrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_available_image, parent, false)
        return DataObjectHolder(
            view!!
        )
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // The URL is built on each bind from the preference base path, a slash and the row's image
        // name; a missing image key gives an empty name. The click listener captures this same
        // string, so the callback receives exactly the URL that was loaded.
        val imgpath = mySharedPreferance!!.getPreferancceString(
            mySharedPreferance.product_image_path
        ) + "/" + arrayList[position].optString("image")
        Picasso.get().load(imgpath)
            .placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item)

        holder.ll_total_cell.setOnClickListener {
            itemClickListener!!.OnItemClick(imgpath, position)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Using the position as the view type gives each row its own type, so a holder is only reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface OnItemClickListener {
        fun OnItemClick(imageUrl: String, position: Int)
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_total_cell: LinearLayout = itemView.findViewById(R.id.ll_total_cell)
        internal var iv_item: ImageView = itemView.findViewById(R.id.iv_item)
    }
}

/*
 * Shows a list of brands, each with a logo and a name, and opens the product list for a brand when
 * its row is tapped. onBindViewHolder builds the logo URL from a base path saved in
 * MySharedPreferance and loads it with Picasso. The tap handler packs the brand id into a Bundle
 * and hands it to DashBoardActivity.callFragment. Both onCreateViewHolder and the tap handler cast
 * a context to DashBoardActivity, so the adapter works only inside that activity.
 */
package com.quavedor.adapter

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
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

class BrandTotalListAdapter(
    private val mcontext: Context,
    arrayList: ArrayList<JSONObject>
) : RecyclerView.Adapter<BrandTotalListAdapter.DataObjectHolder>() {
    internal var itemClickListener: OnItemClickListener? = null
    private var arrayList: ArrayList<JSONObject> = ArrayList()
    var displayMetrics: DisplayMetrics
    private var screenWidth = 0
    internal var mySharedPreferance: MySharedPreferance


    init {
        displayMetrics = DisplayMetrics()
        mySharedPreferance = MySharedPreferance(mcontext)
        this.arrayList = arrayList
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_brand_list, parent, false)

        (parent.context as DashBoardActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The metrics were just filled from the activity's default display, so each newly created
        // holder refreshes screenWidth with the current width in pixels.
        screenWidth = displayMetrics.widthPixels
        return DataObjectHolder(view)
    }
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_brand: ImageView = itemView.findViewById(R.id.iv_brand)
        internal var tv_cat_name: TextView = itemView.findViewById(R.id.tv_cat_name)
        internal var ll_root: LinearLayout = itemView.findViewById(R.id.ll_root)

    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // The URL is the stored brand image path, a slash, then brand_logo; for example, path P
        // and logo a.png give P/a.png. The placeholder shows until Picasso finishes loading into
        // the ImageView.
        val image_url =
            mySharedPreferance.getPreferancceString(mySharedPreferance.brand_image_path) + "/" + this.arrayList.get(
                position
            ).optString("brand_logo")

        Picasso.get()
            .load(image_url)
            .placeholder(R.mipmap.default_image_thumbnail)
            .into(holder.iv_brand)


        holder.tv_cat_name.text = this.arrayList.get(position).optString("brand_name")

        // The click wraps only brand_id in a JSON string under total_data and passes empty
        // parent_category_id and category_id. The product list fragment therefore receives a brand
        // and no category.
        holder.ll_root.setOnClickListener {

            val bundle = Bundle()
            val jsonObject = JSONObject()
            jsonObject.put("brand_id", this.arrayList.get(position).optString("brand_id"))
            bundle.putString("total_data", jsonObject.toString())
            bundle.putString("parent_category_id", "" )
            bundle.putString("category_id","")
            (mcontext as DashBoardActivity).callFragment(
                mFragmentManager.PRODUCT_LIST_FRAGMENT,
                bundle
            )

        }
    }
    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Each position is its own view type, so onCreateViewHolder, and the metrics lookup with it,
     * runs at least once for every row position shown.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

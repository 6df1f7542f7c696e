/*
 * Binds a list of category JSON objects to rows that show the category name and a Picasso-loaded
 * image, with top corners rounded on Lollipop and later. The image address joins a base path
 * stored in MySharedPreferance with the object's category_image field. Tapping a row sends the
 * category's sub_category array and name to DashBoardActivity, which opens the sub-category
 * fragment, or shows a toast when that array is empty. Both the constructor context and the
 * RecyclerView's context are cast to DashBoardActivity, so the adapter only works inside that
 * activity.
 */
package com.quavedor.adapter

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso
import org.json.JSONObject

class GroceryAllCategoriesListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<GroceryAllCategoriesListAdapter.DataObjectHolder>() {

    /**
     * Replaced in init by the very list object the caller passed in, not a copy; getItemCount and
     * every bind read it.
     */
    private var arrayList= ArrayList<JSONObject>()
    internal var itemClickListener: OnItemClickListener?=null
    /**
     * Filled with the current display's metrics each time a holder is created, and screenWidth
     * then takes its widthPixels.
     */
    var displayMetrics: DisplayMetrics
    private var screenWidth: Int = 0
    internal var mySharedPreferance:MySharedPreferance
    init {
        this.arrayList=arrayList
        mySharedPreferance=MySharedPreferance(mcontext)
        displayMetrics=DisplayMetrics()
    }
    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grocery_category, parent, false)
        (parent.context as DashBoardActivity).windowManager
            .defaultDisplay
            .getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val curveRadius = 15.0f
            // Example: a 200 px tall image gets a rectangle from 0 to 215 px with 15 px corners,
            // so the lower corners fall outside the view and are clipped away.
            holder.iv_cat.outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View?, outline: Outline?) {
                    // The outline extends below the view so only the top corners are rounded
                    outline?.setRoundRect(0, 0, view!!.width, (view.height + curveRadius).toInt(), curveRadius)
                }
            }
            holder.iv_cat.clipToOutline = true
        }
        holder.rr_root.setOnClickListener {
            // The click uses the position captured at bind time; a non-empty sub_category array is
            // passed on as a JSON string under data, with the category name under name.
            if(arrayList[position]!!.optJSONArray("sub_category").length()>0) {
                val extra=Bundle()
                extra.putString("data",arrayList[position]!!.optJSONArray("sub_category").toString())
                extra.putString("name",arrayList[position]!!.optString("category_name"))
                (mcontext as DashBoardActivity).callFragment(mFragmentManager.SUB_CAT_FRAGMENT,extra)
            }else{
                (mcontext as DashBoardActivity).shocustomtoastmessage("No Item Found!!")
            }
        }

        // For a stored base path P and image name f the request is P/f, and the thumbnail
        // placeholder shows until the image loads or if it fails.
        Picasso.get().load(mySharedPreferance.getPreferancceString(mySharedPreferance.category_image_path)+"/"+arrayList[position]!!.optString("category_image")).placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_cat)
        holder.tv_cat_name.setText(arrayList[position]!!.optString("category_name"))

    }

    override fun getItemCount(): Int {
       return arrayList.size
    }
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener=itemClickListener
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_cat: ImageView
        internal var rr_root: RelativeLayout
        internal var tv_cat_name: TextView
        init {
            iv_cat=itemView.findViewById(R.id.iv_cat)
            rr_root=itemView.findViewById(R.id.rr_root)
            tv_cat_name=itemView.findViewById(R.id.tv_cat_name)
        }
    }
    interface OnItemClickListener{
        fun OnItemClick(view: View,position: Int)
    }
}

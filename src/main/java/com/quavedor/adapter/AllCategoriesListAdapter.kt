/*
 * Shows a list of category rows, each of which can expand in place into a three-column grid of its
 * sub-categories. Each row's expanded state is kept as an "isSelected" flag inside that row's own
 * JSONObject. Tapping a row sets the flag on that row and clears it on every other row, then
 * rebinds the whole list. Binding reads the flag to choose the collapsed or expanded layout. All
 * rows share one sub-category buffer and one inner adapter, so only the row that was bound
 * expanded most recently has its items in that buffer.
 */
package com.quavedor.adapter

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.json.JSONObject

class AllCategoriesListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<AllCategoriesListAdapter.DataObjectHolder>() {
    internal var itemClickListener: OnItemClickListener? = null
    /**
     * The init block assigns the caller's list here without copying it, so the "isSelected" flags
     * written into its JSONObjects are visible to whoever passed the list in.
     */
    private var arrayList = ArrayList<JSONObject>()
    /**
     * A single buffer for all rows; it is refilled from whichever row is being bound as expanded.
     */
    internal lateinit var arrSubcat: ArrayList<JSONObject>
    internal var mySharedPreferance: MySharedPreferance
    /**
     * Every row's inner RecyclerView gets this same adapter instance, so they all render the
     * contents of arrSubcat.
     */
    internal lateinit var subCategoryListAdapter: SubCategoryListAdapter

    init {
        mySharedPreferance = MySharedPreferance(mcontext)
        this.arrayList = arrayList
        arrSubcat = ArrayList()
        subCategoryListAdapter = SubCategoryListAdapter(mcontext, arrSubcat)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_all_cat, parent, false)
        return DataObjectHolder(view)
    }


    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // A missing flag is written as false on first bind, so the later getBoolean("isSelected")
        // call does not throw.
        if (!arrayList[position].has("isSelected")) {
            arrayList[position].put("isSelected", false)
        }
        // getString throws a JSONException when the key is absent, so each category object needs
        // both category_name and category_description.
        holder.tv_item_category.text = arrayList[position].getString("category_name")
        holder.tv_cat_desc.text =  arrayList[position].getString("category_description")
        holder.tv_cat_description.text =  arrayList[position].getString("category_description")

        // The image URL is the stored category_image_path preference, then a slash, then this
        // row's category_image value.
        var image_path = mySharedPreferance.getPreferancceString(mySharedPreferance.category_image_path)+"/"+arrayList[position].optString("category_image")
        Picasso.get()
            .load(image_path)
            .placeholder(R.mipmap.default_image_thumbnail)
            .into(holder.iv_item)



        // The outline is clipped only on API 21 and above; older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.rr_sub_layout.outlineProvider = object : ViewOutlineProvider() {
                private val curveRadius = 25F
                override fun getOutline(view: View?, outline: Outline?) {
                    if (outline != null) {
                        // The rectangle runs curveRadius pixels past the bottom edge, so only the
                        // top corners look rounded. For example, a 300x200 view gets a rect from
                        // (0,0) to (300,225) with radius 25, and the bottom corners fall outside
                        // the view.
                        outline.setRoundRect(
                            0,
                            0,
                            view!!.width,
                            (view.height + curveRadius).toInt(),
                            curveRadius
                        );
                    }
                }
            }
            holder.rr_sub_layout.clipToOutline = true
        }

        //*** setting up recycler ****//

        val layoutManager = GridLayoutManager(mcontext, 3, GridLayoutManager.VERTICAL, false)
        // A new three-column vertical grid manager is attached on every bind.
        holder.rv_sub_category.itemAnimator = DefaultItemAnimator()
        holder.rv_sub_category.layoutManager = layoutManager
        holder.rv_sub_category.adapter = subCategoryListAdapter



        // Tapping a collapsed row marks only that row selected, so at most one row is expanded
        // after the rebind.
        holder.ll_main_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // With four rows and a tap at position 2, the flags become false, false, true,
                // false.
                for (i in 0..arrayList.size - 1) {
                    println("position===>" + position)
                    if(i ==   position  ) {
                        arrayList.get(position).put("isSelected", true)
                    } else {
                        arrayList.get(i).put("isSelected", false)
                    }
                }
                // A full rebind is needed because every row's flag may have changed, and the
                // expanded or collapsed layout is only chosen in onBindViewHolder.
                notifyDataSetChanged()
            }
        })


        // Collapsing clears only this row's flag, so afterwards no row is expanded.
        holder.iv_collapse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                arrayList.get(position).put("isSelected", false)
                notifyDataSetChanged()
            }
        })

        if (arrayList[position].getBoolean("isSelected")) {

            // The shared buffer is cleared first so items from a previously expanded row do not
            // remain.
            arrSubcat.clear()

            // An empty or missing sub_category list shows a toast instead of expanding; this cast
            // needs the context to be a DashBoardActivity.
            if((arrayList[position].optJSONArray("sub_category")?.length() ?: 0) > 0) {
                // Each sub_category object is copied into the shared buffer in array order.
                for (j in 0..arrayList[position].optJSONArray("sub_category").length() - 1) {
                    arrSubcat.add(arrayList[position].optJSONArray("sub_category").optJSONObject(j))
                }
                subCategoryListAdapter.notifyDataSetChanged()
                // The expanded state hides the header row and shows the rounded sub-layout with
                // its grid, which fades in.
                holder.ll_main_layout.visibility = View.GONE
                holder.rr_sub_layout.visibility = View.VISIBLE
                holder.rv_sub_category.visibility = View.VISIBLE
                val fadeIn = AnimationUtils.loadAnimation(mcontext, R.anim.fade_in)
                holder.rr_sub_layout.startAnimation(fadeIn)
            }
            else
            {
                (mcontext as DashBoardActivity).shocustomtoastmessage("No item found")

            }
        } else {
            // The collapsed state shows only the header row.
            holder.ll_main_layout.visibility = View.VISIBLE
            holder.rr_sub_layout.visibility = View.GONE
            holder.rv_sub_category.visibility = View.GONE
        }

        // The banner image uses the same top-corners-only rounding as the sub-layout, with the
        // same 25-pixel radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.iv_category_banner.outlineProvider = object : ViewOutlineProvider() {
                private val curveRadius = 25F
                override fun getOutline(view: View?, outline: Outline?) {
                    if (outline != null) {
                        outline.setRoundRect(
                            0,
                            0,
                            view!!.width,
                            (view.height + curveRadius).toInt(),
                            curveRadius
                        );
                    }
                }
            }
            holder.iv_category_banner.clipToOutline = true
        }
    }


    override fun getItemCount(): Int {
        return arrayList.size
    }
    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }



    /**
     * The view lookups run once per holder instead of on every bind.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var tv_item_category: TextView
        internal var tv_cat_description: TextView
        internal var iv_item: ImageView
        internal var rv_sub_category: RecyclerView
        internal var ll_main_layout: LinearLayout
        internal var rr_sub_layout: RelativeLayout
        internal var iv_expand: ImageView
        internal var iv_collapse: ImageView
        internal var tv_cat_desc: TextView
        internal var iv_category_banner: ImageView

        init {
            tv_item_category = itemView.findViewById<TextView>(R.id.tv_item_category)
            tv_cat_description = itemView.findViewById<TextView>(R.id.tv_cat_description)
            iv_item = itemView.findViewById<ImageView>(R.id.iv_item)
            rv_sub_category = itemView.findViewById<RecyclerView>(R.id.rv_sub_category)
            ll_main_layout = itemView.findViewById<LinearLayout>(R.id.ll_main_layout)
            rr_sub_layout = itemView.findViewById<RelativeLayout>(R.id.rr_sub_layout)
            iv_expand = itemView.findViewById<ImageView>(R.id.iv_expand)
            iv_collapse = itemView.findViewById<ImageView>(R.id.iv_collapse)
            tv_cat_desc = itemView.findViewById<TextView>(R.id.tv_cat_desc)
            iv_category_banner = itemView.findViewById<ImageView>(R.id.iv_category_banner)
        }
    }

    /**
     * Replaces the shared buffer with six fixed entries that hold drawable resource ids under the
     * PIC key, then refreshes the inner adapter.
     */
    private fun loadcatitem() {
        arrSubcat.clear()

        arrSubcat.add(JSONObject().put("ID", 1).put("NAME", "Grocery & staples").put("PIC", R.mipmap.grocery_item_eight))
        arrSubcat.add(JSONObject().put("ID", 2).put("NAME", "Fruits & Vegetables").put("PIC", R.mipmap.grocery_item_eleven))
        arrSubcat.add(JSONObject().put("ID", 2).put("NAME", "Personal Care").put("PIC", R.mipmap.grocery_item_ten))
        arrSubcat.add(JSONObject().put("ID", 2).put("NAME", "Household Items").put("PIC", R.mipmap.grocery_item_eight))
        arrSubcat.add(JSONObject().put("ID", 2).put("NAME", "Household Items").put("PIC", R.mipmap.grocery_item_eleven))
        arrSubcat.add(JSONObject().put("ID", 2).put("NAME", "Household Items").put("PIC", R.mipmap.grocery_item_ten))

        subCategoryListAdapter.notifyDataSetChanged()

    }

    interface OnItemClickListener {
        fun OnItemClick(view: String?, position: Int)
    }
}

/*
 * Shows a multi-choice list of sub-category rows, each a JSONObject whose "brand_name" appears
 * beside a checkbox that mirrors its "isSelected" flag. Binding adds a false flag to rows that
 * lack one, writing into the caller's list. Clicking a row flips only that row's flag and rebinds
 * the list, leaving the other rows' choices as they were, so any number of rows can be checked at
 * once.
 */
package com.solvira.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R

import java.util.ArrayList

import org.json.JSONObject

class FilterSubCategoryListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<FilterSubCategoryListAdapter.DataObjectHolder>() {
    /**
     * Kept by reference, so the selection flags set here can be read from the same list by its
     * owner.
     */
    private var arrayList: ArrayList<JSONObject>
    internal var itemClickListener: OnItemClickListener? = null

    init {
        this.arrayList = arrayList
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_sub_category, parent, false)

        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: FilterSubCategoryListAdapter.DataObjectHolder, position: Int) {
        // Unlike the category list, no row starts selected, and every new row defaults to false.
        if (!arrayList.get(position).has("isSelected"))
        {
            arrayList.get(position).put("isSelected",false)
        }
        holder.tv_sub_cat_name.setText(arrayList.get(position).getString("brand_name"))

        holder.ll_root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var i = 0
                var size = arrayList.size
                // The loop walks every index, but only the row where i equals position changes, so
                // each click flips exactly one row. For example, row 1 going from true to false
                // leaves rows 0 and 2 unchanged.
                while (i < size) {
                    System.out.println("position===>" + position)
                    if (i == position) {
                        // Toggle the clicked item's selection
                        if(!arrayList.get(position).optBoolean("isSelected")){
                            arrayList.get(position).put("isSelected",true)
                        }else{
                            arrayList.get(position).put("isSelected",false)
                        }
                        notifyDataSetChanged()
                    }
                    i++
                }
                notifyDataSetChanged()
            }
        })
        // The checkbox is set from the flag on every bind, in both branches, so a reused holder
        // shows this row's state rather than the previous one's.
        if(arrayList.get(position).optBoolean("isSelected")){
            holder.cb.setChecked(true)
        }else{
            holder.cb.setChecked(false)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Returning the position makes each position its own view type, so holders are not shared
     * between rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_sub_cat_name: TextView
        internal var ll_root: LinearLayout
        internal var cb: CheckBox

        init {

            tv_sub_cat_name = itemView.findViewById<TextView>(R.id.tv_sub_cat_name)
            ll_root = itemView.findViewById<LinearLayout>(R.id.ll_root)
            cb = itemView.findViewById<CheckBox>(R.id.cb)

        }
    }
}

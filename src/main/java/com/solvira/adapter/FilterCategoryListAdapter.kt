/*
 * Shows a single-choice list of category rows, each backed by a JSONObject whose "NAME" is
 * displayed and whose "isSelected" flag the adapter writes back into the caller's list. Binding
 * adds that flag when it is missing, and selects row 0 by default. It draws selected rows with the
 * select marker, the dark arrow and the highlight text color. A row click marks only that row
 * selected, clears every other row, and rebinds the whole list. The listener set through
 * setOnItemClickListener then hears about the new selection when that row is bound again, so
 * binding expects the listener to be set first.
 */
package com.solvira.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R

import java.util.ArrayList

import org.json.JSONObject

class FilterCategoryListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<FilterCategoryListAdapter.DataObjectHolder>() {
    /**
     * Holds the caller's list by reference, so the isSelected flags written here are visible to
     * whoever passed it in.
     */
    private var arrayList: ArrayList<JSONObject>
    internal var itemClickListener: OnItemClickListener? = null

    init {
        this.arrayList = arrayList
    }

    interface OnItemClickListener {
        /**
         * Receives an empty string and the row position whenever a selected row is bound, not at
         * the moment of the click.
         */
        fun OnCategoryItemClick(data: String, position: Int)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_category, parent, false)

        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: FilterCategoryListAdapter.DataObjectHolder, position: Int) {
        // Only rows never bound before lack the flag, and later binds keep whatever a click
        // stored, so row 0's default applies only on its first bind.
        if (!arrayList.get(position).has("isSelected"))
        {
            arrayList.get(position).put("isSelected",false)
            // The first category starts out selected
            if(position==0){
                arrayList.get(position).put("isSelected",true)
            }
        }
        if(arrayList.get(position).getBoolean("isSelected").equals(true)){
            holder.v_select.visibility = View.VISIBLE
            holder.iv_black_forward.visibility = View.VISIBLE
            holder.iv_forward.visibility = View.GONE
            holder.tv_category_name.setTextColor(Color.parseColor("#ff5900"))
            // Runs on every bind of a selected row, including the redraw after
            // notifyDataSetChanged, so the listener may receive the same position more than once.
            itemClickListener!!.OnCategoryItemClick("", position)
        }else{
            holder.v_select.visibility = View.GONE
            holder.iv_black_forward.visibility = View.GONE
            holder.iv_forward.visibility = View.VISIBLE
            holder.tv_category_name.setTextColor(Color.parseColor("#000000"))
        }

        holder.tv_category_name.setText(arrayList.get(position).getString("NAME"))

        // The position is captured at bind time, and each click rebinds all rows, so the captured
        // value is refreshed. For example, with three rows and a click on row 2, rows 0 and 1 are
        // set to false and row 2 to true.
        holder.ll_total.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var i = 0
                var size = arrayList.size
                while (i < size) {
                    System.out.println("position===>" + position)
                    if (i == position) {
                        arrayList.get(position).put("isSelected",true)
                    } else {
                        arrayList.get(i).put("isSelected",false)
                    }
                    i++
                }
                notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var v_select: View
        internal var tv_category_name: TextView
        internal var iv_forward: ImageView
        internal var iv_black_forward: ImageView
        internal var ll_total: LinearLayout

        init {

            v_select = itemView.findViewById<View>(R.id.v_select)
            tv_category_name = itemView.findViewById<TextView>(R.id.tv_category_name)
            iv_forward = itemView.findViewById<ImageView>(R.id.iv_forward)
            iv_black_forward = itemView.findViewById<ImageView>(R.id.iv_black_forward)
            ll_total = itemView.findViewById<LinearLayout>(R.id.ll_total)

        }
    }
}

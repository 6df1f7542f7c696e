/*
 * Binds menu entries, each a JSON object with NAME and ID keys, to text rows and reports taps to a
 * listener. The listener given to setOnItemClickListener receives the entry's ID and position, and
 * it must be set before the first tap because the click handler unwraps it with a forced non-null
 * call.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.R
import org.json.JSONObject

class LeftMenuListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<LeftMenuListAdapter.DataObjectHolder>() {

    private var arrayList= ArrayList<JSONObject>()

    internal var itemClickListener: OnItemClickListener?=null
    init {
        this.arrayList=arrayList
    }
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_left_menu, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // getString throws JSONException when NAME is missing, unlike the optString reads in the
        // other adapters.
        holder.tv_option.setText(arrayList[position].getString("NAME"))
        holder.ll_total.setOnClickListener {
            // The position is the one captured when this row was bound; ID is read with getString
            // too and passed first.
            itemClickListener!!.OnItemClick(arrayList[position].getString("ID"),position)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener=itemClickListener
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_option: TextView
        internal var ll_total: LinearLayout
        init {
            tv_option=itemView.findViewById(R.id.tv_option)
            ll_total=itemView.findViewById(R.id.ll_total)
        }
    }
    interface OnItemClickListener{
        /**
         * itemId receives the item's ID string.
         */
        fun OnItemClick(itemId: String,position: Int)
    }
}

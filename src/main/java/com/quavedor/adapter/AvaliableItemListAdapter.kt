/*
 * Shows a selectable list of product variants. Each row shows prices and a label built from the
 * row's variant_description JSON. Selection is an isSelected flag written into the JSONObjects
 * themselves. The first bind sets it from isShow, and a tap sets it on one row and clears it on
 * all the others. notifyDataSetChanged then rebinds every row, so the colours follow the flags.
 * The adapter keeps the caller's list rather than a copy, so whoever else holds that list also
 * sees the flags.
 */
package com.quavedor.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R

import org.json.JSONObject

class AvaliableItemListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<AvaliableItemListAdapter.DataObjectHolder>() {
    internal var itemClickListener: OnItemClickListener? = null
    private var arrayList: ArrayList<JSONObject> = ArrayList()

    init {
        this.arrayList = arrayList
    }

    interface OnItemClickListener {
        fun OnItemClick(str: String, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_avaialble, parent, false)
        return DataObjectHolder(view)
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_old_price: TextView = itemView.findViewById(R.id.tv_old_price)
        internal var ll_total_cell: LinearLayout = itemView.findViewById(R.id.ll_total_cell)
        internal var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        internal var tv_price: TextView = itemView.findViewById(R.id.tv_price)
        internal var tv_mrp: TextView = itemView.findViewById(R.id.tv_mrp)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // The flag is initialised only once per object. A row without isSelected starts unselected
        // unless isShow is true, so {isShow:true} binds as selected. Later binds keep whatever a
        // tap wrote.
        if (!this.arrayList.get(position).has("isSelected")) {
            this.arrayList.get(position).put("isSelected", false)
            if (this.arrayList[position].optBoolean("isShow")) {
                this.arrayList.get(position).put("isSelected", true)
            }

        }

        // The listener captures this bind's position. The loop writes true only at that index and
        // false everywhere else. The full refresh then redraws both the new row and the previously
        // selected row.
        holder.ll_total_cell.setOnClickListener {
            val total = arrayList.size
            for (i in 0 until total) {
                println("position===>" + position)
                if (i == position) {
                    this.arrayList.get(position).put("isSelected", true);
                } else this.arrayList.get(i).put("isSelected", false)
            }
            this.notifyDataSetChanged()
        }

        // A selected row gets the orange stroke background and white text. The else branch clears
        // the background with resource 0 and greys the text, so a reused holder never keeps the
        // other state.
        if (this.arrayList.get(position).getBoolean("isSelected")) {
            holder.ll_total_cell.setBackgroundResource(R.drawable.corner_stroke_orange)

            holder.tv_amount.setTextColor(Color.parseColor("#ffffff"))
            holder.tv_old_price.setTextColor(Color.parseColor("#ffffff"))
            holder.tv_price.setTextColor(Color.parseColor("#ffffff"))
            holder.tv_mrp.setTextColor(Color.parseColor("#ffffff"))

        } else {
            holder.ll_total_cell.setBackgroundResource(0)

            holder.tv_amount.setTextColor(Color.parseColor("#978e8e"))
            holder.tv_old_price.setTextColor(Color.parseColor("#978e8e"))
            holder.tv_price.setTextColor(Color.parseColor("#978e8e"))
            holder.tv_mrp.setTextColor(Color.parseColor("#978e8e"))
        }


        // A discount of exactly "0" hides the struck-through old price and blanks the MRP label.
        // Any other value, including a missing key, shows both.
        if (arrayList.get(position).optString("discount") == "0") {
            holder.tv_old_price.setVisibility(View.GONE)
            holder.tv_mrp.setText(" ")

        } else {
            holder.tv_old_price.setVisibility(View.VISIBLE)
            holder.tv_mrp.setText("-MRP: ")
        }
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags, and
        // repeating it on a rebind changes nothing.
        holder.tv_old_price.setPaintFlags(holder.tv_old_price.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)

        holder.tv_old_price.text = "Rs. " + arrayList.get(position).optString("actual_price")
        holder.tv_price.text = "Rs. " + arrayList.get(position).optString("selling_price")

        val total = StringBuilder()
        // variant_description must hold JSON text that parses as an object; otherwise the
        // constructor throws JSONException.
        val variantDescription = JSONObject(arrayList.get(position).optString("variant_description"))
        println("===============>" + variantDescription)

        val iter: Iterator<*> = variantDescription.keys()
        while (iter.hasNext()) {
            val key = iter.next() as String
            val value = variantDescription[key]
            val item: String
            // With more than one key, every pair, the last included, ends in "|". For example,
            // Size=M and Color=Red give Size-M|Color-Red| in keys() order, while a single key
            // Weight=1kg gives Weight-1kg.
            if (variantDescription.length() > 1) {
                item = key + "-" + value.toString() + "|"
            } else {
                item = key + "-" + value.toString()
            }
            total.append(item)

            println("key=============>" + key + " value===============>" + variantDescription.optString(
                key
            ) + "total======>" + item
            )
            println("total=============>" + total)

        }
        holder.tv_amount.setText(total.toString())

    }


    override fun getItemCount(): Int {

        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Returning the position makes every row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position

    }

}

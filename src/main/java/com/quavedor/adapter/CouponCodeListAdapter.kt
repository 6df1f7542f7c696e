/*
 * Lists coupons as a RecyclerView with at most one marked as applied, stored as an "isSelected"
 * flag inside each coupon's JSONObject. Tapping a row's apply button moves the flag to that row
 * and redraws the list. The chosen coupon is then reported to OnCouponItemClick from
 * onBindViewHolder whenever that row is bound with the flag set. setOnItemClickListener must
 * therefore be called before any coupon is applied.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.utils.GetFormatDateTime

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class CouponCodeListAdapter(private val mcontext: Context, private var arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<CouponCodeListAdapter.DataObjectHolder>() {

    /**
     * Null until setOnItemClickListener runs; binding a selected row dereferences it with !!.
     */
    internal var itemClickListener: OnItemClickListener? = null

    /**
     * Receives the chosen coupon's JSON string and position; a JSONException thrown here is not
     * caught by the adapter during binding.
     */
    interface OnItemClickListener {
        @Throws(JSONException::class)
        fun OnCouponItemClick(data: String, position: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coupon_code, parent, false)

        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // Rows start unselected on first bind, and the flag then persists across binds.
        if (!arrayList[position].has("isSelected")) {
            arrayList[position].put("isSelected", false)
        }

        holder.btn_apply.setOnClickListener {
            // Clears every other row's flag; no listener is called here, since the selection is
            // reported when the redraw rebinds this row.
            for (i in 0 until arrayList.size) {

                println("position===>" + position)
                if (i == position) {
                    arrayList[position].put("isSelected", true)
                } else
                    arrayList[i].put("isSelected", false)
            }
            notifyDataSetChanged()

        }

        if (arrayList[position].optBoolean(("isSelected"))) {
            holder.tb_radio.isChecked = true
            // Fires on each bind of the selected row, not only after a tap, so scrolling it back
            // into view reports the same coupon again.
            itemClickListener!!.OnCouponItemClick(arrayList[position].toString(), position)


        } else
            holder.tb_radio.isChecked = false

        holder.tv_coupon_code.setText(arrayList[position].optString("coupon_code"))
        // For min_order_value "500" this reads "Required min Order Value: Rs. 500 valid from … to
        // …", with both dates passed through GetFormatDateTime.getDateMonth.
        holder.tv_coupon_describe.setText("Required min Order Value: Rs. ${arrayList[position].optString("min_order_value")} " +
            "valid from ${GetFormatDateTime.getDateMonth(arrayList[position].optString("valid_from"))} " +
            "to ${GetFormatDateTime.getDateMonth(arrayList[position].optString("valid_to"))}")


    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Each position is its own view type, so holders are reused only for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var tv_coupon_describe : TextView= itemView.findViewById(R.id.tv_coupon_describe)
        internal var rr_total_cell : RelativeLayout= itemView.findViewById(R.id.rr_total_cell)
        internal var tv_coupon_code : TextView= itemView.findViewById(R.id.tv_coupon_code)
        internal var tb_radio: ToggleButton = itemView.findViewById(R.id.tb_radio)
        internal var btn_apply : Button= itemView.findViewById(R.id.btn_apply)

    }

}

/*
 * Shows saved addresses as a RecyclerView list in which one row at a time is marked as chosen.
 * That mark is an "isSelected" flag written into each row's own JSONObject. onBindViewHolder fills
 * the row from the JSON fields and wires its taps: choosing a row or its toggle reports through
 * OnDefaultSelect, delete reports through OnItemClick, and edit opens the update fragment on
 * DashBoardActivity. setOnItemClickListener must be called before any row is tapped.
 */
package com.quavedor.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity

import java.util.ArrayList

import org.json.JSONObject

class CartAddressListAdapter(private val mcontext: Context, private var arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<CartAddressListAdapter.DataObjectHolder>() {

    /**
     * Null until setOnItemClickListener runs, and every tap handler dereferences it with !!, so a
     * tap before that throws.
     */
    internal var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun OnItemClick(id: String, position: Int)
        fun OnDefaultSelect(id: String, data: String, pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address_list, parent, false)

        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

        // The flag is seeded only on a row's first bind, starting true just when is_primary is
        // "1"; later binds keep whatever the tap handlers wrote.
        if (!arrayList[position].has("isSelected")) {
            arrayList[position].put("isSelected", false)
            if (arrayList[position].optString("is_primary").equals("1")) {
                arrayList[position].put("isSelected", true)
            }

        }

        holder.ll_total_cell.setOnClickListener {
            // Rewrites every row's flag so exactly this one is true; e.g. with three rows and a
            // tap on row 2, rows 0 and 1 become false.
            for (i in 0 until arrayList.size) {

                println("position===>" + position)
                if (i == position) {
                    arrayList[position].put("isSelected", true)
                } else
                    arrayList[i].put("isSelected", false)
            }
            // The whole list is redrawn because the previously chosen row may be anywhere, and the
            // listener runs after the flags change.
            notifyDataSetChanged()
            itemClickListener!!.OnDefaultSelect(arrayList[position].optString("address_id"), arrayList[position].toString(), position)

        }

        if (arrayList[position].getBoolean("isSelected")) {
            holder.tb_radio.isChecked = true

        } else
            holder.tb_radio.isChecked = false
        // The toggle makes its address the default, which also chooses it; it shows the stored
        // state again until the server answers.
        holder.tb_radio.setOnClickListener {
            // Rebinding this row resets the toggle's own checked flip back to the stored flag;
            // other rows are untouched here.
            notifyItemChanged(position)
            itemClickListener!!.OnDefaultSelect(arrayList[position].optString("address_id"), arrayList[position].toString(), position)
        }


        // Codes 1, 2 and 3 map to Home, Office and Other; any other code leaves the label text as
        // it was.
        if (arrayList[position].optString("address_type").equals("1")) {
            holder.tv_address_type.setText("Home")
        }
        if (arrayList[position].optString("address_type").equals("2")) {
            holder.tv_address_type.setText("Office")
        }
        if (arrayList[position].optString("address_type").equals("3")) {
            holder.tv_address_type.setText("Other")
        }
        holder.tv_name.setText(arrayList[position].optString("name"))
        holder.tv_contact.setText(arrayList[position].optString("contact_no"))
        var address = ""
        if(arrayList[position].optString("address_line_1").length>0){
            address = arrayList[position].optString("address_line_1")+", "+arrayList[position].optString("address_line_2")+
                "\n"+arrayList[position].optString("city")+", "+arrayList[position].optString("state")+".\n"+
                "PIN: "+arrayList[position].optString("pincode")+". \n"+"Landmark: "+arrayList[position].optString("landmark")

        }else{
            address = arrayList[position].optString("address_line_2")+
                "\n"+arrayList[position].optString("city")+", "+arrayList[position].optString("state")+".\n"+
                "PIN: "+arrayList[position].optString("pincode")+". \n"+"Landmark: "+arrayList[position].optString("landmark")

        }
        holder.tv_address.setText(address)
        holder.iv_edit.setOnClickListener {
            // The row's full JSON goes to the update screen under "data"; the cast requires the
            // context to be a DashBoardActivity.
            var bundle = Bundle()
            bundle.putString("data",arrayList[position].toString())
            (mcontext as DashBoardActivity).callFragment(mFragmentManager.UPDATE_CART_ADDRESS_FRAGMENT,bundle)

        }

        holder.iv_delete.setOnClickListener {
            // Only reports the address; removing it from arrayList and refreshing are left to the
            // listener.
            itemClickListener!!.OnItemClick(arrayList[position].optString("address_id"),position)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var ll_total_cell: LinearLayout = itemView.findViewById(R.id.ll_total_cell)
        internal var tb_radio: ToggleButton = itemView.findViewById(R.id.tb_radio)
        internal var tv_address_type : TextView= itemView.findViewById(R.id.tv_address_type)
        internal var tv_name : TextView= itemView.findViewById(R.id.tv_name)
        internal var tv_contact : TextView= itemView.findViewById(R.id.tv_contact)
        internal var tv_address : TextView= itemView.findViewById(R.id.tv_address)
        internal var iv_edit : ImageView= itemView.findViewById(R.id.iv_edit)
        internal var iv_delete : ImageView= itemView.findViewById(R.id.iv_delete)


    }

}

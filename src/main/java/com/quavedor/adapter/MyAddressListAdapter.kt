/*
 * Shows a list of saved addresses, each held as a JSONObject, and turns taps on a row into
 * actions. onBindViewHolder reads each field with optString, so a missing key yields an empty
 * string. It builds the address text and wires four click targets. Setting a default and deleting
 * go through the OnItemClickListener, which must be set before any of those clicks or the non-null
 * assertion throws. Editing instead asks DashBoardActivity to open the update-address fragment
 * with the row's JSON.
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

class MyAddressListAdapter(mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<MyAddressListAdapter.DataObjectHolder>()  {
    internal var itemClickListener: MyAddressListAdapter.OnItemClickListener? = null
    private val mcontext: Context
    /**
     * Takes the same list reference the caller passed in, so the caller's later changes show here
     * once it calls a notify method.
     */
    private var arrayList: ArrayList<JSONObject> = ArrayList()
    init {
        this.mcontext = mcontext
        this.arrayList=arrayList
    }

    /**
     * OnItemClick carries the address_id and position for a delete; OnDefaultSelect also carries
     * the whole row as a JSON string.
     */
    interface OnItemClickListener {
        fun OnItemClick(id: String, position: Int)
        fun OnDefaultSelect(id: String,data: String,pos: Int)
    }

    fun setOnItemClickListener(itemClickListener: MyAddressListAdapter.OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_total_cell: LinearLayout
        internal var tb_radio: ToggleButton
        internal var tv_address_type: TextView
        internal var tv_name: TextView
        internal var tv_contact: TextView
        internal var tv_address: TextView
        internal var iv_edit: ImageView
        internal var iv_delete: ImageView


        init {
            ll_total_cell = itemView.findViewById(R.id.ll_total_cell)
            tb_radio = itemView.findViewById(R.id.tb_radio)
            tv_address_type = itemView.findViewById(R.id.tv_address_type)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_contact = itemView.findViewById(R.id.tv_contact)
            tv_address = itemView.findViewById(R.id.tv_address)
            iv_edit = itemView.findViewById(R.id.iv_edit)
            iv_delete = itemView.findViewById(R.id.iv_delete)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAddressListAdapter.DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_address_list, parent, false)

        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: MyAddressListAdapter.DataObjectHolder, position: Int) {
        // A row click makes that address the default.
        holder.ll_total_cell.setOnClickListener {
            itemClickListener!!.OnDefaultSelect(arrayList.get(position).optString("address_id"), arrayList.get(position).toString(), position)
        }
        // Only an is_primary of "1" checks the toggle; any other value, including a missing key,
        // clears it.
        if (arrayList.get(position).optString("is_primary").equals("1")) {
            holder.tb_radio.isChecked = true
        } else {
            holder.tb_radio.isChecked = false
        }
        // The toggle makes its address the default too; it shows the stored state again until the
        // server answers.
        holder.tb_radio.setOnClickListener {
            notifyItemChanged(position)
            itemClickListener!!.OnDefaultSelect(arrayList.get(position).optString("address_id"), arrayList.get(position).toString(), position)
        }

        // Codes "1", "2" and "3" map to Home, Office and Other; any other code leaves the label's
        // text unchanged.
        if (arrayList.get(position).optString("address_type").equals("1")) {
            holder.tv_address_type.setText("Home")
        }
        if (arrayList.get(position).optString("address_type").equals("2")) {
            holder.tv_address_type.setText("Office")
        }
        if (arrayList.get(position).optString("address_type").equals("3")) {
            holder.tv_address_type.setText("Other")
        }

        holder.tv_name.setText(arrayList.get(position).optString("name"))
        holder.tv_contact.setText(arrayList.get(position).optString("contact_no"))

        // With address_line_1 "L1", address_line_2 "L2", city "C", state "S", pincode "P" and
        // landmark "M", the text reads "L1, L2\nC, S.\nPIN: P. \nLandmark: M". An empty first line
        // drops the leading "L1, ".
        var sAddress=""
        if(arrayList.get(position).optString("address_line_1").length>0) {
            sAddress=(arrayList.get(position).optString("address_line_1")+", "+arrayList.get(position).optString("address_line_2") + "\n" + arrayList.get(position).optString("city")+", "+ arrayList.get(position).optString("state")+".\nPIN: "+ arrayList.get(position).optString("pincode")+". "+"\nLandmark: "+ arrayList.get(position).optString("landmark"))
        }else{
            sAddress=(arrayList.get(position).optString("address_line_2") + "\n" + arrayList.get(position).optString("city")+", "+ arrayList.get(position).optString("state")+".\nPIN: "+ arrayList.get(position).optString("pincode")+". "+"\nLandmark: "+ arrayList.get(position).optString("landmark"))
        }
        holder.tv_address.setText(sAddress)


        holder.iv_edit.setOnClickListener {
            // The whole row goes under the "data" key as a JSON string. The cast throws
            // ClassCastException if the adapter was built with a context that is not a
            // DashBoardActivity.
            var bundles= Bundle()
            bundles.putString("data",arrayList.get(position).toString())
            (mcontext as DashBoardActivity).callFragment(mFragmentManager.UPDATE_ADDRESS_FRAGMENT, bundles)
        }
        // A delete only reports the address_id and position to the listener; the list itself is
        // left unchanged here.
        holder.iv_delete.setOnClickListener {
            itemClickListener!!.OnItemClick(arrayList.get(position).optString("address_id"),position)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for a row at the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

/*
 * Shows billing summary rows as name/value pairs read from each JSONObject's NAME and VALUE keys.
 * It adds a currency prefix to the values and colours the discount row orange.
 */
package com.quavedor.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R

import org.json.JSONObject

class BillingDetailsListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<BillingDetailsListAdapter.DataObjectHolder>(){
    internal var itemClickListener:OnItemClickListener?=null
    private var arrayList:ArrayList<JSONObject> = ArrayList()

    init {
        this.arrayList=arrayList
    }

    interface OnItemClickListener {
        fun OnItemClick(str:String, position:Int)

    }
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): DataObjectHolder {
       val view= LayoutInflater.from(parent.context).inflate(R.layout.item_billi,parent,false)
        return DataObjectHolder(view)
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        internal var tv_item_name: TextView =itemView.findViewById(R.id.tv_item_name)
        internal var tv_item_value: TextView =itemView.findViewById(R.id.tv_item_value)

    }

    override fun onBindViewHolder(holder:DataObjectHolder, position:Int) {
        // getString requires NAME and VALUE to be present; a missing key throws JSONException.
        holder.tv_item_name.text=arrayList.get(position).getString("NAME")

        // Only the first row shows VALUE as it is; every later row is prefixed, so a VALUE of 250
        // shows as "Rs. 250".
        if(position!=0){
            holder.tv_item_value.text="Rs. "+arrayList.get(position).getString("VALUE")

        }else{
            holder.tv_item_value.setText(arrayList.get(position).getString("VALUE"))

        }

        // The match ignores case, so "DISCOUNT" also turns orange. Every other row is set back to
        // black, so a reused view never keeps the orange colour.
        if(arrayList.get(position).getString("NAME").equals("Discount",true)){

            holder.tv_item_name.setTextColor(Color.parseColor("#ff5900"))
            holder.tv_item_value.setTextColor(Color.parseColor("#ff5900"))

        }
        else{
            holder.tv_item_name.setTextColor(Color.parseColor("#000000"))
            holder.tv_item_value.setTextColor(Color.parseColor("#000000"))
        }


    }

    override fun getItemCount(): Int {
       return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener:OnItemClickListener){

        this.itemClickListener=itemClickListener
    }
    /**
     * Each position is its own view type, so holders are reused only for the same row.
     */
    override fun getItemViewType(position: Int): Int {
        return position

    }

}

/*
 * Binds each JSONObject in arrayList to one size or variant row showing prices, discount, variant
 * text and cart controls. onCreateViewHolder inflates the row, and DataObjectHolder looks up its
 * views once. onBindViewHolder reads the row's JSON fields to choose which controls are visible,
 * then wires click handlers that report cart changes through itemClickListener.
 * setOnItemClickListener must be called before any add, plus or minus click, because every handler
 * dereferences the listener with !!. The adapter does not modify arrayList itself; it only reports
 * the new quantity and action.
 */
package com.quavedor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity

import org.json.JSONArray
import org.json.JSONObject

class ProductAvailableSizeListAdapter(private val mcontext: Context, private var arrayList: ArrayList<JSONObject>) :
        RecyclerView.Adapter<ProductAvailableSizeListAdapter.DataObjectHolder>() {
 internal var itemClickListener: OnItemClickListener? = null



    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Returning the position as the view type gives every row its own type, so a recycled holder
     * is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_available_size, parent, false)
        return DataObjectHolder(view)
    }

   @SuppressLint("ResourceAsColor")
   override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {

       // A stock flag of "0" means in stock, and the first cart entry's cart_id then decides the
       // control: "0" shows the Add button, and anything else shows the count controls. Any other
       // stock value hides both and shows the out-of-stock label.
       if (arrayList.get(position).optString("is_out_of_stock").equals("0")){
           if( arrayList.get(position).optJSONArray("cart").optJSONObject(0).optString("cart_id").equals("0")) {
               holder.ll_count.visibility = View.GONE
               holder.bt_add.visibility = View.VISIBLE
           }
           else {
               holder.ll_count.visibility = View.VISIBLE
               holder.bt_add.visibility = View.GONE
           }
           holder.tv_out_of_stock.visibility=View.GONE
       }
       else{
           holder.ll_count.visibility = View.GONE
           holder.bt_add.visibility = View.GONE
           holder.tv_out_of_stock.visibility=View.VISIBLE
       }


       println("liss===================>>>>>>"+arrayList)

       // The click handlers below capture this local quantity, so repeated clicks on one bound row
       // build on the updated value until the row is rebound. For example, with cart_quantity "2",
       // two plus clicks report "3" and then "4".
       var quantity = arrayList.get(position).optJSONArray("cart").optJSONObject(0).optString("cart_quantity").toInt()
       holder.tv_value.text = quantity.toString()
        // The strike-through flag is ORed in so the old price is drawn crossed out while its other
        // paint flags are kept.
        holder.tv_old_price.setPaintFlags(holder.tv_old_price.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
        holder.bt_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quantity = quantity+1
                // Add always reports "1" with the action "add", whatever the local count is.
                itemClickListener!!.OnCartItemClick("1", "add", position)

            }

        })
       holder.ll_add.setOnClickListener(object : View.OnClickListener {
           override fun onClick(v: View?) {
               // Limited stock: only allow increments up to the available quantity
               if ((arrayList.get(position).optString("quantity_type")).equals("2")) {
                   // For quantity_type "2", the count may only rise while it is below the row's
                   // "quantity" field. With a count of 3 and a limit of 3, the click shows the
                   // toast and reports nothing.
                   if( quantity< arrayList.get(position).optString("quantity").toInt()) {
                       quantity=quantity+1
                       itemClickListener!!.OnCartItemClick(quantity.toString(), "plus", position)
                   }
                   else
                   {
                       (mcontext as DashBoardActivity).shocustomtoastmessage("There are only " + quantity.toString() + " items avaiable now")
                   }

               } else {
                   // All other quantity types have no upper bound on increments.
                   quantity=quantity+1
                   itemClickListener!!.OnCartItemClick(quantity.toString(), "plus", position)
               }
           }

       })

       holder.ll_minus.setOnClickListener(object : View.OnClickListener {
           override fun onClick(v: View?) {
               // The count is decremented first, and a result of 0 is reported as "delete" instead
               // of "minus". For example, a click at 1 sends "0" with "delete".
               quantity = quantity-1
               if (quantity==0) {
                   itemClickListener!!.OnCartItemClick(quantity.toString(), "delete", position)
               }
               else
                   itemClickListener!!.OnCartItemClick(quantity.toString(), "minus", position)

           }

       })
        holder.tv_old_price.setText("Rs. " +arrayList.get(position).optString("actual_price"))
        holder.tv_new_price.setText("Rs. " +arrayList.get(position).optString("selling_price"))


        val variantText = StringBuilder()
        // variant_description holds a JSON object encoded as a string, and it is parsed here so
        // that each key and value becomes "key-value".
        val variantDescription = JSONObject(arrayList.get(position).optString("variant_description"))
       println("===============>"+variantDescription)
        val keys = variantDescription.keys()

        // With no keys the loop never runs, so the name view keeps its inflated state.
        while (keys.hasNext()) {

            val key = keys.next()
            val value = variantDescription.get(key).toString()


            // When there is more than one key, every pair ends in "|", including the last one. A
            // single key gets no separator. For example, keys Size=L and Color=Red give
            // "Size-L|Color-Red|" in the order keys() returns them.
            if (variantDescription.length() > 1) {
                variantText.append(key+"-"+value +"|")
            } else {
                variantText.append(key+"-"+value)
            }

            // The text is set on every pass, so after the loop the view shows the fully joined
            // string.
            holder.tv_quantity.setText(variantText.toString())
        }

        holder.tv_off.setText("" + arrayList.get(position).optString("discount") + "% off ")
        // tv_off is always filled. A discount of exactly "0" hides the discount block and the
        // struck-through price and blanks the MRP label, while any other value shows them.
        if (arrayList.get(position).optString("discount").equals("0")){
            holder.tv_discount.visibility=View.GONE
            holder.tv_old_price.visibility=View.GONE
            holder.tv_mrp.setText("")
        }
        else{
            holder.tv_discount.visibility=View.VISIBLE
            holder.tv_old_price.visibility=View.VISIBLE
            holder.tv_mrp.setText(" MRP: ")
        }

    }
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }


    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         internal var rr_root: RelativeLayout = itemView.findViewById(R.id.rr_root)
         internal var tv_old_price: TextView =itemView.findViewById(R.id.tv_old_price)
 internal var bt_add: Button=itemView.findViewById(R.id.bt_add)
internal var ll_count: LinearLayout =itemView.findViewById(R.id.ll_count)
internal var ll_add: LinearLayout =itemView.findViewById(R.id.ll_add)
internal var ll_minus: LinearLayout =itemView.findViewById(R.id.ll_minus)
internal var tv_value: TextView =itemView.findViewById(R.id.tv_value)
internal var tv_new_price: TextView =itemView.findViewById(R.id.tv_new_price)
  internal var tv_quantity: TextView =itemView.findViewById(R.id.tv_quantity)
internal var tv_off: TextView =itemView.findViewById(R.id.tv_off)
internal var tv_discount: LinearLayout =itemView.findViewById(R.id.tv_discount)
internal var tv_mrp: TextView =itemView.findViewById(R.id.tv_mrp)
internal var tv_out_of_stock: TextView =itemView.findViewById(R.id.tv_out_of_stock)



    }


    interface OnItemClickListener
    {
        fun OnItemClick(data: JSONArray, name: String,position: Int)
        // data carries the quantity as a string, and name carries the action, which is one of
        // "add", "plus", "minus" or "delete".
        fun OnCartItemClick(data: String, name: String,position: Int)

    }

}

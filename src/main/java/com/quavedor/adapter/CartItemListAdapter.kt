/*
 * Shows each cart entry, given as a JSON object, as a RecyclerView row with name, prices,
 * discount, rating, variant text, image and stock state. onBindViewHolder reads fields from the
 * row's JSONObject with optString and wires the plus, minus and delete controls. Those controls do
 * not change the list themselves: they build a JSON payload and hand it to the
 * OnItemClickListener. setOnItemClickListener must therefore be called before any of those
 * controls is tapped.
 */
package com.quavedor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the list it is given; the rows change only when the caller changes that list or gives a
 * new adapter.
 */
class CartItemListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<CartItemListAdapter.DataObjectHolder>() {
    private var arrayList = ArrayList<JSONObject>()
    internal var itemClickListener: CartItemListAdapter.OnItemClickListener? = null
    internal var mySharedPreferance: MySharedPreferance
    /**
     * Fixed weight choices fed into each row's spinner.
     */
    var quantity = arrayOf("1Kg", "2Kg", "3Kg", "5Kg", "10Kg", "20Kg")


    init {
        mySharedPreferance = MySharedPreferance(mcontext)
        this.arrayList = arrayList
    }

    /**
     * Looks up every child view once per inflated row, so binding does not call findViewById
     * again.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_old_price: TextView
        internal var tv_item_name: TextView
        internal var sp_quantity: Spinner
        internal var bt_add: TextView
        internal var ll_count: LinearLayout
        internal var ll_root: LinearLayout
        internal var iv_delete: ImageView
        internal var ll_add: LinearLayout
        internal var ll_minus: LinearLayout
        internal var tv_value: TextView

        internal var rr_dropdwon: RelativeLayout
        internal var tv_variant: TextView
        internal var tv_rate: TextView
        internal var tv_no_of_rating: TextView
        internal var tv_final_price: TextView
        internal var iv_item: ImageView
        internal var tv_discount: TextView
        internal var ll_discount: LinearLayout
        internal var tv_mrp: TextView
        internal var tv_out_of_stock: TextView

        init {
            tv_old_price = itemView.findViewById(R.id.tv_old_price)
            tv_item_name = itemView.findViewById(R.id.tv_item_name)
            sp_quantity = itemView.findViewById(R.id.sp_quantity)
            bt_add = itemView.findViewById(R.id.bt_add)
            ll_count = itemView.findViewById(R.id.ll_count)
            ll_root = itemView.findViewById(R.id.ll_root)
            iv_delete = itemView.findViewById(R.id.iv_delete)
            ll_add = itemView.findViewById(R.id.ll_add)
            ll_minus = itemView.findViewById(R.id.ll_minus)
            tv_value = itemView.findViewById(R.id.tv_value)
            rr_dropdwon = itemView.findViewById(R.id.rr_dropdwon)
            tv_variant = itemView.findViewById(R.id.tv_variant)
            tv_rate = itemView.findViewById(R.id.tv_rate)
            tv_no_of_rating = itemView.findViewById(R.id.tv_no_of_rating)
            tv_final_price = itemView.findViewById(R.id.tv_final_price)
            iv_item = itemView.findViewById(R.id.iv_item)
            tv_discount = itemView.findViewById(R.id.tv_discount)
            ll_discount = itemView.findViewById(R.id.ll_discount)
            tv_mrp = itemView.findViewById(R.id.tv_mrp)
            tv_out_of_stock = itemView.findViewById(R.id.tv_out_of_stock)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemListAdapter.DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false)
        return DataObjectHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // A fresh ArrayAdapter is built on every bind, so the spinner always shows the same six
        // choices.
        if (holder.sp_quantity != null) {
            val adapter = ArrayAdapter(mcontext, R.layout.spinner_item, quantity)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            holder.sp_quantity.adapter = adapter
        }

        // Strikes through the original price; it is shown only when a discount applies.
        holder.tv_old_price.paintFlags = holder.tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        holder.ll_root.setOnClickListener(View.OnClickListener { })
        // TextView needs the selected state for a marquee ellipsize to scroll the name.
        holder.tv_item_name.isSelected=true

        // Tapping add swaps the add button for the counter; the stock check below can hide the
        // counter again on the next bind.
        holder.bt_add.setOnClickListener {
            holder.ll_count.visibility = View.VISIBLE
            holder.bt_add.visibility = View.GONE
        }





        // The plus and minus closures capture this local count and change it on each tap until the
        // row is bound again. A missing or non-numeric quantity makes parseInt throw here.
        var value: Int = Integer.parseInt(arrayList[position].optString("quantity"))
        holder.tv_value.text = arrayList[position].optString("quantity")
        holder.tv_discount.text = arrayList[position].optString("discount") +"% off"

        // Only the exact string "0" hides the discount; any other value, including an empty one,
        // shows the discount row and the struck price.
        if (!arrayList[position].optString("discount").equals("0")){
            holder.ll_discount.visibility=View.VISIBLE
            holder.tv_old_price.visibility=View.VISIBLE
            holder.tv_mrp.setText("MRP: ")

        }
        else{
            holder.tv_mrp.setText(" ")
            holder.ll_discount.visibility=View.GONE
            holder.tv_old_price.visibility=View.GONE
        }





        holder.ll_add.setOnClickListener {


            // Quantity type "2" caps the count at availability, and other types have no upper
            // limit. With quantity "3" and availability "5", taps send 4, then 5; the next tap
            // shows the toast instead.
            if (arrayList[position].optString("quantity_type").equals("2"))
            {
                if  (value<Integer.parseInt(arrayList[position].optString("availability") )){
                    value++
                    var jsonObject = JSONObject()
                    jsonObject.put("product_id", arrayList[position].optString("product_id"))
                    jsonObject.put("vendor_id", arrayList[position].optString("vendor_id"))
                    jsonObject.put("product_variant_id", arrayList[position].optString("product_variant_id"))
                    jsonObject.put("cart_id", arrayList[position].optString("cart_id"))
                    jsonObject.put("value", value.toString())
                    // The "plus" tag and the position let the listener tell this increase apart
                    // from a decrease or a delete.
                    itemClickListener!!.OnCartItemClick(jsonObject.toString(), "plus", position)
                }
                else{

                    // The toast goes through DashBoardActivity, so this row must be hosted by that
                    // activity or the cast throws.
                    val displayValue ="There are only "+arrayList[position].optString("availability")+" items avaiable now"
                    (mcontext as DashBoardActivity).shocustomtoastmessage(displayValue)

                }

            }
            else
            {
                value++
                var jsonObject = JSONObject()
                jsonObject.put("product_id", arrayList[position].optString("product_id"))
                jsonObject.put("vendor_id", arrayList[position].optString("vendor_id"))
                jsonObject.put("cart_id", arrayList[position].optString("cart_id"))
                jsonObject.put("product_variant_id", arrayList[position].optString("product_variant_id"))
                jsonObject.put("value", value.toString())
                itemClickListener!!.OnCartItemClick(jsonObject.toString(), "plus", position)

            }


        }


        // The count never goes below 1 from here; at 1 the tap does nothing, and removal goes
        // through the delete icon.
        holder.ll_minus.setOnClickListener {

            if (value != 1) {
                value--
                var jsonObject = JSONObject()
                jsonObject.put("product_id", arrayList[position].optString("product_id"))
                jsonObject.put("vendor_id", arrayList[position].optString("vendor_id"))
                jsonObject.put("product_variant_id", arrayList[position].optString("product_variant_id"))
                jsonObject.put("value", value.toString())
                jsonObject.put("cart_id", arrayList[position].optString("cart_id"))
                // Carries the same five keys as the plus payload, tagged "minus".
                itemClickListener!!.OnCartItemClick(jsonObject.toString(), "minus", position)
            }

        }





        holder.iv_delete.setOnClickListener {
            // Delete sends only the cart id, with empty data, and leaves removing the row to the
            // listener.
            itemClickListener!!.OnDeleteItemClick(arrayList[position].optString("cart_id"), "", position)

        }

        holder.tv_rate.text = arrayList[position].optString("avg_rating")
        holder.tv_item_name.text = arrayList[position].optString("product_name")
        holder.tv_old_price.setText("Rs. " + arrayList[position].optString("actual_price"))
        holder.tv_final_price.setText("Rs. " + arrayList[position].optString("selling_price"))
        // Rating count is shown as the number followed by " rating", whatever the count.
        holder.tv_no_of_rating.setText(arrayList[position].optString("no_of_rating") + " rating")

        // Variant description is a JSON object; show it as "key-value" pairs
        var itemdetail = StringBuilder()
        // The JSONObject constructor throws JSONException if variant_description is not valid
        // JSON, for example when the field is missing.
        var variantDescription = JSONObject(arrayList[position].optString("variant_description"))
        println("===============>" + variantDescription)
        val iterator = variantDescription.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val variantValue = variantDescription[key].toString()
            // With more than one key, every pair gets a trailing "|", so
            // {"Weight":"1Kg","Pack":"2"} gives "Weight-1Kg|Pack-2|". A single key gives just
            // "Weight-1Kg".
            itemdetail.append(if (variantDescription.length() > 1) key+"-"+variantValue+"|" else key+"-"+variantValue)
        }
        holder.tv_variant.setText(itemdetail.toString())


        // The image URL is the base path stored in shared preferences, a "/", then the product
        // image name.
        var imageUrl = mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path) + "/" + arrayList[position].optString("product_image")
        // Picasso shows the placeholder while it loads into the row's ImageView.
        Picasso.get().load(imageUrl).placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item)

        // Out of stock ("1") hides the counter and shows the label; any other value shows the
        // counter, which overrides the add-button state.
        if (arrayList[position].optString("is_out_of_stock").equals("1")){
            holder.tv_out_of_stock.visibility=View.VISIBLE
            holder.ll_count.visibility=View.GONE

        }
        else{
            holder.tv_out_of_stock.visibility=View.GONE
            holder.ll_count.visibility=View.VISIBLE

        }



    }


    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: CartItemListAdapter.OnItemClickListener) {

        this.itemClickListener = itemClickListener
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder from one position at another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    interface OnItemClickListener {
        /**
         * Lets Java callers see that the cart handler may throw JSONException; the adapter's own
         * calls do not catch it.
         */
        @Throws(JSONException::class)
        fun OnCartItemClick(id: String, data: String, position: Int)
        fun OnDeleteItemClick(id: String, data: String, position: Int)
    }


}

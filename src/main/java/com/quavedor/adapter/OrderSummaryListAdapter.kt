/*
 * Shows the items of one order in a RecyclerView list, one JSONObject per row. Each row's fields
 * become a product name, quantity, price, variant text, image, rating and a return/replace status
 * label. Clicks are not handled here: the status label and the rate area either call back the
 * OnItemClickListener set through setOnItemClickListener, or show a toast through the hosting
 * DashBoardActivity when the row's state does not allow the action. The image base path is read
 * from MySharedPreferance.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import org.json.JSONObject

/**
 * The list passed in is held by reference and read by position on every bind and every click, so
 * getItemCount follows its current size.
 */
class OrderSummaryListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<OrderSummaryListAdapter.DataObjectHolder>() {
    /**
     * Stays null until setOnItemClickListener is called; both click handlers dereference it with
     * !!, so it must be set before the user can tap a return label or rate area.
     */
    internal var itemClickListener: OnItemClickListener? = null

    private var arrayList: ArrayList<JSONObject> = java.util.ArrayList<JSONObject>()

    var mySharedPreferance: MySharedPreferance = MySharedPreferance(mcontext)

    init {
        this.arrayList = arrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_summary, parent, false)
        return DataObjectHolder(
            view!!
        )
    }

    /**
     * Every field is read with opt* getters, so a missing string key yields an empty string and
     * matches no status code.
     */
    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // The label is reset to hidden with default text first because a holder can be rebound, so
        // no earlier state is left on it.
        holder.tv_return.visibility = View.GONE
        holder.tv_return.text = "Return Request"

        // Only the first entry of return_request is checked. Codes 1 to 7 each map to a label; any
        // other code keeps "Return Request".
        if (arrayList[position].optString("is_return").equals("1")) {
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("1")) {
                holder.tv_return.text = "Return Requested"
            }
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("2")) {
                holder.tv_return.text = "Return accepted"
            }
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("3")) {
                holder.tv_return.text = "Return cancelled"
            }
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("4")) {
                holder.tv_return.text = "Delivery executive assigned"
            }
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("5")) {
                holder.tv_return.text = "Picked up"
            }
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("6")) {
                holder.tv_return.text = "Return processing"
            }
            if (arrayList[position].optJSONArray("return_request").optJSONObject(0).optString("status").equals("7")) {
                holder.tv_return.text = "Return completed"
            }
        }

        // Runs after the return block, so a row flagged both is_return and is_replace ends up with
        // the replace label. Codes 1 to 6 map to labels; any other code keeps "Replace Requested".
        if (arrayList[position].optString("is_replace").equals("1")) {
            holder.tv_return.text = "Replace Requested"
            if (arrayList[position].optJSONArray("replace_request").optJSONObject(0).optString("status").equals("1")) {
                holder.tv_return.text = "Replace requested"
            }
            if (arrayList[position].optJSONArray("replace_request").optJSONObject(0).optString("status").equals("2")) {
                holder.tv_return.text = "Replace accepted"
            }
            if (arrayList[position].optJSONArray("replace_request").optJSONObject(0).optString("status").equals("3")) {
                holder.tv_return.text = "Replace cancelled"
            }
            if (arrayList[position].optJSONArray("replace_request").optJSONObject(0).optString("status").equals("4")) {
                holder.tv_return.text = "Replace procesing"
            }
            if (arrayList[position].optJSONArray("replace_request").optJSONObject(0).optString("status").equals("5")) {
                holder.tv_return.text = "Delivery executive assigned"
            }
            if (arrayList[position].optJSONArray("replace_request").optJSONObject(0).optString("status").equals("6")) {
                holder.tv_return.text = "Replace completed"
            }
        }


        holder.tv_return.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A row that already has a return or replace request only gets a toast, which
                // needs the context to be a DashBoardActivity. Otherwise the listener gets the
                // row's JSON text with type "return".
                if (arrayList[position].optString("is_return").equals("1")||arrayList[position].optString("is_replace").equals("1")) {
                    (mcontext as DashBoardActivity).shocustomtoastmessage("You have already requested")
                } else {
                    itemClickListener!!.OnItemClick(
                        arrayList[position].toString(),
                        "return", position
                    )
                }

            }
        })

        // The URL is the stored product_image_path preference, a slash, then the row's
        // product_image name; Picasso shows the placeholder until the image loads.
        var imgpath = mySharedPreferance.getPreferancceString(
            mySharedPreferance.product_image_path
        ) + "/" + arrayList[position].optString("product_image")
        Picasso.get().load(imgpath).placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item)

        holder.tv_item_name.text=arrayList[position].optString("product_name")
        holder.tv_qty.text= "Qty "+arrayList[position].optString("quantity")
        holder.tv_product_total_price.text= "Rs. "+arrayList[position].optString("product_total_price")

        // product_variant_data holds a JSON object as a string, and each key-value pair becomes
        // "key-value". With more than one key, every pair including the last gets a trailing "|":
        // keys Size=M and Color=Red give Size-M|Color-Red| in the object's key order. A single key
        // gives Size-M, and an empty object gives an empty label.
        var stringBuffer=StringBuilder()
        val json= JSONObject(arrayList[position].optString("product_variant_data"))
        println("===============>${json}")
        json.keys().forEach { key ->
            val value= json.get(key).toString()
            if (json.length()>1){
                stringBuffer.append(key+"-"+value+"|")
            }else{
                stringBuffer.append(key+"-"+value)
            }
        }
        holder.tv_variant.text=stringBuffer.toString()

        // Rating is allowed only when the item status is "6". The listener then gets the row's
        // JSON with type "rate"; otherwise a toast is shown through DashBoardActivity.
        holder.ll_rate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (arrayList[position].optString("status").equals("6")){
                    itemClickListener!!.OnItemClick(
                        arrayList[position].toString(),
                        "rate", position
                    )
                }else{
                    (mcontext as DashBoardActivity).shocustomtoastmessage("Rate item after successfully delivered")
                }

            }
        })

        // The return label becomes visible only for status "6" rows; other rows keep it hidden
        // from the reset above, though its text was still set.
        if (arrayList[position].optString("status").equals("6")){
            holder.tv_return.visibility=View.VISIBLE
        }

        // The bar is set only when customer_rating has at least one key, and the stored rating
        // string is converted with toFloat.
        if (arrayList[position].optJSONObject("customer_rating").length()>0){
            holder.ratingBar1.setRating(arrayList[position].optJSONObject("customer_rating").optString("rating").toFloat())
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * order is the row's JSONObject.toString(), so the receiver must parse it back; type is
     * "return" or "rate".
     */
    interface OnItemClickListener {
        fun OnItemClick(order: String, type: String, position: Int)
    }

    /**
     * Looks up the row's child views once, when the holder is created, so each bind does not
     * search the layout again.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_return: TextView = itemView.findViewById(R.id.tv_return)
        internal var ll_replace: LinearLayout = itemView.findViewById(R.id.ll_replace)
        internal var iv_item: ImageView = itemView.findViewById(R.id.iv_item)
        internal var tv_item_name: TextView = itemView.findViewById(R.id.tv_item_name)
        internal var tv_qty: TextView = itemView.findViewById(R.id.tv_qty)
        internal var tv_product_total_price: TextView = itemView.findViewById(R.id.tv_product_total_price)
        internal var iv_rate_one: ImageView = itemView.findViewById(R.id.iv_rate_one)
        internal var iv_rate_five: ImageView = itemView.findViewById(R.id.iv_rate_five)
        internal var iv_rate_four: ImageView = itemView.findViewById(R.id.iv_rate_four)
        internal var iv_rate_three: ImageView = itemView.findViewById(R.id.iv_rate_three)
        internal var iv_rate_two: ImageView = itemView.findViewById(R.id.iv_rate_two)
        internal var tv_variant: TextView = itemView.findViewById(R.id.tv_variant)
        internal var ll_rate: LinearLayout = itemView.findViewById(R.id.ll_rate)
        internal var ratingBar1: RatingBar = itemView.findViewById(R.id.ratingBar1)
    }
}

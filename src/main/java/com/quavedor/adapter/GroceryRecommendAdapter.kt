/*
 * Binds a list of product JSON objects into grocery cards in a RecyclerView. For each product, the
 * card shows the variant flagged as visible, with its measurement text, image, prices, discount,
 * stock state and cart controls. onBindViewHolder edits the JSON objects in place: it adds
 * zero-quantity cart placeholders and "isShow" flags, so later binds of the same position see
 * those values. Every user action is passed out through OnItemClickListener, which must be set
 * with setOnItemClickListener before any click, because the handlers dereference it directly.
 * Image URLs join a base path read from MySharedPreferance with file names taken from the JSON.
 */
package com.quavedor.adapter

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.graphics.Paint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONObject

class GroceryRecommendAdapter(
    private val mcontext: Context,
    arrayList: ArrayList<JSONObject>
) : RecyclerView.Adapter<GroceryRecommendAdapter.DataObjectHolder>() {
    var mySharedPreferance: MySharedPreferance
    /**
     * Holds the caller's list by reference, so the in-place edits made during binding are visible
     * to whoever owns the list.
     */
    private var arrayList = java.util.ArrayList<JSONObject>()

    /**
     * Stays null until setOnItemClickListener is called; every click handler below relies on it
     * being set.
     */
    internal var itemClickListener: OnItemClickListener? = null
    /**
     * Looks up each row view once per inflated card, so binding only sets values and listeners.
     */
    inner class DataObjectHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var tv_old_price: TextView = itemView.findViewById(R.id.tv_old_price)
        internal var rr_root: RelativeLayout = itemView.findViewById(R.id.rr_root)
        internal var iv_item: ImageView = itemView.findViewById(R.id.iv_item)
        internal var tv_item_name: TextView = itemView.findViewById(R.id.tv_item_name)
        internal var tv_avg_rating: TextView = itemView.findViewById(R.id.tv_avg_rating)
        internal var tv_no_of_rate: TextView = itemView.findViewById(R.id.tv_no_of_rate)
        internal var rr_dropdown: RelativeLayout = itemView.findViewById(R.id.rr_dropdown)
        internal var tv_variant: TextView = itemView.findViewById(R.id.tv_variant)
        internal var bt_add: Button = itemView.findViewById(R.id.bt_add)
        internal var ll_add: LinearLayout = itemView.findViewById(R.id.ll_add)
        internal var tv_value: TextView = itemView.findViewById(R.id.tv_value)
        internal var ll_minus: LinearLayout = itemView.findViewById(R.id.ll_minus)
        internal var tv_discount: TextView = itemView.findViewById(R.id.tv_disount)
        internal var tv_final_price: TextView = itemView.findViewById(R.id.tv_final_price)
        internal var ll_count: LinearLayout = itemView.findViewById(R.id.ll_count)
        internal var tv_mrp: TextView = itemView.findViewById(R.id.tv_mrp)
        internal var tv_out_of_stock: TextView = itemView.findViewById(R.id.tv_out_of_stock)

    }

    /**
     * Creates the preference helper that supplies the image base path, and keeps the passed list.
     */
    init {
        mySharedPreferance = MySharedPreferance(mcontext)
        this.arrayList = arrayList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DataObjectHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_grocery_new_arrivals, parent, false)
        return DataObjectHolder(view)
    }

    /**
     * Fills the card at position and wires its listeners. The product-level values set first are
     * overwritten by the loop for any variant whose "isShow" is true.
     */
    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        // ORing the flag keeps the existing paint flags, so rebinding the same view does not
        // change the result.
        holder.tv_old_price.paintFlags =
            holder.tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Reports the whole product object for this position, with an empty name argument.
        holder.rr_root.setOnClickListener(View.OnClickListener {
            itemClickListener!!.OnProductItemClick(arrayList[position], "", position)
        })
        // Loads the product image first; a visible variant below replaces it with the variant or
        // product-array image.
        Picasso.get().load(mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path).toString() + "/" + arrayList[position].optString("product_image"))
            .placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item)

        holder.iv_item.setOnClickListener(View.OnClickListener {
            holder.rr_root.performClick()
        })

        // Shows product_tax only until a shown variant writes its actual_price here.
        holder.tv_old_price.text = "Rs. ${arrayList[position].optString("product_tax")}"
        holder.tv_item_name.text = arrayList[position].optString("product_name")

        holder.tv_avg_rating.text = arrayList[position].optString("avg_rating")
        holder.tv_no_of_rate.text =
            arrayList[position].optString("no_of_rating") + " rating(s)"

        // Each product must carry a "variant" array, and each variant a "cart" array, because the
        // optJSONArray results are dereferenced without a check.
        var len = arrayList[position].optJSONArray("variant").length()
        for (i in 0 until len) {
            // Variants without a cart entry get a placeholder with zero quantity
            if(arrayList[position].optJSONArray("variant").optJSONObject(i).optJSONArray("cart").length() == 0){
                // For example, "cart": [] becomes [{"cart_id":"0","cart_quantity":"0"}], so the
                // later toInt on cart[0] reads 0 instead of failing.
                arrayList[position].optJSONArray("variant").optJSONObject(i).optJSONArray("cart").put(org.json.JSONObject().put("cart_id","0").put("cart_quantity","0"))
            }
            // Only the first variant is shown by default
            if (!arrayList[position].optJSONArray("variant").optJSONObject(i).has("isShow")) {
                // An "isShow" value that is already present is left as it is, so rebinding does
                // not reset which variant is visible.
                arrayList[position].optJSONArray("variant").optJSONObject(i).put("isShow", false)
                if (i == 0) {
                    arrayList[position].optJSONArray("variant").optJSONObject(i).put("isShow", true)
                }
            }

            // If more than one variant has isShow true, each writes the same views in turn and the
            // last one wins.
            if (arrayList[position].optJSONArray("variant").optJSONObject(i).optBoolean("isShow")) {
                var variantDescription = arrayList[position].optJSONArray("variant").optJSONObject(i).optString("variant_description")
                val variant_measurement:StringBuilder = java.lang.StringBuilder()
                // variant_description must be a JSON object string; otherwise the JSONObject
                // constructor throws JSONException.
                val descriptionJson = JSONObject(variantDescription)

                println("===============>$descriptionJson")
                val iterator: Iterator<*> =
                    descriptionJson.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next() as String
                    val value = descriptionJson[key].toString()

                    var item = ""
                    // With more than one key, every pair ends in "|", including the last one. For
                    // example, {"weight":"500","unit":"g"} gives "weight-500|unit-g|", while
                    // {"pack":"1"} gives "pack-1". Pairs follow the order returned by keys().
                    item = if (descriptionJson.length() > 1) key + "-" +value + "|" else key + "-" +value
                    variant_measurement.append(item)

                    println("key=============>$key value===============>${descriptionJson.optString(key)}"+"total======>"+item)

                    println("total=============>$variant_measurement")
                }
                holder.tv_variant.text = variant_measurement.toString()
                mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path)
                arrayList[position].optJSONArray("variant").optJSONObject(i).optString("variant_image")
                // A variant image name is used only when it is longer than one character;
                // otherwise the first entry of the product's "product_image" array is loaded.
                if (arrayList[position].optJSONArray("variant").optJSONObject(i).optString("variant_image").isNotEmpty() && arrayList[position].optJSONArray("variant").optJSONObject(i).optString("variant_image").length > 1) {
                    val image = mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path).toString() + "/" + arrayList[position].optJSONArray("variant").optJSONObject(i).optString("variant_image")
                    Picasso.get().load(image)
                        .placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item)
                } else {
                    val image = mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path).toString() + "/" + arrayList[position].optJSONArray("product_image").optString(0)
                    Picasso.get().load(image)
                        .placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item)
                }
                holder.tv_old_price.text =
                    "Rs. ${arrayList[position].optJSONArray("variant")
                        .optJSONObject(i).optString("actual_price")}"
                holder.tv_final_price.text =
                    "Rs. ${arrayList[position].optJSONArray("variant")
                        .optJSONObject(i).optString("selling_price")}"

                // Only the exact string "0" hides the discount badge and the old price; any other
                // string, such as "0.0", shows them with the "MRP: " label.
                if (arrayList[position].optJSONArray("variant").optJSONObject(i).optString("discount")
                        .equals("0")
                ) {
                    holder.tv_discount.visibility = View.GONE
                    holder.tv_mrp.text = ""
                    holder.tv_old_price.visibility = View.GONE
                } else {
                    holder.tv_discount.visibility = View.VISIBLE
                    holder.tv_old_price.visibility = View.VISIBLE
                    holder.tv_mrp.text = "MRP: "
                }
                // The discount text is set even when the badge is hidden.
                holder.tv_discount.text = "${
                    arrayList[position].optJSONArray("variant")
                        .optJSONObject(i).optString("discount")
                }% off"
                var cartQuantity = 0
                // cart_quantity must be an integer string, or toInt throws NumberFormatException.
                cartQuantity = arrayList[position].optJSONArray("variant").optJSONObject(i).optJSONArray("cart").optJSONObject(0).optString("cart_quantity").toInt()
                holder.tv_value.text = cartQuantity.toString()
                // is_out_of_stock "0" means the item can be bought. Any other value shows the
                // out-of-stock label and hides both the Add button and the counter.
                if (arrayList[position].optJSONArray("variant").optJSONObject(i).optString("is_out_of_stock") == "0"){
                    // A non-zero cart quantity shows the plus/minus counter in place of the Add
                    // button.
                    if (arrayList[position].optJSONArray("variant").optJSONObject(i).optJSONArray("cart").optJSONObject(0).optString("cart_quantity") != "0") {
                        holder.bt_add.visibility = View.GONE
                        holder.ll_count.visibility = View.VISIBLE
                    } else {
                        holder.bt_add.visibility = View.VISIBLE

                        holder.ll_count.visibility = View.GONE
                    }
                    holder.tv_out_of_stock.visibility = View.GONE
                }else{
                    holder.tv_out_of_stock.visibility = View.VISIBLE
                    holder.bt_add.visibility = View.GONE
                    holder.ll_count.visibility = View.GONE
                }
                // cartQuantity is a local variable captured by the plus and minus lambdas of this
                // bind. Repeated taps therefore keep counting from the local value until the row
                // is rebound.
                holder.ll_add.setOnClickListener(View.OnClickListener {
                    // For quantity_type "2", the count is capped at the variant's "quantity". For
                    // example, with quantity "5" and cartQuantity 5, a tap only shows the toast
                    // "There are only 5 items…". The toast needs mcontext to be a
                    // DashBoardActivity, or the cast throws.
                    if (arrayList[position].optJSONArray("variant").optJSONObject(i).optString("quantity_type") == "2"){
                        if (cartQuantity < arrayList[position].optJSONArray("variant").optJSONObject(i).optString("quantity").toInt()) {
                            cartQuantity += 1
                            itemClickListener!!.OnCartItemClick(
                                cartQuantity.toString(),
                                "plus",
                                position,
                                i
                            )
                        }else{
                            (mcontext as DashBoardActivity).shocustomtoastmessage("There are only "+cartQuantity.toString()+" items avaiable now")
                        }
                    }
                    else{
                        // Any other quantity type increments without a cap.
                        cartQuantity += 1
                        itemClickListener!!.OnCartItemClick(
                            cartQuantity.toString(),
                            "plus",
                            position,
                            i
                        )
                    }
                })
                // Going from 1 to 0 reports a delete with cart[0]'s cart_id. Going from 3 to 2
                // reports "2" with action "minus".
                holder.ll_minus.setOnClickListener(View.OnClickListener {
                    cartQuantity -= 1
                    if(cartQuantity == 0)
                        itemClickListener!!.OnDeleteItemClick(arrayList[position].optJSONArray("variant").optJSONObject(i).optJSONArray("cart").optJSONObject(0).optString("cart_id"),
                            "delete",
                            position,
                            i)
                    else
                        itemClickListener!!.OnCartItemClick(cartQuantity.toString(), "minus", position, i)
                })
                holder.bt_add.setOnClickListener(View.OnClickListener {
                    // The first add always reports a count of "1" with action "add", whatever
                    // cartQuantity holds.
                    itemClickListener!!.OnCartItemClick("1", "add", position, i)
                })

            }


       }
            // Registered once per bind, outside the variant loop. It reports the full variant
            // array and the product name, with an empty last argument.
            holder.rr_dropdown.setOnClickListener(View.OnClickListener {
                var p_variant = arrayList[position].optJSONArray("variant")
                var product_name = arrayList[position].optString("product_name")
                if (itemClickListener == null) {
                    throw NullPointerException()
                }else{
                    itemClickListener?.OnItemClick(p_variant, product_name, position,"")
                }
            })

     // The outline is taller than the view by curveRadius, so its bottom rounding falls below the
     // view. Only the top corners end up rounded: for a height of 200, the rectangle runs to 225
     // with radius 25.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val curveRadius = 25f
                holder.iv_item.outlineProvider = object : ViewOutlineProvider() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    override fun getOutline(view: View?, outline: Outline?) {
                        outline?.setRoundRect(
                            0,
                            0,
                            view!!.width,
                            (view.height + curveRadius).toInt(),
                            curveRadius
                        );
                    }

                }

                holder.iv_item.clipToOutline = true;
            }

            // Marking the name selected lets it scroll when the layout gives it marquee
            // ellipsizing.
            holder.tv_item_name.setSelected(true);

    }

    /**
     * OnCartItemClick receives the new quantity as a string, the action ("plus", "minus" or
     * "add"), the product position and the variant index. OnDeleteItemClick receives the cart_id
     * and the action "delete".
     */
    interface OnItemClickListener {

        fun OnProductItemClick(data: JSONObject, name: String, position: Int)
        fun OnItemClick(data: JSONArray, name:String, position: Int, p_variant: String)
        fun OnCartItemClick(data: String, name:String, position: Int, variant_pos: Int)
        fun OnDeleteItemClick(id: String, data: String, position: Int, variant_pos: Int)
    }

    override fun getItemCount(): Int {
        // One card per product in the held list.
        return arrayList.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so a holder is only recycled
        // for the same position.
        return position
    }

}

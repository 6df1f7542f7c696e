/*
 * Binds a list of product JSON objects to rows of the item_grocery_new_arrivals layout and turns
 * taps on those rows into calls on an OnItemClickListener. onBindViewHolder first normalises each
 * product's variant array in place, giving every variant a cart entry and an isShow flag, then
 * fills the views from whichever variants are flagged as shown. Cart changes are not applied here:
 * the plus, minus, add and delete handlers only work out the next quantity and hand it to the
 * listener, with the product position and variant index. Because the JSON objects are changed
 * directly, the caller's own list holds the added cart placeholders and isShow flags.
 */
package com.quavedor.adapter

import android.annotation.SuppressLint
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

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("SetTextI18n")
class GroceryNewArrivalsAdapter(
    private val mcontext:Context,
    arrayList: ArrayList<JSONObject>
) :
    RecyclerView.Adapter<GroceryNewArrivalsAdapter.DataObjectHolder>() {

    /**
     * Holds the list passed to the constructor itself, not a copy; init replaces this empty
     * default with it.
     */
    private var arrayList = ArrayList<JSONObject>()
    var mySharedPreferance: MySharedPreferance
    /**
     * Receives every click. It must be set through setOnItemClickListener before any row is
     * tapped, because all handlers dereference it with !!.
     */
    internal var itemClickListener: OnItemClickListener? = null

    /**
     * Looks up each row view once per holder; tv_discount is bound to the id tv_disount.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_item: ImageView = itemView.findViewById(R.id.iv_item)
        internal var tv_item_name: TextView = itemView.findViewById(R.id.tv_item_name)
        internal var tv_avg_rating: TextView = itemView.findViewById(R.id.tv_avg_rating)
        internal var tv_no_of_rate: TextView = itemView.findViewById(R.id.tv_no_of_rate)
        internal var rr_dropdown:RelativeLayout =itemView.findViewById(R.id.rr_dropdown)
        internal var tv_variant:TextView =itemView.findViewById(R.id.tv_variant)
        internal var tv_old_price: TextView = itemView.findViewById(R.id.tv_old_price)
        internal var bt_add: Button = itemView.findViewById(R.id.bt_add)
        internal var ll_add: LinearLayout = itemView.findViewById(R.id.ll_add)
        internal var tv_value: TextView = itemView.findViewById(R.id.tv_value)
        internal var ll_minus: LinearLayout = itemView.findViewById(R.id.ll_minus)
        internal var rr_root: RelativeLayout = itemView.findViewById(R.id.rr_root)
        internal var tv_discount: TextView = itemView.findViewById(R.id.tv_disount)
        internal var tv_final_price: TextView = itemView.findViewById(R.id.tv_final_price)
        internal var ll_count: LinearLayout = itemView.findViewById(R.id.ll_count)
        internal var rr_image: RelativeLayout = itemView.findViewById(R.id.rr_image)
        internal var tv_mrp: TextView = itemView.findViewById(R.id.tv_mrp)
        internal var tv_out_of_stock: TextView = itemView.findViewById(R.id.tv_out_of_stock)

    }

    init {
        // The preferences supply product_image_path, the base that every image URL below is built
        // from.
        mySharedPreferance = MySharedPreferance(mcontext!!)
        this.arrayList = arrayList
    }


    /**
     * Every callback gets the product position. Cart callbacks also get the variant index and an
     * action word: OnCartItemClick gets the new quantity with "plus", "minus" or "add", and
     * OnDeleteItemClick gets the cart_id with "delete". OnItemClick gets the variant array for the
     * dropdown, and OnProductItemClick gets the whole product. This adapter always passes the call
     * argument, and p_variant, as empty strings.
     */
    interface OnItemClickListener {
        fun OnItemClick(data: JSONArray, name: String, position: Int, p_variant:String,call:String)
        fun OnCartItemClick(data: String, name: String, position: Int,variant_pos: Int, call:String)
        fun OnProductItemClick(data: JSONObject,name: String,position: Int,call: String)
        fun OnDeleteItemClick(id: String, data: String, position: Int,variant_pos: Int, call:String)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the view to its parent itself;
     * the parent still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_grocery_new_arrivals, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {


        // The strike-through flag is OR'd in on every bind, which leaves it unchanged if it is
        // already set.
        holder.tv_old_price.paintFlags=holder.tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.rr_root.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(view: View?) {
               // Sends the position captured at bind time and the full product object, with an
               // empty name and call.
               itemClickListener!!.OnProductItemClick(arrayList[position],"",position,"")
            }
        })

        val images = mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path) + "/" + arrayList[position].optString(
            "product_image"
        )


        Picasso.get().load(images)
            .placeholder(R.mipmap.default_image_thumbnail).into(holder.iv_item);
        // Tapping the image reuses the row's click handler, so both reach OnProductItemClick.
        holder.iv_item.setOnClickListener(View.OnClickListener {
            holder.rr_root.performClick()
        })
        // These product-level values are defaults. When a variant is shown, its actual_price
        // overwrites the old price below.
        holder.tv_old_price.text="Rs. "+arrayList[position].optString("product_tax")
        holder.tv_item_name.text=arrayList.get(position).optString("product_name")
        holder.tv_avg_rating.text = arrayList[position].optString("avg_rating")
        holder.tv_no_of_rate.text = arrayList[position].optString("no_of_rating") + " rating(s)"


        // Each product must carry a variant array; a missing one makes optJSONArray return null
        // and length() throw. The loop both normalises every variant and renders the shown ones.
        for(i in 0 until arrayList.get(position).optJSONArray("variant").length())
        {
            // setting cart array
            if (arrayList[position].optJSONArray("variant").optJSONObject(i)
                    .optJSONArray("cart").length() == 0
            ) {
                // A placeholder with quantity "0" makes sure cart index 0 exists, so the later
                // optJSONObject(0) reads and the toInt() conversion have a value. The caller's
                // data keeps this entry.
                arrayList[position].optJSONArray("variant").optJSONObject(i)
                    .optJSONArray("cart").put(JSONObject()
                    .put("cart_id", "0")
                    .put("cart_quantity", "0")
                )
            }

            // Only variants with no flag yet are touched. The first becomes the shown one and the
            // rest are hidden, so an isShow value the listener stores survives rebinds. For
            // example, three new variants end up true, false, false.
            if(!arrayList.get(position).optJSONArray("variant").optJSONObject(i).has("isShow")) {
                arrayList.get(position).optJSONArray("variant").optJSONObject(i)
                    .put("isShow", false)
                if(i==0)
                {
                    arrayList.get(position).optJSONArray("variant").optJSONObject(i)
                        .put("isShow", true)
                }
            }



            var cartQuantity = 0
            // Views and click listeners are set only for variants with isShow true. If more than
            // one is true, the last in array order overwrites the earlier ones.
            if (arrayList.get(position).optJSONArray("variant").optJSONObject(i).optBoolean("isShow")) {
                var outputString=StringBuilder()
                // variant_description holds JSON text inside a string. Text that is not a JSON
                // object makes the JSONObject constructor throw JSONException.
                var variantDescription= JSONObject(arrayList.get(position).optJSONArray("variant").optJSONObject(i)
                    .optString("variant_description"))
                println("===============>$variantDescription")
                variantDescription.keys().forEach {
                    val key=it
                    val value: String = variantDescription.get(it).toString()
                    var item: String
                    // Each pair becomes key-value, with a pipe after it when the object has more
                    // than one key. For example, {"Weight":"1kg"} gives Weight-1kg, while two keys
                    // give two pairs that each end in a pipe.
                    if(variantDescription.length()>1)
                    {
                         item=key + "-" + value + "|"
                    }
                    else
                    {
                         item=key + "-" + value
                    }
                    outputString.append(item)
                    println("key=============>$key value===============>" + variantDescription.optString(key) + "total======>"+item)

                    println("total=============>$outputString")
                }
                holder.tv_variant.setText(outputString.toString())
                var images_variant_image = ""
                images_variant_image =
                    mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path).toString()

                // A variant image longer than one character replaces the product image loaded
                // above. Otherwise the first element of the product_image array is used, or
                // product_image itself when it is a plain name.
                if (arrayList[position].optJSONArray("variant")
                        .optJSONObject(i).optString("variant_image").length > 1
                ) {
                    var images = ""
                    images =
                        mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path) + "/" + arrayList[position].optJSONArray(
                            "variant"
                        ).optJSONObject(i).optString("variant_image")


                    Picasso.get().load(images).placeholder(R.mipmap.default_image_thumbnail)
                        .into(holder.iv_item);
                } else {
                    var images = ""
                    images =
                        mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path) + "/" + (arrayList[position].optJSONArray(
                            "product_image"
                        )?.optString(0) ?: arrayList[position].optString("product_image"))


                    Picasso.get().load(images).placeholder(R.mipmap.default_image_thumbnail)
                        .into(holder.iv_item);
                }
                holder.tv_old_price.text = "Rs. " + arrayList[position].optJSONArray("variant")
                    .optJSONObject(i).optString("actual_price")

                holder.tv_final_price.text = "Rs. " + arrayList[position].optJSONArray("variant")
                    .optJSONObject(i).optString("selling_price")

                // Only a discount of exactly "0" hides the struck-through price and the badge and
                // blanks the MRP label. Any other text shows them, including the empty string that
                // optString returns for a missing key.
                if (arrayList[position].optJSONArray("variant").optJSONObject(i)
                        .optString("discount").equals("0")
                ) {
                    holder.tv_discount.visibility = View.GONE
                    holder.tv_mrp.text = ""
                    holder.tv_old_price.visibility = View.GONE
                } else {
                    holder.tv_discount.visibility = View.VISIBLE
                    holder.tv_old_price.visibility = View.VISIBLE
                    holder.tv_mrp.text = "MRP: "
                }
                holder.tv_discount.text =
                    arrayList[position].optJSONArray("variant").optJSONObject(i)
                        .optString("discount") + "% off"

                // The shown quantity comes from the first cart entry, and text that is not an
                // integer throws NumberFormatException. The plus and minus handlers below capture
                // this local value and change it.
                cartQuantity =
                    arrayList.get(position).optJSONArray("variant").optJSONObject(i).optJSONArray(
                        "cart"
                    ).optJSONObject(0).optString("cart_quantity").toInt()


                holder.tv_value.text = cartQuantity.toString()

                //  updating add button visibilty according to cart quantity
                if (arrayList.get(position).optJSONArray("variant").optJSONObject(i)
                        .optString("is_out_of_stock").equals("0")
                ) {
                    if (!arrayList.get(position).optJSONArray("variant").optJSONObject(i)
                            .optJSONArray("cart").optJSONObject(0).optString(
                                "cart_quantity"
                            ).equals("0")
                    ) {
                        holder.bt_add.visibility = View.GONE
                        holder.ll_count.visibility = View.VISIBLE
                    } else {
                        holder.bt_add.visibility = View.VISIBLE
                        holder.ll_count.visibility = View.GONE
                    }
                    holder.tv_out_of_stock.visibility = View.GONE
                } else {
                    holder.tv_out_of_stock.visibility = View.VISIBLE
                    holder.bt_add.visibility = View.GONE
                    holder.ll_count.visibility = View.GONE
                }

                // For quantity_type "2", the stock count in quantity caps the cart; other types
                // have no cap here. Example: with cart 2 and quantity 3, the first tap sends "3"
                // with "plus". A second tap before a rebind finds 3 < 3 false and shows the toast.
                // Because the captured count is raised locally, repeated taps keep counting up
                // even before the listener rebinds.
                holder.ll_add.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (arrayList.get(position).optJSONArray("variant").optJSONObject(i)
                                .optString("quantity_type").equals("2")
                        ) {
                            if (cartQuantity < arrayList.get(position).optJSONArray("variant")
                                    .optJSONObject(i).optString("quantity").toInt()
                            ) {
                                cartQuantity++
                                itemClickListener!!.OnCartItemClick(
                                    cartQuantity.toString(),
                                    "plus", position,i,""
                                )
                            } else {
                                // The toast goes through DashBoardActivity, so the adapter's
                                // context must be that activity when the cap is reached, or the
                                // cast throws ClassCastException.
                                val message =
                                    "There are only " + cartQuantity.toString() + " items avaiable now"
                                (mcontext as DashBoardActivity).shocustomtoastmessage(message)
                            }
                        } else {
                            cartQuantity++
                            itemClickListener!!.OnCartItemClick(
                                cartQuantity.toString(),
                                "plus", position,i,""
                            )
                        }
                    }
                })


                // When the count drops to 0, the first cart entry's cart_id is sent with "delete"
                // instead of a quantity. For example, 1 becomes 0 and deletes, while 3 becomes 2
                // and sends "2" with "minus".
                holder.ll_minus.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        cartQuantity--

                        if (cartQuantity == 0) {
                            itemClickListener!!.OnDeleteItemClick(
                                arrayList[position].optJSONArray("variant")
                                .optJSONObject(i).optJSONArray("cart")
                                .optJSONObject(0).optString("cart_id")
                                , "delete",position,i,""
                            )
                        } else {
                            itemClickListener!!.OnCartItemClick(
                                cartQuantity.toString(),
                                "minus", position,i,""
                            )
                        }
                    }
                })
                // The add button always starts a variant at quantity "1"; it is only visible when
                // the cart quantity is "0".
                holder.bt_add.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        itemClickListener!!.OnCartItemClick(
                            "1",
                            "add", position,i,""
                        )
                    }
                })

            }
        }


        // The dropdown hands the whole variant array and the product name to the listener. Nothing
        // here changes isShow; choosing a variant is left to the listener.
        holder.rr_dropdown.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(view: View?) {
                var list_of_items=arrayList.get(position).optJSONArray("variant")
                var name=arrayList.get(position).optString("product_name")
                itemClickListener!!.OnItemClick(list_of_items,name,position,"","")
            }


        })
        // Outline clipping exists only from API 21, so older devices show square image corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val curveRadius = 25F
            holder.rr_image.outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View?, outline: Outline?) {
                    // The rectangle reaches curveRadius pixels below the view, so its bottom
                    // rounded corners fall outside the clip and only the top corners look rounded.
                    // For a view 200 pixels high, the rectangle spans 0 to 225 with radius 25.
                    outline?.setRoundRect(
                        0,
                        0, view!!.width, (view.height + curveRadius).toInt(), curveRadius
                    )
                }
            }
            holder.rr_image.clipToOutline=true
        }
        // Marks the name view as selected, the state a TextView needs before marquee scrolling
        // runs.
        holder.tv_item_name.setSelected(true)
    }



    override fun getItemCount(): Int {
        return arrayList!!.size
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder bound at one position for a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

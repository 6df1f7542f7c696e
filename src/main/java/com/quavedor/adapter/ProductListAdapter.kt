/*
 * Binds a list of product JSON objects into RecyclerView rows, plus a loader footer view type;
 * each row shows one variant's image, description, prices, stock state and cart counter. The
 * caller passes the product list at construction and must register an OnItemClickListener and an
 * UpdateData callback before rows are tapped or bound near the end, since both are dereferenced
 * without null handling. Binding writes back into the product JSON: empty cart arrays get a zero
 * placeholder and each variant gets an isShow flag, so the caller's objects change as rows appear.
 * Taps only report the new quantity or action through the listener; the adapter never edits cart
 * data for a tap. Paging is started from binding: when a row near the end is bound, UpdateData is
 * asked for more, gated by updateAgain.
 */
package com.quavedor.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The list passed in is assigned by reference in init, so the caller's JSON objects and this
 * adapter share every edit made during binding.
 */
class ProductListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty but is replaced in init by the constructor's list before any binding happens.
     */
    private var arrayList: ArrayList<JSONObject> = ArrayList()

    /**
     * Every click handler dereferences this with !!, so any tap before setOnItemClickListener
     * throws.
     */
    internal var itemClickListener: OnItemClickListener? = null

    /**
     * Supplies the stored product image base path used to build each image URL; created in init
     * from mcontext.
     */
    internal var mySharedPreferance: MySharedPreferance
    /**
     * Six fixed weight labels, assigned in init.
     */
    var quantity: Array<String>
    /**
     * When false, binding the trigger row near the end no longer asks updateData for the next
     * page; switched through updateAgain().
     */
    internal var upDateAgain = true
    /**
     * Decides whether the footer's ll_loader is VISIBLE or GONE the next time the footer binds;
     * switched through loader().
     */
    internal var updateLoader = true

    /**
     * Must be set through paginate before a list of six or more products binds its trigger row, or
     * the access throws outside the bind's try block.
     */
    internal lateinit var updateData: UpdateData

    fun paginate(updateData: UpdateData) {
        this.updateData = updateData
    }

    /**
     * get receives the current list size, which the caller can use as the offset of the next page.
     */
    interface UpdateData {
        fun get(position: Int)
    }

    fun updateAgain(upDateAgain: Boolean) {
        this.upDateAgain = upDateAgain
    }

    fun loader(updateLoader: Boolean) {
        this.updateLoader = updateLoader
    }

    /**
     * Set to the parent of the last product row created; creating a footer row leaves it
     * unchanged.
     */
    internal lateinit var parent: ViewGroup

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View
        // View types come from getItemViewType: NORMAL inflates a product row, FOOTER the
        // pagination loader, and any other value throws.
        if (viewType == NORMAL) {
            this.parent = parent
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_list, parent, false)
            return DataObjectHolder(view)
        } else if (viewType == FOOTER) {
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.pagination_loader,
                parent,
                false
            )
            return FooterProgressbar(view)
        } else {
            throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    /**
     * Looks up every view of a product row once per holder, so each later bind reuses the cached
     * references.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_old_price: TextView
        internal var tv_discount: TextView
        internal var tv_rating: TextView
        internal var tv_rating_count: TextView
        internal var tv_item_name: TextView
        internal var sp_quantity: Spinner
        internal var bt_add: TextView
        internal var ll_count: LinearLayout
        internal var ll_root: LinearLayout
        internal var ll_minus: LinearLayout
        internal var ll_add: LinearLayout
        internal var tv_value: TextView
        internal var rr_dropdown: RelativeLayout
        internal var iv_item: ImageView
        internal var tv_final_price: TextView
        internal var tv_variant: TextView
        internal var ll_discount: LinearLayout
        internal var tv_mrp: TextView
        internal var tv_out_of_stock: TextView

        init {
            tv_old_price = itemView.findViewById(R.id.tv_old_price)
            tv_discount = itemView.findViewById(R.id.tv_discount)
            tv_rating = itemView.findViewById(R.id.tv_rating)
            tv_rating_count = itemView.findViewById(R.id.tv_rating_count)
            tv_item_name = itemView.findViewById(R.id.tv_item_name)
            sp_quantity = itemView.findViewById(R.id.sp_quantity)
            bt_add = itemView.findViewById(R.id.bt_add)
            ll_count = itemView.findViewById(R.id.ll_count)
            ll_root = itemView.findViewById(R.id.ll_root)
            ll_minus = itemView.findViewById(R.id.ll_minus)
            ll_add = itemView.findViewById(R.id.ll_add)
            tv_value = itemView.findViewById(R.id.tv_value)
            rr_dropdown = itemView.findViewById(R.id.rr_dropdown)
            iv_item = itemView.findViewById(R.id.iv_item)
            tv_final_price = itemView.findViewById(R.id.tv_final_price)
            tv_variant = itemView.findViewById(R.id.tv_variant)
            ll_discount = itemView.findViewById(R.id.ll_discount)
            tv_mrp = itemView.findViewById(R.id.tv_mrp)
            tv_out_of_stock = itemView.findViewById(R.id.tv_out_of_stock)
        }
    }

    /**
     * Footer row; binding only changes ll_loader's visibility.
     */
    inner class FooterProgressbar(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_footer: LinearLayout
        internal var ll_loader: LinearLayout

        init {
            ll_footer = itemView.findViewById<LinearLayout>(R.id.ll_footer)
            ll_loader = itemView.findViewById<LinearLayout>(R.id.ll_loader)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is FooterProgressbar) {
            if (updateLoader) {
                holder.ll_loader.visibility = View.VISIBLE
            } else {
                holder.ll_loader.visibility = View.GONE
            }
        } else {
            // The trigger fires on one row only: with 20 products, binding position 15 calls
            // updateData.get(20). Lists of five or fewer never trigger, since size - 5 is then 0
            // or less and position 0 is excluded. The check runs on every bind, so scrolling back
            // past that row calls get again unless updateAgain was switched off.
            if (position > 0 && position == arrayList!!.size - 5) {
                // close to the end of the list: request the next page
                println("the Position pgnton======================>" + upDateAgain)
                if (upDateAgain) {
                    println("the Position pgnton exact======================>" + position)
                    updateData.get(arrayList!!.size)
                }
            }
            // Any exception in the row binding, such as a missing variant or cart array, is caught
            // and printed, leaving the holder with whatever values it kept from an earlier bind.
            try {

                // Non-footer holders are always DataObjectHolder, because onCreateViewHolder
                // creates only these two kinds.
                holder as DataObjectHolder

                var i = 0
                // A product without a variant array throws here, and the whole row falls through
                // to the catch.
                val len: Int = arrayList!!.get(position).optJSONArray("variant").length()
                while (i < len) {
                    // An empty cart gets a placeholder entry with id and quantity "0", so the
                    // later reads of cart index 0 find an object.
                    if (arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                            .optJSONArray("cart").length() == 0
                    ) {
                        arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                            .optJSONArray("cart").put(
                                JSONObject().put("cart_id", "0").put("cart_quantity", "0")
                            )
                    }
                    // Variants without an isShow flag get one: index 0 becomes true and the others
                    // false, so the first variant is shown on first bind. Existing flags are kept,
                    // so a flag changed elsewhere in the shared JSON picks a different variant on
                    // the next bind.
                    if(!arrayList!!.get(position).optJSONArray("variant").optJSONObject(i).has("isShow")){
                        arrayList!!.get(position).optJSONArray("variant").optJSONObject(i).put("isShow",false)
                        if(i==0){
                            arrayList!!.get(position).optJSONArray("variant").optJSONObject(i).put("isShow",true)
                        }
                    }
                    // Only variants flagged isShow write to the row; if several are flagged, each
                    // later one overwrites the views and listeners set by earlier ones, so the
                    // last flagged variant wins.
                    if(arrayList!!.get(position).optJSONArray("variant").optJSONObject(i).optBoolean("isShow")){
                        val total = StringBuilder()
                        // variant_description holds a JSON object encoded as a string. A value
                        // that is not valid JSON reads as no pairs, so the rest of the row still binds.
                        val variantObject = try {
                            JSONObject(arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                                .optString("variant_description"))
                        } catch (e: JSONException) {
                            JSONObject()
                        }
                        println("===============>$variantObject")
                        val keys = variantObject.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = variantObject.get(key).toString()

                            // Pairs are written as key-value, each ending in | when there are two
                            // or more pairs: {"weight":"1Kg","pack":"box"} gives
                            // weight-1Kg|pack-box| in key iteration order, while {"weight":"1Kg"}
                            // gives weight-1Kg.
                            val item = if (variantObject.length() > 1 ) key + "-" + value + "|" else key + "-" + value
                            total.append(item)
                            println(
                                "key=============>" + key + " value" +
                                        "===============>" + variantObject.optString(
                                    key
                                ) + "total" +
                                        "======>" + item
                            )
                            println("total=============>$total")
                        }
                        holder.tv_variant.text = total.toString()
                        // A variant image name longer than one character is used; otherwise the
                        // product's first product_image entry is loaded. Either name is appended
                        // to the stored base path after a / separator.
                        if (arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                                .optString("variant_image").length > 1
                        ) {
                            Picasso.get()
                                .load(
                                    mySharedPreferance!!.getPreferancceString(
                                        mySharedPreferance!!.product_image_path
                                    )
                                            + "/" + arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                                        .optString("variant_image")
                                )
                                .placeholder(R.mipmap.default_image_thumbnail)
                                .into(holder.iv_item)
                        } else {
                            Picasso.get()
                                .load(
                                    mySharedPreferance!!.getPreferancceString(
                                        mySharedPreferance!!.product_image_path
                                    )
                                            + "/" + arrayList!!.get(position).optJSONArray("product_image").optString(0)
                                )
                                .placeholder(R.mipmap.default_image_thumbnail)
                                .into(holder.iv_item)
                        }

                        holder.tv_old_price.text = "Rs. " + arrayList!!.get(position)
                            .optJSONArray("variant").optJSONObject(i).optString("actual_price")
                        holder.tv_final_price.text = "Rs. " + arrayList!!.get(position)
                            .optJSONArray("variant").optJSONObject(i).optString("selling_price")
                        // Discount is compared as text: only the exact string "0" hides the badge
                        // and old price and clears the MRP label, so "0.0" or a missing value
                        // still shows them.
                        if (
                            arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                                .optString("discount") == "0"
                        ) {
                            holder.ll_discount.visibility = View.GONE
                            holder.tv_old_price.visibility = View.GONE
                            holder.tv_mrp.text = ""
                        } else {
                            holder.ll_discount.visibility = View.VISIBLE
                            holder.tv_old_price.visibility = View.VISIBLE
                            holder.tv_mrp.text = "MRP: "
                        }
                        holder.tv_discount.text = arrayList!!.get(position)
                            .optJSONArray("variant").optJSONObject(i).optString("discount") + "% off"
                        // A non-numeric quantity counts as 0, so the rest of the row still binds.
                        var count = arrayList!!.get(position).optJSONArray("variant")
                            .optJSONObject(i).optJSONArray("cart").optJSONObject(0)
                            .optString("cart_quantity").toIntOrNull() ?: 0
                        holder.tv_value.text = count.toString()
                        // is_out_of_stock "0" means in stock: then a cart quantity other than "0"
                        // shows the counter and hides the add button, and "0" does the reverse.
                        // Any other value shows the out-of-stock label and hides both controls.
                        if (arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                                .optString("is_out_of_stock") == "0"
                        ) {
                            if (arrayList!!.get(position).optJSONArray("variant").optJSONObject(i)
                                    .optJSONArray("cart").optJSONObject(0)
                                    .optString("cart_quantity") != "0"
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
                        // Copied into a val so each handler keeps the index of this pass; the var
                        // i goes on changing after the handlers are created.
                        val variantPos = i
                        // The handlers capture count and the bound position; count is changed in
                        // place, so repeated taps before the row rebinds step on from the last
                        // value sent rather than from the bound quantity.
                        holder.ll_add.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // quantity_type "2" caps count at the variant's quantity: with
                                // quantity 3 and count 2, a tap sends "3" with "plus"; the next
                                // finds 3 not below 3 and shows the only-3-available toast. Other
                                // types have no cap. The toast path casts mcontext to
                                // DashBoardActivity, so the adapter must be built with that
                                // activity for capped items.
                                if (arrayList!!.get(position).optJSONArray("variant").optJSONObject(
                                        variantPos
                                    )
                                        .optString("quantity_type") == "2"
                                ) {
                                    if (count < arrayList!!.get(position).optJSONArray("variant")
                                            .optJSONObject(variantPos).optString("quantity").toInt()
                                    ) {
                                        itemClickListener!!.OnCartItemClick(
                                            (++count).toString(),
                                            "plus",
                                            position,
                                            variantPos
                                        )
                                    } else {
                                        val text =
                                            "There are only " + count.toString() + " items avaiable now"

                                        (mcontext as DashBoardActivity).shocustomtoastmessage(text)
                                    }
                                } else {
                                    itemClickListener!!.OnCartItemClick(
                                        (++count).toString(),
                                        "plus",
                                        position,
                                        variantPos
                                    )
                                }

                            }
                        })

                        holder.ll_minus.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Going from 1 to 0 reports a delete with the cart_id of cart
                                // entry 0, which is "0" for a placeholder cart; any other result
                                // reports "minus" with the new count, for example 3 becomes "2".
                                count--
                                if (count == 0) {
                                    itemClickListener!!.OnDeleteItemClick(
                                        arrayList!!.get(position).optJSONArray("variant")
                                            .optJSONObject(variantPos).optJSONArray("cart")
                                            .optJSONObject(0).optString("cart_id"),
                                        "delete",
                                        position,
                                        variantPos
                                    )
                                } else {
                                    itemClickListener!!.OnCartItemClick(
                                        count.toString(),
                                        "minus",
                                        position,
                                        variantPos
                                    )
                                }

                            }
                        })

                        // Always reports quantity "1" with "add"; the button is visible only when
                        // an in-stock variant's cart quantity is "0".
                        holder.bt_add.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                itemClickListener!!.OnCartItemClick(
                                    "1",
                                    "add",
                                    position,
                                    variantPos
                                )
                            }
                        })
                    }
                    i++
                }

                // The strike-through is ORed onto the existing paint flags, so it stays set on
                // recycled holders without clearing other flags.
                holder.tv_old_price.paintFlags =
                    holder.tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // Image taps are forwarded to ll_root, so both report the same OnProductItemClick
                // with the full product object and an empty name.
                holder.iv_item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        holder.ll_root.performClick()
                    }
                })
                holder.ll_root.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClickListener!!.OnProductItemClick(
                            arrayList!!.get(position),
                            "",
                            position
                        )
                    }
                })
                // Passes the whole variant array and product name with the row position and an
                // empty p_variant.
                holder.rr_dropdown.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClickListener!!.OnItemClick(
                            arrayList!!.get(position).optJSONArray("variant"),
                            arrayList!!.get(position).optString("product_name"),
                            position, ""
                        )
                    }
                })

                // These lines run only if the variant loop finished; an exception there leaves
                // name and rating from the holder's previous bind.
                holder.tv_item_name.isSelected = true
                holder.tv_rating.text = arrayList!!.get(position).optString("avg_rating")
                holder.tv_item_name.text = arrayList!!.get(position).optString("product_name")
                holder.tv_rating_count.text =
                    arrayList!!.get(position).optString("no_of_rating") + " rating"
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun getItemCount(): Int {
        return this.arrayList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionFooter(position)) FOOTER else NORMAL
    }

    /**
     * The footer position is the one equal to the list size, one past the last product.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == arrayList!!.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    companion object {

        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder; the private
         * setters mean only this class can change them.
         */
        var FOOTER = 2
            private set

        var NORMAL = 1
            private set
    }

    /**
     * The name and data strings carry the action: OnCartItemClick gets "plus", "minus" or "add"
     * with the new quantity, and OnDeleteItemClick gets "delete" with the cart id.
     */
    interface OnItemClickListener {
        fun OnItemClick(data: JSONArray, name: String, position: Int, p_variant: String)

        fun OnProductItemClick(data: JSONObject, name: String, position: Int)

        fun OnCartItemClick(
            data: String,
            name: String,
            position: Int,
            variant_pos: Int
        )

        fun OnDeleteItemClick(
            id: String,
            data: String,
            position: Int,
            variant_pos: Int
        )
    }

    /**
     * This block comes after all property declarations, so it runs last and replaces the empty
     * list assigned at declaration with the constructor's list.
     */
    init {
        this.arrayList = arrayList
        this.mySharedPreferance = MySharedPreferance(mcontext)
        quantity = arrayOf("1Kg", "2Kg","3Kg", "5Kg", "10Kg", "20Kg")
    }
}

/*
 * Binds product records held as JSON objects into list rows and always adds one footer row holding
 * a loading indicator. A row's variant data is changed in place while it is bound: an empty cart
 * array gets a placeholder entry, and the first variant is marked as shown. Only the shown variant
 * fills the price, image and cart controls. Taps are passed to OnItemClickListener with the row
 * position and the variant index. paginate() must be called before a bind reaches the paging
 * threshold, and a listener must be set before any row is tapped.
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
import org.json.JSONObject

/**
 * The list passed in is assigned by reference in init, so changes the caller makes to that same
 * list show up here after the adapter is notified.
 */
class WishListAdapter(private val mcontext: Context, arrayList: ArrayList<JSONObject>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var arrayList = ArrayList<JSONObject>()
    /**
     * Every click handler calls this with !!, so a tap before setOnItemClickListener throws a
     * NullPointerException.
     */
    internal var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    var quantity = arrayOf("1Kg", "2Kg", "3Kg", "5Kg", "10Kg", "20Kg")



    /**
     * get receives the current list size, for example 20 once 20 records are loaded, so it can
     * serve as the offset of the next page.
     */
    interface UpdateData{
        fun get(position: Int)
    }
    /**
     * For cart calls, name is "plus", "minus", "add" or "delete". variant_pos is the index in the
     * record's "variant" array. OnItemClick gets the product name and an empty p_variant.
     */
    interface OnItemClickListener {
        fun OnProductItemClick(data: JSONObject,name:String,position: Int)
        fun OnItemClick(data: JSONArray,name:String,position: Int,p_variant:String)
        fun OnCartItemClick(data: String,name:String,position: Int,variant_pos:Int)
        fun OnDeleteItemClick(id: String,data:String,position: Int,variant_pos:Int)
    }

    init {
        this.arrayList = arrayList
    }

    /**
     * Holder for the single row at position arrayList.size.
     */
    inner class FooterProgressbar(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_footer: LinearLayout =itemView.findViewById(R.id.ll_footer)
        internal var ll_loader: LinearLayout =itemView.findViewById(R.id.ll_loader)

    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        internal var tv_old_price: TextView = itemView.findViewById(R.id.tv_old_price)
        internal var tv_discount: TextView = itemView.findViewById(R.id.tv_discount)
        internal var tv_rating: TextView = itemView.findViewById(R.id.tv_rating)
        internal var tv_rating_count: TextView = itemView.findViewById(R.id.tv_rating_count)
        internal var tv_item_name: TextView = itemView.findViewById(R.id.tv_item_name)
        internal var sp_quantity: Spinner = itemView.findViewById(R.id.sp_quantity)
        internal var bt_add: TextView = itemView.findViewById(R.id.bt_add)
        internal var ll_count: LinearLayout = itemView.findViewById(R.id.ll_count)
        internal var ll_root: LinearLayout = itemView.findViewById(R.id.ll_root)

        internal var ll_minus: LinearLayout = itemView.findViewById(R.id.ll_minus)
        internal var ll_add: LinearLayout = itemView.findViewById(R.id.ll_add)
        internal var tv_value: TextView = itemView.findViewById(R.id.tv_value)

        internal var rr_dropdown: RelativeLayout = itemView.findViewById(R.id.rr_dropdown)

        internal var iv_item: ImageView = itemView.findViewById(R.id.iv_item)
        internal var tv_final_price: TextView = itemView.findViewById(R.id.tv_final_price)
        internal var tv_variant: TextView = itemView.findViewById(R.id.tv_variant)
        internal var ll_discount: LinearLayout = itemView.findViewById(R.id.ll_discount)
        internal var tv_mrp: TextView = itemView.findViewById(R.id.tv_mrp)
        internal var tv_out_of_stock: TextView = itemView.findViewById(R.id.tv_out_of_stock)


    }

    /**
     * Read during binding without a check, so binding the threshold position before paginate()
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var updateData: UpdateData

    fun paginate(updateData: UpdateData)
    {
        this.updateData=updateData
    }

    internal var mySharedPreferance = MySharedPreferance(mcontext)
    /**
     * While false, reaching the paging threshold sends no page request.
     */
    internal var upDateAgain = true

    fun updateAgain(upDateAgain: Boolean) {
        this.upDateAgain = upDateAgain
    }
    /**
     * Read only when the footer is bound, so a change shows once the footer row is bound again.
     */
    internal var updateLoader=true
    fun loader(updateLoader: Boolean) {
        this.updateLoader = updateLoader
    }


    internal lateinit var parent: ViewGroup
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == NORMAL) {
            this.parent = parent
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_product_list, parent, false)
            return DataObjectHolder(view)
        }
        else if (viewType == FOOTER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.pagination_loader, parent, false)
            return FooterProgressbar(view)

        }
        // getItemViewType returns only NORMAL or FOOTER, so this branch covers any other value.
        throw IllegalStateException("Unknown view type: $viewType")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterProgressbar) {

            if(updateLoader)
            {
                holder.ll_loader.visibility=View.VISIBLE
            }else{
                holder.ll_loader.visibility=View.GONE

            }

        } else {
            // Ask for the next page once the list is five items from its end
            if (position > 0) {
                // With 30 records, the request fires when position 25 is bound and passes 30. It
                // fires again each time position 25 is bound while upDateAgain is true. With
                // exactly 5 records the threshold is 0, which the position > 0 check excludes.
                if (position == arrayList.size - 5) {

                    println("the Position pgnton======================>$upDateAgain")

                    if (upDateAgain) {
                        println("the Position pgnton exact======================>$position")
                        updateData.get(arrayList.size)
                    }
                }
            }

            // Any exception while binding, such as a record without a "variant" array or a
            // non-numeric cart_quantity, is printed and swallowed. The views and listeners set
            // before the failure stay as they are.
            try {
        val itemholder = holder as DataObjectHolder
        // Every variant is normalized here, not only the shown one. The changes are written into
        // the shared JSON, so they remain for later binds and are seen by listener code that reads
        // the same objects.
        for (p in 0 until arrayList.get(position).optJSONArray("variant").length())
        {

            if (arrayList.get(position).optJSONArray("variant").optJSONObject(p).optJSONArray("cart").length() == 0)
            {

                arrayList.get(position).optJSONArray("variant").optJSONObject(p).optJSONArray("cart").put(
                    JSONObject().put("cart_id","0").put("cart_quantity","0")
                )
            }

            // The first variant is shown by default
            if(!arrayList.get(position).optJSONArray("variant").optJSONObject(p).has("isShow"))
            {
                // Only variants without the key are touched, so an isShow value set elsewhere is
                // kept. Three fresh variants become true, false, false.
                arrayList.get(position).optJSONArray("variant").optJSONObject(p).put("isShow",false)

                if(p == 0)
                {
                    arrayList.get(position).optJSONArray("variant").optJSONObject(p).put("isShow",true)
                }
            }

            if(arrayList.get(position).optJSONArray("variant").optJSONObject(p).optBoolean("isShow")){



                var total=""

                val resultString =
                    java.lang.StringBuilder()
                // variant_description holds JSON text that is parsed again here. Text that is not
                // valid JSON throws a JSONException, which the catch below handles.
                var variantDescription = JSONObject(arrayList.get(position).optJSONArray("variant").optJSONObject(p)
                    .optString("variant_description"))

                println("===============>${variantDescription}")
                for (key in variantDescription.keys()) {

                    val value=variantDescription.get(key).toString()



                    // Each key gets "|" whenever the object has more than one key.
                    // {"Weight":"1Kg","Pack":"2"} gives "Weight-1Kg|Pack-2|", and {"Weight":"1Kg"}
                    // gives "Weight-1Kg".
                    if (variantDescription.length() > 1) {
                        total =key+"-"+value + "|"
                    } else {
                        total =key+"-"+value 
                    }


                    resultString.append(total)

                    println("key=============>$key value===============>${variantDescription.optString(key)+"total======>"+total}")

                    println("total=============>${resultString}")


                }

                itemholder.tv_variant.text =resultString.toString()

                // A variant image name longer than one character wins. Otherwise the first entry
                // of product_image is used. Both are joined to the stored image path with "/".
                if (arrayList.get(position).optJSONArray("variant").optJSONObject(p)
                        .optString("variant_image").length > 1) {
                    val imgurl = mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path)+"/"+
                            arrayList.get(position).optJSONArray("variant").optJSONObject(p)
                                .optString("variant_image")
                    Picasso.get().load(imgurl).placeholder(R.mipmap.default_image_thumbnail)
                        .into(itemholder.iv_item)
                }else{
                    val imgurl = mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path)+"/"+
                            arrayList.get(position).optJSONArray("product_image")
                                .optString(0)
                    Picasso.get().load(imgurl).placeholder(R.mipmap.default_image_thumbnail)
                        .into(itemholder.iv_item)
                }
                itemholder.tv_old_price.text = "Rs. " + arrayList.get(position).optJSONArray("variant").optJSONObject(p).optString("actual_price")
                itemholder.tv_final_price.text =  "Rs. " + arrayList.get(position).optJSONArray("variant").optJSONObject(p).optString("selling_price")

                // A discount of exactly "0" hides the struck-through price and the badge. The
                // badge text is still set, to "0% off", while hidden.
                if (arrayList.get(position).optJSONArray("variant").optJSONObject(p)
                        .optString("discount") == "0"
                ) {
                    itemholder.ll_discount.visibility = View.GONE
                    itemholder.tv_old_price.visibility = View.GONE
                    itemholder.tv_mrp.setText("")

                } else {
                    itemholder.ll_discount.visibility = View.VISIBLE
                    itemholder.tv_old_price.visibility = View.VISIBLE
                    itemholder.tv_mrp.setText("MRP: ")
                }
                itemholder.tv_discount.text =
                    arrayList.get(position).optJSONArray("variant").optJSONObject(p)
                        .optString("discount") + "% off"


                val cart = arrayList.get(position).optJSONArray("variant").optJSONObject(p)
                    .optJSONArray("cart")

                // This local is captured by the three click handlers below. Taps change the
                // captured copy, so repeated taps before the next bind continue from it: starting
                // at 2, two plus taps send "3" and then "4".
                var cartQuantity= Integer.parseInt(cart.optJSONObject(0).optString("cart_quantity"))

                itemholder.tv_value.text = cartQuantity.toString()


                // is_out_of_stock "0" means the variant can be bought. The add button shows when
                // the cart quantity is "0", and the counter shows otherwise. Any other value shows
                // only the out-of-stock label.
                if (arrayList.get(position).optJSONArray("variant").optJSONObject(p).optString("is_out_of_stock") == "0") {
                    if (arrayList.get(position).optJSONArray("variant").optJSONObject(p).optJSONArray("cart").optJSONObject(0)
                            .optString("cart_quantity") != "0"
                    ) {
                        itemholder.bt_add.visibility = View.GONE
                        itemholder.ll_count.visibility = View.VISIBLE
                    } else {
                        itemholder.bt_add.visibility = View.VISIBLE
                        itemholder.ll_count.visibility = View.GONE
                    }
                    itemholder.tv_out_of_stock.visibility = View.GONE
                } else {
                    itemholder.tv_out_of_stock.visibility = View.VISIBLE
                    itemholder.bt_add.visibility = View.GONE
                    itemholder.ll_count.visibility = View.GONE
                }
                // Index of the shown variant, passed to every cart callback.
                val p_variant=p

                itemholder.ll_add.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Quantity type "2" is capped by the variant's "quantity". The count is
                        // raised only after the check, so with quantity 5 the request goes out for
                        // 5 but not for 6.
                        if(arrayList.get(position).optJSONArray("variant").optJSONObject(p_variant).optString("quantity_type") =="2") {

                            if(cartQuantity < Integer.parseInt(arrayList.get(position).optJSONArray("variant").optJSONObject(p_variant).optString("quantity")))
                            {
                                cartQuantity++
                                itemClickListener!!.OnCartItemClick(cartQuantity.toString(),"plus",position,p_variant)
                            }else{
                                (mcontext as DashBoardActivity).shocustomtoastmessage("There are only " + cartQuantity.toString() + " items avaiable now")
                            }

                        }else{
                            cartQuantity++
                            itemClickListener!!.OnCartItemClick(cartQuantity.toString(),"plus",position,p_variant)
                        }

                    }
                })

                itemholder.ll_minus.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // From 1 the count drops to 0, and the cart_id is sent as a delete instead
                        // of a quantity update.
                        cartQuantity--
                        if (cartQuantity == 0) {
                            itemClickListener!!.OnDeleteItemClick(arrayList.get(position).optJSONArray("variant").optJSONObject(p_variant).optJSONArray("cart").optJSONObject(0).optString("cart_id"),"delete",position,p_variant)
                        } else {
                            itemClickListener!!.OnCartItemClick(cartQuantity.toString(),"minus",position,p_variant)
                        }


                    }
                })


                itemholder.bt_add.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The first add always sends quantity "1", whatever cartQuantity holds.
                        itemClickListener!!.OnCartItemClick("1","add",position,p_variant)
                    }
                })
            }
        }

            // The flag is ORed in, so applying it on every bind leaves the same paint state.
            itemholder.tv_old_price.setPaintFlags(itemholder.tv_old_price.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)


        // An image tap is forwarded to the root row's click handler, so both report through
        // OnProductItemClick.
        itemholder.iv_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemholder.ll_root.performClick()
            }


            })

        itemholder.ll_root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passes the whole product record with an empty name.
                itemClickListener!!.OnProductItemClick(arrayList.get(position),"",position)
            }


        })
        itemholder.rr_dropdown.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var data = arrayList.get(position).optJSONArray("variant")
                val name=arrayList.get(position).optString("product_name")
                // Passes the full variant array so the listener can offer a variant choice.
                itemClickListener!!.OnItemClick(data,name,position, "")
            }

            })

    // A TextView using marquee ellipsizing scrolls only while selected.
    itemholder.tv_item_name.isSelected = true
    itemholder.tv_rating.text = arrayList.get(position).optString("avg_rating")
    itemholder.tv_item_name.text = arrayList.get(position).optString("product_name")
                itemholder.tv_rating_count.text = arrayList.get(position).optString("no_of_rating") + " rating"


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The extra item is the footer, so an empty list still shows one row, the loader.
     */
    override fun getItemCount(): Int {
        return arrayList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionFooter(position)) FOOTER else NORMAL
    }

    /**
     * The footer is the position just past the last record.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == arrayList.size
    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        val NORMAL = 1
        val FOOTER = 2
    }



}

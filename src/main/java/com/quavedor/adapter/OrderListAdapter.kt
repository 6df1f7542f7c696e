/*
 * Shows a list of orders, each held as a JSONObject, in a RecyclerView, with one extra footer row
 * after the last order that holds a loading indicator. Binding an order row fills its amount,
 * time, id, item count, and status label and icon from the object's string fields. Tapping a row
 * opens an OrderSummaryFragment dialog, and tapping the reward text goes to the registered
 * OnItemClickListener. While rows bind near the end of the list, the adapter asks the UpdateData
 * callback for more orders. The host turns those requests on or off with updateAgain and shows or
 * hides the footer loader with loader.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.R
import com.quavedor.fragment.OrderSummaryFragment
import com.quavedor.utils.GetFormatDateTime
import org.json.JSONException
import org.json.JSONObject

class OrderListAdapter(
    private val mcontext: Context,
    arrayList: ArrayList<JSONObject>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives taps on the reward text; if no listener is set, such a tap throws
     * NullPointerException.
     */
    internal var itemClickListener: OnItemClickListener? = null

    /**
     * Holds the same list object the caller passed in, so later changes the caller makes to it
     * appear once RecyclerView is notified.
     */
    private var arrayList: ArrayList<JSONObject> = ArrayList()

    /**
     * Gates page requests; when false, reaching the trigger row calls nothing.
     */
    internal var upDateAgain = true

    /**
     * Decides whether the footer loader shows the next time the footer is bound.
     */
    internal var updateLoader = true

    internal lateinit var parent: ViewGroup

    internal lateinit var updateData: UpdateData

    init {
        this.arrayList = arrayList
    }

    /**
     * Must be called before any row at the trigger position binds, because updateData is lateinit
     * and reading it unset throws.
     */
    fun paginate(updateData: UpdateData) {
        this.updateData = updateData
    }

    fun updateAgain(upDateAgain: Boolean) {
        this.upDateAgain = upDateAgain
    }

    fun loader(updateLoader: Boolean) {
        this.updateLoader = updateLoader
    }

    /**
     * The view type comes from getItemViewType. Order rows inflate item_order_list, the footer
     * inflates pagination_loader, and any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == NORMAL) {
            this.parent = parent
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_order_list, parent, false)
            DataObjectHolder(view)
        } else if (viewType == FOOTER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.pagination_loader, parent, false)
            FooterProgressbar(view)
        } else {
            throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterProgressbar){
            if (updateLoader)
                holder.ll_loader.visibility = View.VISIBLE
            else holder.ll_loader.visibility = View.GONE
        }else {
            // Request the next page when the list is five items from its end
            if (position > 0) {
                // For example, with 20 orders, binding position 15 calls updateData.get(20),
                // passing the current count. Because of the position > 0 check, a list of exactly
                // 5 orders, where the trigger would be 0, never asks.
                if (position == arrayList.size - 5) {
                    println("the Position pgnton======================>$upDateAgain")
                    if (upDateAgain) {
                        println("the Position pgnton exact======================>$position")
                        updateData.get(arrayList.size)
                    }
                }
            }
            try {
                holder as DataObjectHolder
                // The click lambda captures position as it was at bind time. The cast below
                // requires mcontext to be an AppCompatActivity, or the tap throws
                // ClassCastException.
                holder.ll_total_cell.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("data", arrayList[position].toString())

                    val activity = mcontext as AppCompatActivity
                    val fragmentManager: FragmentManager = activity.supportFragmentManager
                    // Create the fragment and attach it to the FragmentManager
                    val orderSummaryFragment = OrderSummaryFragment(arrayList[position])
                    orderSummaryFragment.show(fragmentManager, "OrderSummaryFragment")

                }
                // optString returns an empty string for a missing key, so a missing field shows as
                // blank text rather than failing.
                holder.tv_pay_amount.text = "Rs." + arrayList[position].optString("payable_amount")
                holder.tv_order_time.text =
                    GetFormatDateTime.changegmtformat(arrayList[position].optString("created_on"))
                holder.tv_order_id.text = arrayList[position].optString("order_display_id")
                holder.tv_no_items.text =
                    arrayList[position].optString("no_of_products") + " Item(s)"
                // Status values "1" to "8" each set a label and an icon. Any other value sets
                // neither, so the recycled view keeps what it showed before.
                if (arrayList[position].optString("status") == "1") {
                    holder.tv_order_status.text = "Order Placed"
                    holder.iv_status.setImageResource(R.mipmap.order_placed)
                }
                if (arrayList[position].optString("status") == "2") {
                    holder.tv_order_status.text = "Order Confirmed"
                    holder.iv_status.setImageResource(R.mipmap.order_confirmed)
                }
                if (arrayList[position].optString("status") == "3") {
                    holder.tv_order_status.text = "Ready to dispatch"
                    holder.iv_status.setImageResource(R.mipmap.order_confirmed)
                }
                if (arrayList[position].optString("status") == "4") {
                    holder.tv_order_status.text = "Delivery executive assigned"
                    holder.iv_status.setImageResource(R.mipmap.order_confirmed)
                }
                if (arrayList[position].optString("status") == "5") {
                    holder.tv_order_status.text = "Out for Delivery"
                    holder.iv_status.setImageResource(R.mipmap.out_for_delivery)
                }
                if (arrayList[position].optString("status") == "6") {
                    holder.tv_order_status.text = "Delivered"
                    holder.iv_status.setImageResource(R.mipmap.order_delivered)
                }
                if (arrayList[position].optString("status") == "7") {
                    holder.tv_order_status.text = "Delivery Reattempt"
                    holder.iv_status.setImageResource(R.mipmap.out_for_delivery)
                }
                if (arrayList[position].optString("status") == "8") {
                    holder.tv_order_status.text = "Order Cancelled"
                    holder.iv_status.setImageResource(R.mipmap.order_cancelled)
                }
                if (arrayList[position].optString("gift_scratched") == "0"
                ) {
                } else {
                }
                // A cancelled order hides the reward here, and the check below hides it again for
                // the same status.
                if (arrayList[position].optString("status") == "8") {
                    holder.tv_reward.visibility = View.GONE
                }
                // Passes the order as a JSON string together with its adapter position.
                holder.tv_reward.setOnClickListener { if (itemClickListener != null) itemClickListener!!.OnItemClick(arrayList[position].toString(),position) else throw java.lang.NullPointerException() }
                // optString gives "" for a missing key, so the reward stays hidden. A text of two
                // characters or fewer, or a cancelled order, also hides it.
                if (arrayList[position].optString("gift_text").length > 2 && arrayList[position].optString("status") != "8") {
                    holder.tv_reward.visibility = View.VISIBLE
                } else {
                    holder.tv_reward.visibility = View.GONE
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun getItemCount(): Int {
        // One more than the orders, for the footer with the page loader.
        return arrayList.size + 1
    }

    /**
     * With 20 orders, position 20 is FOOTER and positions 0 to 19 are NORMAL. With an empty list,
     * the only item is the footer at position 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionFooter(position)) {
            FOOTER
        } else NORMAL
    }

    private fun isPositionFooter(position: Int): Boolean {
        return position == arrayList.size
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_total_cell: LinearLayout = itemView.findViewById(R.id.ll_total_cell)
        internal var tv_pay_amount: TextView
        internal var tv_no_items: TextView
        internal var tv_order_id: TextView
        internal var tv_order_time: TextView
        internal var tv_order_status: TextView
        internal var iv_status: ImageView
        internal var tv_reward: TextView

        init {
            tv_pay_amount = itemView.findViewById(R.id.tv_pay_amount)
            tv_no_items = itemView.findViewById(R.id.tv_no_items)
            tv_order_id = itemView.findViewById(R.id.tv_order_id)
            tv_order_time = itemView.findViewById(R.id.tv_order_time)
            tv_order_status = itemView.findViewById(R.id.tv_order_status)

            iv_status = itemView.findViewById(R.id.iv_status)
            tv_reward = itemView.findViewById(R.id.tv_reward)
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun OnItemClick(data: String, position: Int)
    }

    /**
     * get receives the number of orders currently held at the moment the trigger row binds.
     */
    interface UpdateData{
        fun get(position: Int)
    }

    /**
     * These view type values are shared by getItemViewType and onCreateViewHolder. Their setters
     * are private, so only code inside the class can change them.
     */
    companion object{
        var NORMAL = 1
            private set
        var FOOTER = 2
            private set
    }

    /**
     * ll_loader's visibility is set from updateLoader each time this holder binds.
     */
    inner class FooterProgressbar(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var ll_footer: LinearLayout = itemView.findViewById(R.id.ll_footer)
        internal var ll_loader: LinearLayout = itemView.findViewById(R.id.ll_loader)
    }
}

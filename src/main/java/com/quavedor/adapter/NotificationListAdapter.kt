/*
 * Shows notifications, each a JSONObject, as title and message rows inflated from
 * child_notification. Binding copies the "title" and "message" keys into two TextViews with
 * optString, so a missing key shows empty text. The listener can be set through
 * setOnItemClickListener, but binding attaches no click handler to the rows.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavedor.R

import java.util.ArrayList

import org.json.JSONObject

class NotificationListAdapter(mcontext: Context, arrayList: ArrayList<JSONObject>) : RecyclerView.Adapter<NotificationListAdapter.DataObjectHolder>() {
    internal var itemClickListener: OnItemClickListener? = null
    private val mcontext: Context
    /**
     * Takes the caller's list reference, so the caller's later changes show here after a notify
     * call.
     */
    private var arrayList: ArrayList<JSONObject> = ArrayList()
    init {
        this.mcontext = mcontext
        this.arrayList=arrayList
    }

    interface OnItemClickListener {
        fun OnItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_title: TextView
        internal var tv_description: TextView

        init {
            tv_title=itemView.findViewById(R.id.tv_title)
            tv_description=itemView.findViewById(R.id.tv_description)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationListAdapter.DataObjectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.child_notification, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationListAdapter.DataObjectHolder, position: Int) {
        holder.tv_title.text = arrayList.get(position).optString("title")
        holder.tv_description.text =arrayList.get(position).optString("message")
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Returning the position gives each row a distinct view type, so a holder is only reused for a
     * row at the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

/*
 * Feeds a ViewPager with one image page per JSON item. instantiateItem inflates a page, adds it to
 * the pager itself and returns that same view as the page key. That is why isViewFromObject
 * compares by identity and why destroyItem can cast the key back to a View and remove it. The
 * image URL is rebuilt from the stored base path each time a page is created.
 */
package com.quavedor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.quavedor.R
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import org.json.JSONObject

/**
 * ViewPager adapter with one page per product image; each item's "image" is a file name under the
 * stored product image path.
 */
class SliderImagePreviewAdapter(private val context: Context, internal var arrayList: ArrayList<JSONObject>) : PagerAdapter() {
    /**
     * Read on every instantiateItem, so a new product_image_path applies to pages created after it
     * changes.
     */
    internal var mySharedPreferance = MySharedPreferance(context)

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_image_preview, container, false)
        (container as ViewPager).addView(view, 0)
        // The URL is the base path, a slash, then the item's file name: for base "img/p" and image
        // "a.jpg" it is "img/p/a.jpg". A missing "image" key gives an empty name, because
        // optString returns "" for absent keys.
        Picasso.get()
            .load(mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path) + "/" + arrayList.get(position).optString("image"))
            .placeholder(R.mipmap.default_image_thumbnail)
            .into(view.findViewById<ImageView>(R.id.iv_preview))
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}

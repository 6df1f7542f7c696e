/*
 * Shows banner images from arrayList as ViewPager pages, loading each from a stored base path
 * joined with the row's banner_image. instantiateItem inflates a page, attaches it to the pager
 * and returns the view itself as the page key. isViewFromObject compares against that key by
 * identity, and destroyItem removes it. A click on a banner routes on tag_type: the product list
 * fragment opens with a serialized filter bundle, or a help dialog is shown. context must be a
 * DashBoardActivity for types 1 and 2 and an AppCompatActivity for type 3.
 */
package com.quavedor.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.dialogfragment.HelpDialogFragment
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import org.json.JSONObject

class SliderGroceryBannerAdapter(private val context: Context,  internal var arrayList: ArrayList<JSONObject>) : PagerAdapter() {
    internal var mySharedPreferance = MySharedPreferance(context)
    internal var itemClickListener: OnItemClickListener? = null
    override fun getCount(): Int {
        return arrayList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The identity check works because instantiateItem returns the inflated view as the page
        // object.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_slider_grocery_banner, null)

        // Add the view to the ViewPager
        val viewPager = container as ViewPager
        // The view is inflated without a parent, so it must be added to the pager here before it
        // is returned.
        viewPager.addView(view, 0)
        val iv_banner=view.findViewById<ImageView>(R.id.iv_banner)
        // The URL is the saved base path, a slash, then the file name; a base "/img" with "a.jpg"
        // gives "/img/a.jpg". The placeholder shows until the image loads.
        val banner_image_path=mySharedPreferance.getPreferancceString(mySharedPreferance.banner_image_path)+"/"+arrayList.get(position).optString("banner_image")
        Picasso.get().load(banner_image_path).fit().placeholder(R.mipmap.banner_placeholder).into(iv_banner)

        // tag_type: 1 = product, 2 = brand, 3 = help dialog
        iv_banner.setOnClickListener(View.OnClickListener { view1 ->


            if (arrayList.get(position).optString("tag_type").equals("1")) {
                val bundle: Bundle
                bundle = Bundle()

                // For a product tag, total_data carries tag_id as product_id, with empty brand and
                // featured fields, and is stored in the bundle as a string.
                val total_data = JSONObject()
                total_data.put("product_id", arrayList.get(position).optString("tag_id"))
                total_data.put("brand_id", "")
                total_data.put("isfeatured", "")

                bundle.putString("parent_category_id", "")
                bundle.putString("category_id", "")
                bundle.putString("total_data", total_data.toString())
                (context as DashBoardActivity).callFragment(mFragmentManager.PRODUCT_LIST_FRAGMENT, bundle)

            }
            if (arrayList.get(position).optString("tag_type").equals("2")) {
                val bundle: Bundle
                bundle = Bundle()

                val total_data = JSONObject()
                // A brand tag omits product_id entirely and puts tag_id in brand_id instead.
                total_data.put("brand_id", arrayList.get(position).optString("tag_id"))

                total_data.put("isfeatured", "")

                bundle.putString("parent_category_id", "")
                bundle.putString("category_id", "")
                bundle.putString("total_data", total_data.toString())

                // The brand id is also saved as the filter brand preference before the fragment is
                // switched.
                mySharedPreferance.savePreferancce(mySharedPreferance.filter_brand_id, arrayList.get(position).optString("tag_id"))
                (context as DashBoardActivity).callFragment(mFragmentManager.PRODUCT_LIST_FRAGMENT, bundle)

            }
            // The three checks are separate ifs, but a single value matches at most one of them;
            // any other tag_type does nothing on click.
            if (arrayList.get(position).optString("tag_type").equals("3")) {
                val helpDialogFragment = HelpDialogFragment()
                val fm = (context as AppCompatActivity).supportFragmentManager
                helpDialogFragment.show(fm, "HelpDialogFragment")

            }

        })
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val viewPager = container as ViewPager
        // This removes the same view that instantiateItem returned for the page.
        viewPager.removeView(`object` as View)
    }
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }
    interface OnItemClickListener
    {
        fun OnItemClick(position:String)
    }
}

/*
 * Only success and error answers are handled; loading leaves the screen as it is. On success the
 * image base address is stored in preferences, the first entry of the product array is wrapped in
 * a details fragment with no-op callbacks, and that fragment is placed in fl_product_details.
 */
package com.quavedor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.dialogfragment.ProductDetailsDialogFragment
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject

/**
 * The product-details screen for the "product_id" argument: it loads the product through
 * getProductDetails and embeds ProductDetailsDialogFragment in its frame (a DialogFragment added
 * to a container shows as a plain view, not a dialog).
 */
class ProductDetailsFragment : Fragment() {
    internal lateinit var mySharedPreferance: MySharedPreferance

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        mySharedPreferance = MySharedPreferance(requireActivity())
        val hashMap = HashMap<String, String>()
        hashMap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        // arguments!! requires a bundle; without one this throws before any request is made, so
        // callers must pass product_id.
        hashMap.put("product_id", arguments!!.getString("product_id").toString())
        (activity as DashBoardActivity).viewModel.getProductDetails(hashMap).observe(this, Observer { resource ->
            if (resource != null && resource.status == Status.SUCCESS) {
                val responseJson = JSONObject(resource.data.toString())
                // Stored before the details fragment is built, replacing any earlier value under
                // product_image_path.
                mySharedPreferance.savePreferancce(mySharedPreferance.product_image_path, responseJson.optString("image_base_url"))
                val details = ProductDetailsDialogFragment(responseJson.optJSONArray("product").getJSONObject(0), 0)
                // The details fragment reports cart and favourite changes; this screen has no list to update.
                details.setOnItemClickListener(object : ProductDetailsDialogFragment.OnItemClickListener {
                    override fun OnItemClick(variantData: String, position: Int) {}
                    override fun OnFavItemClick(isFavourite: String, wishlistId: String) {}
                })
                // Replacing through the child manager keeps the details inside this fragment and
                // swaps out any earlier details fragment; no back-stack entry is added.
                childFragmentManager.beginTransaction().replace(R.id.fl_product_details, details).commit()
            } else if (resource != null && resource.status == Status.ERROR) {
                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
            }
        })
    }
}

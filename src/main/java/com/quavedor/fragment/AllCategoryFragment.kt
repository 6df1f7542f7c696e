/*
 * Loads every category with the stored access token and shows them in a vertical list through
 * AllCategoriesListAdapter. onViewCreated sets the adapter up on an empty list, starts the
 * rotation of pp, and then requests the categories through the activity's view model. The observer
 * refills that list from "main_category" on SUCCESS and shows a toast on ERROR. It also shows and
 * hides rr_progress around the request.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.AllCategoriesListAdapter
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONObject

/**
 * Lists every category from getCategories; a tapped row expands its sub-categories.
 */
class AllCategoryFragment : Fragment() {
    internal lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var arrCategoryList: ArrayList<JSONObject>
    internal lateinit var allCategoriesListAdapter: AllCategoriesListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1", "")
        mySharedPreferance = MySharedPreferance(requireActivity())
        // Created empty here and filled only by the SUCCESS branch, so no rows appear until the
        // response arrives.
        arrCategoryList = ArrayList()
        allCategoriesListAdapter = AllCategoriesListAdapter(requireContext(), arrCategoryList)
        view.findViewById<RecyclerView>(R.id.rv_all_category).itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(R.id.rv_all_category).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_all_category).adapter = allCategoriesListAdapter

        // A full turn of pp around its vertical axis every 5000 ms, repeated without end and eased
        // in and out.
        val animation = ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.pp), "rotationY", 0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()

        (activity as DashBoardActivity).viewModel.getCategories(
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        ).observe(this, Observer { resource ->
            if (resource != null) {
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Each category carries its own sub_category array, which the adapter expands.
                        val categories = JSONObject(resource.data.toString()).optJSONArray("main_category")
                        // Clearing before adding keeps a repeated SUCCESS from duplicating rows.
                        // The rows keep the server's order.
                        arrCategoryList.clear()
                        for (i in 0 until categories.length()) {
                            arrCategoryList.add(categories.getJSONObject(i))
                        }
                        // A single notifyDataSetChanged after the loop rebinds the whole list at
                        // once. The overlay is hidden only after that.
                        allCategoriesListAdapter.notifyDataSetChanged()
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                    }
                    Status.ERROR -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                        (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                    }
                    // Nothing sets rr_progress before the first state arrives, so its starting
                    // visibility comes from the layout.
                    Status.LOADING -> {
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}

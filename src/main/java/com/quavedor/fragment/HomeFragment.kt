/*
 * Builds the home screen from JSON arrays already cached in MySharedPreferance: a timed banner
 * slider, a category grid, horizontal new-arrival and recommended product rows, a spotlight list
 * and a brand grid, plus buttons that ask DashBoardActivity to open other screens. The fragment is
 * the click listener for the new-arrival and recommended adapters, so their taps come back here
 * and open either a variant chooser or a product details dialog. Cart taps go through the
 * activity's viewModel. When a response reports success, the handler edits the product's JSON in
 * the shown list, writes that product back into the full cached array at the index indexOfProduct
 * finds, saves the array to preferences and redraws the row. The shown lists and cached arrays
 * must stay in step, and a list position is never used directly as an array index.
 */
package com.quavedor.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.GroceryAllCategoriesListAdapter
import com.quavedor.adapter.GroceryBrandListAdapter
import com.quavedor.adapter.GroceryNewArrivalsAdapter
import com.quavedor.adapter.GroceryRecommendAdapter
import com.quavedor.adapter.SliderGroceryBannerAdapter
import com.quavedor.adapter.SpotlightItemListAdapter
import com.quavedor.dialogfragment.AvailableQuantitesDialogFragment
import com.quavedor.dialogfragment.ProductDetailsDialogFragment
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * The overloads that take an extra call argument edit arrNewArraivalList and newarrivalJsonarray.
 * The shorter ones edit arrRecommendList and recommendJsonarray.
 */
class HomeFragment : Fragment(),
    GroceryRecommendAdapter.OnItemClickListener,
    GroceryNewArrivalsAdapter.OnItemClickListener {

    /**
     * Created at the start of onViewCreated, before anything reads preferences. Every list, the
     * banner slider and the cart calls read or write through it.
     */
    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Every category from the cached category array, in stored order, shown in a three-column
     * grid.
     */
    internal lateinit var arrGroceryCategoriesList: ArrayList<JSONObject>
    /**
     * Only banners whose banner_type is "1". Its size is also the page count that the auto-advance
     * runnable wraps around.
     */
    internal lateinit var arrGroceryBannerList: ArrayList<JSONObject>
    /**
     * Index of the next banner page the timer will show. It starts at 0, so the first tick after
     * DELAY_MS shows page 0 and leaves this at 1.
     */
    var currentPage = 0
    /**
     * Created in loadgrocerybanner each time the view is created, and cancelled in onStop.
     */
    var timer: Timer? = null
    /**
     * Wait in milliseconds before the first automatic page switch.
     */
    val DELAY_MS: Long = 500
    /**
     * Milliseconds between automatic page switches.
     */
    val PERIOD_MS: Long = 3000

    internal lateinit var groceryAllCategoriesListAdapter: GroceryAllCategoriesListAdapter
    internal lateinit var groceryRecommendAdapter: GroceryRecommendAdapter
    internal lateinit var groceryNewArrivalsAdapter: GroceryNewArrivalsAdapter
    internal lateinit var groceryBrandListAdapter: GroceryBrandListAdapter
    internal lateinit var spotlightItemListAdapter: SpotlightItemListAdapter
    /**
     * Recommended products whose is_blocked is "0". Positions reported by the recommended adapter
     * index into this list, not into recommendJsonarray.
     */
    internal lateinit var arrRecommendList: ArrayList<JSONObject>
    /**
     * Banners of banner_type "2", read from the same banner preference as the slider.
     */
    internal lateinit var arrSpotItemList: ArrayList<JSONObject>
    /**
     * New-arrival products whose is_blocked is "0". Adapter positions index into this list, not
     * into newarrivalJsonarray.
     */
    internal lateinit var arrNewArraivalList: ArrayList<JSONObject>
    /**
     * Every featured brand, unfiltered.
     */
    internal lateinit var arrBrandList: ArrayList<JSONObject>
    /**
     * Full cached new-arrival array, blocked products included. Cart and details handlers write
     * edited products back into it and save it as the new_arrival_product preference.
     */
    lateinit var newarrivalJsonarray: JSONArray
    /**
     * Full cached recommended array, blocked products included. It is written back and saved as
     * recommended_product after cart changes.
     */
    lateinit var recommendJsonarray: JSONArray

    /**
     * Only inflates the layout. Every view lookup waits for onViewCreated, because requireView
     * throws until this method has returned a view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Fills every section from preferences and wires all buttons. Each JSONArray(...) parse throws
     * JSONException when the stored text is not a JSON array, and that stops the rest of the
     * setup. The cached category, product, banner and brand arrays must therefore all hold valid
     * JSON before this screen is built.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("0", "")
        // Must come before loadgrocerybanner and every list below, since they all read through it.
        mySharedPreferance = MySharedPreferance(requireActivity())
        // Resets the stored minimum price, maximum price and brand filter to empty strings each
        // time the home view is created.
        mySharedPreferance.savePreferancce(mySharedPreferance.min_price, "")
        mySharedPreferance.savePreferancce(mySharedPreferance.max_price, "")
        mySharedPreferance.savePreferancce(mySharedPreferance.filter_brand_id, "")
        // Runs first among the sections. It also starts the banner timer, which onStop cancels.
        loadgrocerybanner()
        /***
         * All Categories
         */
        arrGroceryCategoriesList = ArrayList()
        var getvaluetype = mySharedPreferance.getPreferancceString(mySharedPreferance.category)
        // Parsed each time the view is created, so a category list saved in the meantime shows up
        // the next time this screen is built.
        var categoarray: JSONArray = JSONArray(getvaluetype)
        var categoarraylength = categoarray.length()
        // Unlike the product rows, categories are not filtered: every element is added, and
        // getJSONObject throws if an element is not an object.
        for (i in 0 until categoarraylength) {
            arrGroceryCategoriesList.add(categoarray.getJSONObject(i))
        }

        groceryAllCategoriesListAdapter =
            GroceryAllCategoriesListAdapter(requireContext(), arrGroceryCategoriesList)
        // Three columns, scrolling vertically.
        val mLayoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_categories)
            .setLayoutManager(mLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rv_categories)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rv_categories)
            .setAdapter(groceryAllCategoriesListAdapter)


        /***
         * New Arrrival
         */
        arrNewArraivalList = ArrayList()
        var getvaluenewarrival = mySharedPreferance.getPreferancceString(mySharedPreferance.new_arrival_product)
        // Kept in a field rather than a local, because the cart and details callbacks later write
        // edited products back into this same array before saving it.
        newarrivalJsonarray = JSONArray(getvaluenewarrival)
        var categoarray_newarrival = newarrivalJsonarray
        var categoarraylength_newarrival = categoarray_newarrival.length()
        // Only products whose is_blocked is exactly "0" are shown. A product with "1", or with no
        // is_blocked key (optString then gives ""), is skipped. Example: [A "0", B "1", C "0"]
        // gives the list [A, C], so list position 1 is array index 2, which is why writes go
        // through indexOfProduct.
        for (i in 0 until categoarraylength_newarrival) {
            if (categoarray_newarrival.optJSONObject(i).optString("is_blocked").equals("0")) {
                arrNewArraivalList.add(categoarray_newarrival.optJSONObject(i))
            }
        }

        groceryNewArrivalsAdapter =
            GroceryNewArrivalsAdapter(requireContext(), arrNewArraivalList)
        val mLayoutManager_newarrival =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_grocery_new_arrival)
            .setLayoutManager(mLayoutManager_newarrival)
        requireView().findViewById<RecyclerView>(R.id.rv_grocery_new_arrival)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rv_grocery_new_arrival)
            .setAdapter(groceryNewArrivalsAdapter)
        // Makes this fragment the receiver of this row's clicks, with positions counted in
        // arrNewArraivalList.
        groceryNewArrivalsAdapter.setOnItemClickListener(this)
        /***
         * New Arrrival Ends
         */


        /***
         * Recommend Products
         *
         */
        arrRecommendList = ArrayList()
        var getvaluerecommend = mySharedPreferance.getPreferancceString(mySharedPreferance.recommended_product)
        // Also kept in a field, for the write-back done by the recommended cart and details
        // handlers.
        recommendJsonarray = JSONArray(getvaluerecommend)
        var categoarray_recommend = recommendJsonarray
        var categoarraylength_recommend = categoarray_recommend.length()
        // Same filter as new arrivals: only is_blocked "0" products are listed, so positions here
        // can differ from indexes in recommendJsonarray.
        for (i in 0 until categoarraylength_recommend) {
            if (categoarray_recommend.optJSONObject(i).optString("is_blocked").equals("0")) {
                arrRecommendList.add(categoarray_recommend.optJSONObject(i))
            }
        }

        groceryRecommendAdapter =
            GroceryRecommendAdapter(requireContext(), arrRecommendList)
        val mLayoutManager_recommend =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_grocery_recommend)
            .setLayoutManager(mLayoutManager_recommend)
        requireView().findViewById<RecyclerView>(R.id.rv_grocery_recommend)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rv_grocery_recommend)
            .setAdapter(groceryRecommendAdapter)
        // Makes this fragment the receiver of this row's clicks, with positions counted in
        // arrRecommendList.
        groceryRecommendAdapter.setOnItemClickListener(this)
        /***
         * Recommend Products ends
         */


        /***
         * Spotlight Item
         */
        arrSpotItemList = ArrayList()
        // Reads the same banner preference as loadgrocerybanner. The slider takes banner_type "1"
        // and this list takes "2", so a banner with any other type shows in neither.
        var getvaluespotlight = mySharedPreferance.getPreferancceString(mySharedPreferance.banner)
        var spotlightarray: JSONArray = JSONArray(getvaluespotlight)
        var spotlightarraylength = spotlightarray.length()
        for (i in 0 until spotlightarraylength) {
            // Example: banner types ["1", "2", "2"] put two items here and one in the slider.
            if (spotlightarray.getJSONObject(i).optString("banner_type").equals("2")) {
                arrSpotItemList.add(spotlightarray.getJSONObject(i))
            }
        }

        spotlightItemListAdapter =
            SpotlightItemListAdapter(requireContext(), arrSpotItemList)
        val mLayoutManager_spotlightItem =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_spotlight)
            .setLayoutManager(mLayoutManager_spotlightItem)
        requireView().findViewById<RecyclerView>(R.id.rv_spotlight)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rv_spotlight)
            .setAdapter(spotlightItemListAdapter)
        /***
         * Spotlight Item Ends
         */


        /***
         * Brand
         */
        arrBrandList = ArrayList()
        // Featured brands are listed without filtering, in a three-column grid like the
        // categories.
        var getvaluebrand = mySharedPreferance.getPreferancceString(mySharedPreferance.featured_brand)
        var brandarray: JSONArray = JSONArray(getvaluebrand)
        var brandarraylength = brandarray.length()
        for (i in 0 until brandarraylength) {
            arrBrandList.add(brandarray.getJSONObject(i))
        }

        groceryBrandListAdapter =
            GroceryBrandListAdapter(requireContext(), arrBrandList)
        val mLayoutManager_brand = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_brand)
            .setLayoutManager(mLayoutManager_brand)
        requireView().findViewById<RecyclerView>(R.id.rv_brand)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rv_brand)
            .setAdapter(groceryBrandListAdapter)
        /***
         * Ends
         */


        /***
         * View more Categories
         */
        requireView().findViewById<MaterialButton>(R.id.view_more_all_categories).setOnClickListener(object :
            View.OnClickListener {
            // Same destination as tapping the category label further down.
            override fun onClick(p0: View) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.ALL_CATEGORY_FRAGMENT)
            }
        })
        /****
         * View more categories End
         */


        /***
         * Brand View more
         */
        requireView().findViewById<MaterialButton>(R.id.bt_all_brand_view_more).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.BRAND_TOTAL_FRAGMENT)
            }
        })
        /***
         * Brand View more ends
         */


        /***
         * New Arrival View more
         */
        requireView().findViewById<MaterialButton>(R.id.tv_view_more_new_arrival).setOnClickListener(object :
            View.OnClickListener {
            // Builds the product list request. parent_category_id and category_id go in the bundle
            // as empty strings, while brand_id and the isArrival flag of "1" travel as JSON text
            // under total_data.
            override fun onClick(p0: View) {
                var bundle = Bundle()
                var jOBJParameter = JSONObject()
                jOBJParameter.put("brand_id", "")
                jOBJParameter.put("isArrival", "1")
                bundle.putString("parent_category_id", "")
                bundle.putString("category_id", "")
                bundle.putString("total_data", jOBJParameter.toString())
                (activity as DashBoardActivity).callFragment(mFragmentManager.PRODUCT_LIST_FRAGMENT, bundle)
            }
        })
        /**
         * Ends
         */

        /***
         * Recommend Product View more
         */
        requireView().findViewById<MaterialButton>(R.id.tv_view_more_recommend).setOnClickListener(object :
            View.OnClickListener {
            // Same shape as the new-arrival request, but the JSON carries isfeatured "1" instead
            // of isArrival.
            override fun onClick(p0: View) {
                var bundle = Bundle()
                var jOBJParameter = JSONObject()
                jOBJParameter.put("brand_id", "")
                jOBJParameter.put("isfeatured", "1")
                bundle.putString("parent_category_id", "")
                bundle.putString("category_id", "")
                bundle.putString("total_data", jOBJParameter.toString())
                (activity as DashBoardActivity).callFragment(mFragmentManager.PRODUCT_LIST_FRAGMENT, bundle)
            }
        })
        /***
         * Recommend Product Viewmore Ends
         */


        //Notification Fragment
        requireView().findViewById<ImageView>(R.id.iv_notification).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
            }
        })

        //All categories
        requireView().findViewById<TextView>(R.id.tv_category).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.ALL_CATEGORY_FRAGMENT)
            }
        })

        //Product search
        requireView().findViewById<EditText>(R.id.edt_search).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                // Only the Done action runs a search. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Read from the field when Done is pressed, then trimmed, so "  rice " becomes
                    // "rice". An empty or all-space entry still sends an empty search.
                    val searchtext = requireView().findViewById<EditText>(R.id.edt_search).text
                        .toString()
                    val englishSearchText = searchtext.trim()
                    var bundle = Bundle()
                    var jOBJParameter = JSONObject()
                    // Unlike the view more buttons, the category ids here go inside total_data
                    // rather than as separate bundle keys.
                    jOBJParameter.put("brand_id", "")
                    jOBJParameter.put("parent_category_id", "")
                    jOBJParameter.put("category_id", "")
                    jOBJParameter.put("search", englishSearchText)
                    bundle.putString("total_data", jOBJParameter.toString())
                    (requireContext() as DashBoardActivity).callFragment(
                        mFragmentManager.PRODUCT_LIST_FRAGMENT, bundle
                    )
                    // Returning true marks the Done action as handled here.
                    return true
                }
                return false
            }

        })

        requireView().findViewById<EditText>(R.id.edt_search).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            },
        )


        requireView().findViewById<ImageView>(R.id.iv_vendor_connect)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The link comes from the vendor_connect_link preference. Uri.parse accepts
                    // any text, and startActivity throws ActivityNotFoundException when no
                    // installed app can view the resulting URI.
                    val value = mySharedPreferance
                        .getPreferancceString(mySharedPreferance.vendor_connect_link).toString()
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(value)
                    startActivity(intent)
                }
            })


    }

    /**
     * Fills the slider with banner_type "1" entries, links the tab strip to it as a page
     * indicator, and starts a Timer that advances one page every PERIOD_MS after DELAY_MS. It must
     * run after mySharedPreferance is set and while the view exists, since it uses requireView.
     */
    private fun loadgrocerybanner() {
        arrGroceryBannerList = ArrayList()
        var carobanner = mySharedPreferance.getPreferancceString(mySharedPreferance.banner)
        var carob: JSONArray = JSONArray(carobanner)
        var carolength = carob.length()
        for (i in 0 until carolength) {
            if (carob.getJSONObject(i).optString("banner_type").equals("1")) {
                arrGroceryBannerList.add(carob.getJSONObject(i))
            }

        }

        // Lets pages draw into the pager's padding area instead of being clipped at it.
        requireView().findViewById<ViewPager>(R.id.viewpager).clipToPadding = false
        requireView().findViewById<ViewPager>(R.id.viewpager).setAdapter(
            SliderGroceryBannerAdapter(
                requireContext(),
                arrGroceryBannerList
            )
        )
        // setupWithViewPager builds one tab per adapter page, so the tabs act as the slide
        // indicator.
        requireView().findViewById<TabLayout>(R.id.tab)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<ViewPager>(R.id.viewpager)
            ?.addOnPageChangeListener(viewPagerPageChangeListener)
        // Created on the calling thread. onViewCreated runs on the main thread, so runnables
        // posted here also run on the main thread.
        val handler = Handler()
        // Each tick shows currentPage and then increments it. With 3 banners the pages go 0, 1, 2;
        // on the next tick currentPage is 3, equal to the size, so it resets and page 0 is shown
        // again.
        val runnable = Runnable {
            if (currentPage == arrGroceryBannerList.size) {
                currentPage = 0
            }
            // The pager is looked up again through requireView on each tick rather than held in a
            // field.
            if (requireView().findViewById<ViewPager>(R.id.viewpager) != null) {
                requireView().findViewById<ViewPager>(R.id.viewpager)
                    .setCurrentItem(currentPage++, true)
            }
        }
        timer = Timer()
        // Page switches run on the main thread through the handler
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's own background thread, so the page switch
                // is handed to the handler instead of touching the pager here.
                handler.post(runnable)
            }
        }, DELAY_MS, PERIOD_MS)

    }

    /**
     * Only logs the attach; no state is set up here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        println("onAttach======================>> HomeFragment")
    }

    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }


    /**
     * Stops automatic paging once the fragment is no longer visible. Nothing restarts the timer in
     * onStart; a new one is made only when loadgrocerybanner runs again during view creation.
     */
    override fun onStop() {
        super.onStop()
        timer!!.cancel()
    }

    /***
     * Recommended Products
     */

    override fun OnItemClick(variantarray: JSONArray, product_name: String, position: Int, p_var_id: String) {


        // Opens the variant chooser for a recommended product with that product's variant array
        // and name. The choice comes back through the listener set below, which captures position
        // so the callback edits the same row.
        var otherFragment =
            AvailableQuantitesDialogFragment(variantarray, product_name)
        otherFragment.setOnItemClickListener(object : AvailableQuantitesDialogFragment.OnItemClickListener {
            override fun OnItemClick(ids: String, variant_type: String, discoun: String, data: String) {


                // The variants whose product_variant_id is among the chosen comma-separated ids get
                // isShow true; all others get false. If no variant matches, all of them end up false.
                var varaintLength = arrRecommendList[position].optJSONArray("variant").length()
                for (i in 0 until varaintLength) {
                    // Matching compares exact text against the split pieces. Example: ids "12,15"
                    // with variants 12, 13 and 15 gives isShow true, false, true.
                    if (ids.split(",").contains(arrRecommendList[position].optJSONArray("variant")
                            .optJSONObject(i).optString("product_variant_id"))
                    ) {
                        arrRecommendList[position].optJSONArray("variant").optJSONObject(i).put("isShow", true)
                    } else {
                        arrRecommendList[position].optJSONArray("variant").optJSONObject(i).put("isShow", false)
                    }
                }
                // Redraws only this product's row so the adapter can show the new isShow flags.
                groceryRecommendAdapter.notifyItemChanged(position)
            }

        })

        // Requires the fragment to be attached: getFragmentManager returns null otherwise, and the
        // !! turns that into a NullPointerException.
        var fragmentManager = getFragmentManager()
        otherFragment.show(fragmentManager!!, "AvailableQuantitesDialogFragment")


    }

    override fun OnProductItemClick(data: JSONObject, name: String, position: Int) {
        // The dialog gets the product from arrRecommendList at the reported position, not from the
        // data argument.
        var dataitem = arrRecommendList.get(position)
        var otherFragment =
            ProductDetailsDialogFragment(dataitem, position)
        otherFragment.setOnItemClickListener(object : ProductDetailsDialogFragment.OnItemClickListener {
            // vdata is JSON text for one variant that carries a cart array. The product's variant
            // with the same product_variant_id has its cart entry 0 replaced by the dialog's cart
            // entry 0. The product is then written back to recommendJsonarray and saved. If no
            // variant matches, nothing is saved, but the row is still redrawn.
            override fun OnItemClick(vdata: String, positio: Int) {
                val vdataObject = JSONObject(vdata)
                println("match data====================>"+arrRecommendList[position].optJSONArray("variant"))
                var varaintLength = arrRecommendList[position].optJSONArray("variant").length()
                for (i in 0 until varaintLength) {

                    println("match data====================>"+arrRecommendList[position].optJSONArray("variant")
                        .optJSONObject(i).optString("product_variant_id"))

                    if (arrRecommendList[position].optJSONArray("variant")
                            .optJSONObject(i).optString("product_variant_id").equals(vdataObject.optString("product_variant_id"))
                    ) {
                        println("match data====================>"+vdataObject.optJSONArray("cart").optJSONObject(0))
                        // JSONArray.put(0, value) overwrites index 0, or appends when the cart
                        // array is empty.
                        arrRecommendList[position].optJSONArray("variant")
                            .optJSONObject(i).optJSONArray("cart")
                            .put(0, vdataObject.optJSONArray("cart").optJSONObject(0))
                        // The list position can differ from the array index when blocked products
                        // are skipped. With recommendJsonarray [A blocked, B] and the list [B],
                        // position 0 maps to index 1. indexOfProduct throws NoSuchElementException
                        // if no product_id matches.
                        recommendJsonarray.put(indexOfProduct(recommendJsonarray, arrRecommendList[position]), arrRecommendList[position])
                        mySharedPreferance.savePreferancce(
                            mySharedPreferance.recommended_product,
                            recommendJsonarray.toString()
                        )
                    }
                }
                groceryRecommendAdapter.notifyItemChanged(position)
            }

            // Copies the dialog's favorite state and wishlist id onto the listed product and
            // redraws its row. Unlike the cart callback, no preference is saved here.
            override fun OnFavItemClick(fav_data: String, wishlistId: String) {
                println("OnFavItemClick================>>>>>>>"+fav_data)
                arrRecommendList.get(position).put("is_favorite",fav_data)
                arrRecommendList.get(position).put("wishlist_id",wishlistId)
                groceryRecommendAdapter.notifyItemChanged(position)
            }
        })

        // Unlike the variant chooser, this dialog goes into the child fragment manager, so it
        // belongs to this fragment.
        var childfragmentmanager = getChildFragmentManager()
        otherFragment.show(childfragmentmanager, "ProductDetailsDialogFragment")

    }

    override fun OnCartItemClick(quant: String, type: String, position: Int, v_pos: Int) {
        // Only the exact type "add" creates a cart line. Every other type goes to update_cart,
        // which changes the local count only for "plus" or "minus".
        if (type.equals("add")) {
            /***
             * add cart Service
             */
            add_cart(quant, position, v_pos)

        } else {
            /***
             * Update Cart Service
             */
            update_cart(quant, type, position, v_pos)
        }
    }

    override fun OnDeleteItemClick(cartId: String, data: String, position: Int, v_pos: Int) {
        // Removes the cart line by its id. position and v_pos pick the product and variant that
        // are marked with quantity "0" on success.
        delete_cart(cartId, position, v_pos)
    }


    /**
     * Sends an add-to-cart request for variant vPos of the recommended product at position, and
     * updates local state only when the response succeeds. Preconditions: the product has a
     * variant array with an entry at vPos, and that variant has a cart array with an entry at 0,
     * because the success branch writes into it.
     */
    private fun add_cart(quantity: String, position: Int, vPos: Int) {

        val params: HashMap<String, String> = HashMap()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        var product_id = arrRecommendList[position].optString("product_id")
        params["product_id"] = product_id
        params["quantity"] = quantity
        var vendor_id = arrRecommendList[position].optString("vendor_id")
        params["vendor_id"] = vendor_id
        var product_variant_id =
            arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos).optString("product_variant_id")
        params["product_variant_id"] = product_variant_id
        // Prints the request without the token: subtracting a key from a Kotlin map yields a new
        // map without that key.
        System.out.println("hashmap===================>"+(params - "token"))

        (activity as DashBoardActivity).viewModel.addtoCartProduct(params)
            .observe(this, object : Observer<Resource<Any?>> {
                // Receives each Resource that the viewModel's LiveData emits for this request,
                // bound to the fragment's lifecycle. Only SUCCESS and ERROR act; any other status
                // is ignored.
                override fun onChanged(t: Resource<Any?>?) {
                    if (t != null) {
                        System.out.println("data===================>>" + t.data + "   status===========>>" + t.status + "  code=======>" + t.responsecode)
                        when (t.status) {
                            Status.SUCCESS -> {
                                // The response body is parsed from its string form. message,
                                // cart_id and cart_count are read with optString, so a missing key
                                // gives an empty string.
                                val responseJson = JSONObject(t.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))

                                // The local line is set to quantity "1" whatever quantity was
                                // sent, and it gets the server's cart_id, which update_cart later
                                // sends.
                                arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).put("cart_quantity", "1")
                                arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0)
                                    .put("cart_id", responseJson.optString("cart_id"))

                                // Writes the edited product back at its index in the full array
                                // and saves it, so the next build of this screen shows the same
                                // cart state.
                                recommendJsonarray.put(indexOfProduct(recommendJsonarray, arrRecommendList[position]), arrRecommendList[position])
                                mySharedPreferance.savePreferancce(
                                    mySharedPreferance.recommended_product,
                                    recommendJsonarray.toString()
                                )
                                groceryRecommendAdapter.notifyItemChanged(position)

                                (activity as DashBoardActivity).showCartCount(
                                    responseJson.optString("cart_count")
                                )

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(t.message.toString())
                            }

                            else -> {

                            }
                        }
                    }
                }

            })
    }


    /**
     * Sends the variant's stored cart_id with the new quantity, then on success moves the local
     * count by one for "plus" or "minus". The quantity sent to the server is whatever the adapter
     * passed and is not used locally.
     */
    private fun update_cart(quantity: String, type: String, position: Int, vPos: Int) {
        val params: HashMap<String, String> = HashMap()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        var product_id = arrRecommendList[position].optString("product_id")
        params["product_id"] = product_id
        params["quantity"] = quantity
        var product_variant_id =
            arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos).optString("product_variant_id")
        params["product_variant_id"] = product_variant_id
        var vendor_id = arrRecommendList[position].optString("vendor_id")
        params["vendor_id"] = vendor_id
        // cart_id comes from cart entry 0 of the variant, the value add_cart stored from its
        // response.
        params["cart_id"] = arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos)
            .optJSONArray("cart").optJSONObject(0).optString("cart_id")

        System.out.println("hashmap===================>"+(params - "token"))

        (activity as DashBoardActivity).viewModel.updateCartProduct(params)
            .observe(this, object : Observer<Resource<Any?>> {
                override fun onChanged(t: Resource<Any?>?) {
                    if (t != null) {
                        System.out.println("data===================>>" + t.data + "   status===========>>" + t.status + "  code=======>" + t.responsecode)
                        when (t.status) {
                            Status.SUCCESS -> {
                                val responseJson = JSONObject(t.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))

                                // toInt throws NumberFormatException if cart_quantity is not
                                // whole-number text, including an empty string.
                                var cartQuantity = arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).optString("cart_quantity").toInt()
                                // Example: stored "2" becomes "3" for plus and "1" for minus. Any
                                // other type leaves "2", but the product is still saved and
                                // redrawn.
                                if (type.equals("plus")) {

                                    cartQuantity = cartQuantity + 1
                                    arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos)
                                        .optJSONArray("cart").optJSONObject(0).put("cart_quantity", cartQuantity.toString())
                                }
                                if (type.equals("minus")) {
                                    arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos)
                                        .optJSONArray("cart").optJSONObject(0)
                                        .put("cart_quantity", (cartQuantity - 1).toString())
                                }
                                // Same write-back and save under recommended_product as in
                                // add_cart.
                                recommendJsonarray.put(indexOfProduct(recommendJsonarray, arrRecommendList[position]), arrRecommendList[position])
                                mySharedPreferance.savePreferancce(
                                    mySharedPreferance.recommended_product,
                                    recommendJsonarray.toString()
                                )
                                groceryRecommendAdapter.notifyItemChanged(position)

                                (activity as DashBoardActivity).showCartCount(
                                    responseJson.optString("cart_count")
                                )

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(t.message.toString())
                            }

                            else -> {

                            }
                        }
                    }
                }

            })
    }


    /**
     * Deletes cart line cartId for a recommended product.
     */
    private fun delete_cart(cartId: String, position: Int, vPos: Int) {

        // Only the token and cart_id are sent. Product and variant are used just to update local
        // state on success.
        val params: HashMap<String, String> = HashMap()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["cart_id"] = cartId
        val usertoken = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)

        (activity as DashBoardActivity).viewModel.delete_cart(params)
            .observe(this, object : Observer<Resource<Any?>> {
                override fun onChanged(t: Resource<Any?>?) {
                    if (t != null) {
                        System.out.println("data===================>>" + t.data + "   status===========>>" + t.status + "  code=======>" + t.responsecode)
                        when (t.status) {
                            Status.SUCCESS -> {
                                val responseJson = JSONObject(t.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))
                                // The cart entry stays in place with quantity "0" and its old
                                // cart_id rather than being removed.
                                arrRecommendList[position].optJSONArray("variant").optJSONObject(vPos).optJSONArray("cart")
                                    .optJSONObject(0).put("cart_quantity", "0")
                                recommendJsonarray.put(indexOfProduct(recommendJsonarray, arrRecommendList[position]), arrRecommendList[position])
                                mySharedPreferance.savePreferancce(
                                    mySharedPreferance.recommended_product,
                                    recommendJsonarray.toString()
                                )
                                groceryRecommendAdapter.notifyItemChanged(position)

                                (activity as DashBoardActivity).showCartCount(
                                    responseJson.optString("cart_count")
                                )

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(t.message.toString())
                            }

                            else -> {

                            }
                        }
                    }
                }

            })
    }


    /***
     * New Arrival Item Click
     */

    override fun OnItemClick(
        variantarray: JSONArray,
        product_name: String,
        position: Int,
        p_var_id: String,
        call: String,
    ) {

        // Same chooser flow as for recommended products, but the isShow flags land on
        // arrNewArraivalList and the new-arrival row is redrawn.
        var otherFragment =
            AvailableQuantitesDialogFragment(variantarray, product_name)
        otherFragment.setOnItemClickListener(object : AvailableQuantitesDialogFragment.OnItemClickListener {
            override fun OnItemClick(ids: String, variant_type: String, discoun: String, data: String) {


                // The variants among the chosen comma-separated ids get isShow true, all others
                // false. If there is no match, every flag is false.
                var varaintLength = arrNewArraivalList[position].optJSONArray("variant").length()
                for (i in 0 until varaintLength) {
                    if (ids.split(",").contains(arrNewArraivalList[position].optJSONArray("variant")
                            .optJSONObject(i).optString("product_variant_id"))
                    ) {
                        arrNewArraivalList[position].optJSONArray("variant").optJSONObject(i).put("isShow", true)
                    } else {
                        arrNewArraivalList[position].optJSONArray("variant").optJSONObject(i).put("isShow", false)
                    }
                }
                groceryNewArrivalsAdapter.notifyItemChanged(position)
            }

        })

        // Shown in the parent fragment manager, so the fragment must be attached, as for the
        // recommended chooser.
        var fragmentManager = getFragmentManager()
        otherFragment.show(fragmentManager!!, "AvailableQuantitesDialogFragment")


    }

    override fun OnProductItemClick(data: JSONObject, name: String, position: Int, call: String) {
        // As with recommended products, the dialog is built from the listed product at position.
        var dataitem = arrNewArraivalList.get(position)
        var otherFragment =
            ProductDetailsDialogFragment(dataitem, position)
        otherFragment.setOnItemClickListener(object : ProductDetailsDialogFragment.OnItemClickListener {
            // Replaces cart entry 0 of the variant whose product_variant_id matches vdata's. The
            // product is then written into newarrivalJsonarray at the index indexOfProduct finds
            // and saved as new_arrival_product.
            override fun OnItemClick(vdata: String, positio: Int) {
                val vdataObject = JSONObject(vdata)
                println("match data====================>"+arrNewArraivalList[position].optJSONArray("variant"))
                var varaintLength = arrNewArraivalList[position].optJSONArray("variant").length()
                for (i in 0 until varaintLength) {

                    println("match data====================>"+arrNewArraivalList[position].optJSONArray("variant")
                        .optJSONObject(i).optString("product_variant_id"))

                    if (arrNewArraivalList[position].optJSONArray("variant")
                            .optJSONObject(i).optString("product_variant_id").equals(vdataObject.optString("product_variant_id"))
                    ) {
                        println("match data====================>"+vdataObject.optJSONArray("cart").optJSONObject(0))
                        arrNewArraivalList[position].optJSONArray("variant")
                            .optJSONObject(i).optJSONArray("cart")
                            .put(0, vdataObject.optJSONArray("cart").optJSONObject(0))
                        // Example: with newarrivalJsonarray [X blocked, Y, Z] the list is [Y, Z].
                        // Position 1 is Z, which indexOfProduct finds at index 2.
                        newarrivalJsonarray.put(indexOfProduct(newarrivalJsonarray, arrNewArraivalList[position]), arrNewArraivalList[position])
                        mySharedPreferance.savePreferancce(
                            mySharedPreferance.new_arrival_product,
                            newarrivalJsonarray.toString()
                        )
                    }
                }
                groceryNewArrivalsAdapter.notifyItemChanged(position)
            }

            // Same favorite update as for recommended products, applied to the new-arrival list
            // and adapter.
            override fun OnFavItemClick(fav_data: String, wishlistId: String) {
                println("OnFavItemClick================>>>>>>>"+fav_data)
                arrNewArraivalList.get(position).put("is_favorite",fav_data)
                arrNewArraivalList.get(position).put("wishlist_id",wishlistId)
                groceryNewArrivalsAdapter.notifyItemChanged(position)
            }
        })

        // Child fragment manager, as for the recommended details dialog.
        var childfragmentmanager = getChildFragmentManager()
        otherFragment.show(childfragmentmanager, "ProductDetailsDialogFragment")

    }

    override fun OnCartItemClick(quant: String, type: String, position: Int, v_pos: Int, call: String) {
        // Same split as the recommended version: "add" goes to add_cart_new_arrival, and every
        // other type goes to update_cart_new_arrival.
        if (type.equals("add")) {
            /***
             * add cart Service
             */
            add_cart_new_arrival(quant, position, v_pos)

        } else {
            /***
             * Update Cart Service
             */
            update_cart_new_arrival(quant, type, position, v_pos)
        }
    }

    override fun OnDeleteItemClick(cartId: String, data: String, position: Int, v_pos: Int, call: String) {
        delete_cart_newarrival(cartId, position, v_pos)
    }


    /**
     * Deletes cart line cartId for a new arrival. On success cart entry 0 of variant vPos shows "0".
     */
    private fun delete_cart_newarrival(cartId: String, position: Int, vPos: Int) {
        // Same request as delete_cart. Only the list, cached array and preference key updated on
        // success differ.
        val params: HashMap<String, String> = HashMap()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["cart_id"] = cartId
        val usertoken = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)

        (activity as DashBoardActivity).viewModel.delete_cart(params)
            .observe(this, object : Observer<Resource<Any?>> {
                override fun onChanged(t: Resource<Any?>?) {
                    if (t != null) {
                        System.out.println("data===================>>" + t.data + "   status===========>>" + t.status + "  code=======>" + t.responsecode)
                        when (t.status) {
                            Status.SUCCESS -> {
                                val responseJson = JSONObject(t.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))
                                // Only the quantity changes; the cart entry and its cart_id are
                                // kept.
                                arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).put("cart_quantity", "0")
                                newarrivalJsonarray.put(indexOfProduct(newarrivalJsonarray, arrNewArraivalList[position]), arrNewArraivalList[position])
                                mySharedPreferance.savePreferancce(
                                    mySharedPreferance.new_arrival_product,
                                    newarrivalJsonarray.toString()
                                )
                                groceryNewArrivalsAdapter.notifyItemChanged(position)

                                (activity as DashBoardActivity).showCartCount(
                                    responseJson.optString("cart_count")
                                )

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(t.message.toString())
                            }

                            else -> {

                            }
                        }
                    }
                }

            })
    }

    /**
     * Mirror of add_cart for the new-arrival list, with the same request fields. On success, cart
     * entry 0 of variant vPos gets quantity "1" and the response's cart_id before
     * newarrivalJsonarray is saved.
     */
    private fun add_cart_new_arrival(quantity: String, position: Int, vPos: Int) {
        val params: HashMap<String, String> = HashMap()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        var product_id = arrNewArraivalList[position].optString("product_id")
        params["product_id"] = product_id
        params["quantity"] = quantity
        var vendor_id = arrNewArraivalList[position].optString("vendor_id")
        params["vendor_id"] = vendor_id
        var product_variant_id =
            arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos).optString("product_variant_id")
        params["product_variant_id"] = product_variant_id
        System.out.println("hashmap===================>"+(params - "token"))

        (activity as DashBoardActivity).viewModel.addtoCartProduct(params)
            .observe(this, object : Observer<Resource<Any?>> {
                override fun onChanged(t: Resource<Any?>?) {
                    if (t != null) {
                        System.out.println("data===================>>" + t.data + "   status===========>>" + t.status + "  code=======>" + t.responsecode)
                        when (t.status) {
                            Status.SUCCESS -> {
                                val responseJson = JSONObject(t.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))

                                arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).put("cart_quantity", "1")
                                arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0)
                                    .put("cart_id", responseJson.optString("cart_id"))

                                // Saved under new_arrival_product, so the next build of this
                                // screen reads the updated cart state.
                                newarrivalJsonarray.put(indexOfProduct(newarrivalJsonarray, arrNewArraivalList[position]), arrNewArraivalList[position])
                                mySharedPreferance.savePreferancce(
                                    mySharedPreferance.new_arrival_product,
                                    newarrivalJsonarray.toString()
                                )
                                groceryNewArrivalsAdapter.notifyItemChanged(position)

                                (activity as DashBoardActivity).showCartCount(
                                    responseJson.optString("cart_count")
                                )

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(t.message.toString())
                            }

                            else -> {

                            }
                        }
                    }
                }

            })
    }


    /**
     * Mirror of update_cart for new arrivals: it sends cart_id from cart entry 0, and on success
     * moves the local count by one for "plus" or "minus".
     */
    private fun update_cart_new_arrival(quantity: String, type: String, position: Int, vPos: Int) {
        val params: HashMap<String, String> = HashMap()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        var product_id = arrNewArraivalList[position].optString("product_id")
        params["product_id"] = product_id
        params["quantity"] = quantity
        var product_variant_id =
            arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos).optString("product_variant_id")
        params["product_variant_id"] = product_variant_id
        var vendor_id = arrNewArraivalList[position].optString("vendor_id")
        params["vendor_id"] = vendor_id
        params["cart_id"] = arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
            .optJSONArray("cart").optJSONObject(0).optString("cart_id")

        System.out.println("hashmap===================>"+(params - "token"))

        (activity as DashBoardActivity).viewModel.updateCartProduct(params)
            .observe(this, object : Observer<Resource<Any?>> {
                override fun onChanged(t: Resource<Any?>?) {
                    if (t != null) {
                        System.out.println("data===================>>" + t.data + "   status===========>>" + t.status + "  code=======>" + t.responsecode)
                        when (t.status) {
                            Status.SUCCESS -> {
                                val responseJson = JSONObject(t.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))

                                // Example: "5" becomes "6" for plus or "4" for minus. Text that is
                                // not a whole number throws NumberFormatException here.
                                var cartQuantity = arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).optString("cart_quantity").toInt()
                                if (type.equals("plus")) {

                                    cartQuantity = cartQuantity + 1
                                    arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
                                        .optJSONArray("cart").optJSONObject(0).put("cart_quantity", cartQuantity.toString())
                                }
                                if (type.equals("minus")) {
                                    arrNewArraivalList[position].optJSONArray("variant").optJSONObject(vPos)
                                        .optJSONArray("cart").optJSONObject(0)
                                        .put("cart_quantity", (cartQuantity - 1).toString())
                                }
                                newarrivalJsonarray.put(indexOfProduct(newarrivalJsonarray, arrNewArraivalList[position]), arrNewArraivalList[position])
                                mySharedPreferance.savePreferancce(
                                    mySharedPreferance.new_arrival_product,
                                    newarrivalJsonarray.toString()
                                )
                                groceryNewArrivalsAdapter.notifyItemChanged(position)

                                (activity as DashBoardActivity).showCartCount(
                                    responseJson.optString("cart_count")
                                )

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(t.message.toString())
                            }

                            else -> {

                            }
                        }
                    }
                }

            })
    }

    /** Where the product stands in the full cached array, which still holds the blocked products the lists leave out. */
    private fun indexOfProduct(array: JSONArray, product: JSONObject) =
        (0 until array.length()).first { array.optJSONObject(it).optString("product_id") == product.optString("product_id") }
}

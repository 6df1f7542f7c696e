/*
 * Shows a paged, filterable and searchable product list inside DashBoardActivity, and lets the
 * user change cart quantities for each product variant. Each product request is built from the
 * "total_data" argument JSON plus the current brand, price range, search text and page. It goes
 * through the activity's view model, and the reply fills arrProductList, which the adapter shares
 * by reference. Page resets to 1 on start, search, filter change and retry, and the adapter's
 * paginate callback moves it forward. Dialog callbacks and cart replies change the product JSON
 * objects in that list in place and then redraw only the touched row.
 */
package com.quavedor.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.ProductListAdapter
import com.quavedor.dialogfragment.AvailableQuantitesDialogFragment
import com.quavedor.dialogfragment.FilterDialogFragment
import com.quavedor.dialogfragment.ProductDetailsDialogFragment
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import kotlinx.android.synthetic.main.fragment_product_list.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the adapter's click listener, so item, product, cart and delete taps from rows come back
 * through the overrides below, each with the row position.
 */
class ProductListFragment : Fragment(), ProductListAdapter.OnItemClickListener {
    internal lateinit var mySharedPreferance: MySharedPreferance
    /**
     * The adapter is given this same list object. Clearing or adding here, followed by a notify
     * call, is what changes the rows on screen. Each element is one product JSON object whose
     * "variant" array is edited in place.
     */
    internal lateinit var arrProductList: ArrayList<JSONObject>
    internal lateinit var productListAdapter: ProductListAdapter
    /**
     * Parsed once from the "total_data" argument. It supplies the category ids and the featured
     * and arrival flags sent with every product request.
     */
    internal lateinit var jsondata: JSONObject
    /**
     * 1-based page number sent as page_no. A value of 1 means the reply replaces the list, and any
     * higher value means it is appended.
     */
    internal var page: Int = 1
    /**
     * An empty brand id is sent as an empty brand filter. Prices are kept as strings and sent to
     * the server as they are.
     */
    var brand_id: String = ""
    var minimum_price: String = "0"
    var maximum_price: String = "9999999"
    internal var search_value: String = ""
    /**
     * Read from the arguments and sent unchanged with every product request.
     */
    var product_id: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_product_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1","")
        mySharedPreferance = MySharedPreferance(requireActivity())
        // The list is created before the adapter, so the adapter holds this exact instance. Later
        // clears and adds stay visible to it.
        arrProductList = ArrayList<JSONObject>()
        productListAdapter =
            ProductListAdapter(requireContext(), arrProductList!!)
        val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rv_product.setItemAnimator(DefaultItemAnimator())
        rv_product.setLayoutManager(linearLayoutManager)
        rv_product.setAdapter(productListAdapter)
        // Routes row callbacks to OnItemClick, OnProductItemClick, OnCartItemClick and
        // OnDeleteItemClick below.
        productListAdapter.setOnItemClickListener(this)

        ll_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var filterDialogFragment: FilterDialogFragment = FilterDialogFragment()
                filterDialogFragment!!.setOnItemClickListener(object : FilterDialogFragment.OnItemClickListener {
                    // The dialog returns the chosen brand and price bounds. They replace the
                    // current filter, and the page is reset to 1 so the reply clears the list
                    // instead of appending to it.
                    override fun OnItemClick(b_id: String, min: String, max: String, position: Int) {
                        brand_id = b_id
                        println("brand=======================>>" + b_id + "min" + min + "max" + max)
                        minimum_price = min
                        maximum_price = max

                        // Only the price bounds are persisted here. The brand is persisted only
                        // when it arrives through the arguments.
                        mySharedPreferance.savePreferancce(mySharedPreferance.min_price, minimum_price!!)
                        mySharedPreferance.savePreferancce(mySharedPreferance.max_price, maximum_price!!)
                        page = 1

                        product_list()
                    }

                })
                filterDialogFragment!!.show(fragmentManager!!, "FilterDialogFragment")

            }
        }

        )


        tv_category.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.ALL_CATEGORY_FRAGMENT)
            }
        }

        )

        iv_notification.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
            }
        })


        // The filter starts from its defaults on each view creation. The brand is then overwritten
        // from the arguments on the next lines.
        brand_id = ""
        minimum_price = "0"
        maximum_price = "99999999"

        // Requires an arguments bundle holding a JSON string under "total_data". The !! throws
        // when there are no arguments.
        jsondata = JSONObject(arguments!!.getString("total_data"))
        // optString yields an empty string for a missing key, so an absent brand, search or
        // product id is sent as an empty value.
        brand_id = jsondata.optString("brand_id")
        search_value = jsondata.optString("search") ?: ""
        product_id = jsondata.optString("product_id") ?: ""

        // Only a non-empty brand from the arguments is saved under filter_brand_id.
        if (!brand_id.equals("")) {
            mySharedPreferance.savePreferancce(mySharedPreferance.filter_brand_id, brand_id)
        }

        // All three state panels start hidden. The LOADING branch shows the progress panel, and
        // offline checks show the no-internet panel.
        rr_progress.setVisibility(View.GONE)
        rl_no_data.setVisibility(View.GONE)
        rr_no_internet.setVisibility(View.GONE)



        // The pp view spins around its vertical axis, one full turn every 5000 ms, repeating
        // forever, easing in and out on each turn.
        var rotationAnimator: ObjectAnimator = ObjectAnimator.ofFloat(pp, "rotationY", 0f, 360f)

        rotationAnimator.duration = 5000
        rotationAnimator.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator.interpolator = AccelerateDecelerateInterpolator()
        rotationAnimator.start()

        page = 1

        // The adapter calls get when it wants more rows. The position argument is not used here.
        // When offline, only a toast is shown and page is not advanced.
        productListAdapter.paginate(object : ProductListAdapter.UpdateData {
            override fun get(position: Int) {
                if ((activity as DashBoardActivity).isInternetActive()) {
                    // For example, page 2 becomes 3 and the request asks for products 57 to 84 at
                    // 28 per page.
                    page = page + 1
                    product_list()
                } else {

                    (activity as DashBoardActivity).shocustomtoastmessage("No Internet Connection!!")
                }
            }
        })

        // Every scroll re-arms the adapter's paging: disabled while the list is empty, enabled
        // otherwise. Each SUCCESS or ERROR reply turns it off again until the next scroll.
        rv_product.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (arrProductList!!.size == 0) {
                    println("size of arraylist")
                    productListAdapter.updateAgain(false)
                } else {
                    println("size of arraylist check")
                    productListAdapter.updateAgain(true)
                }
            }
        })



        //   search View
        edt_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Only the Done action starts a search. Returning true consumes it, and returning
                // false lets other actions take their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ((activity as DashBoardActivity).isInternetActive()) {
                        page = 1
                        // Surrounding spaces are dropped, so "  shoes " is sent as "shoes". The
                        // brand and price filters stay as they are.
                        search_value = edt_search.text.toString().trim()
                        product_list()
                    } else {
                        // When offline, only the no-internet panel is shown and the current list
                        // stays.
                        rr_progress.setVisibility(View.GONE)
                        rl_no_data.setVisibility(View.GONE)
                        rr_no_internet.setVisibility(View.VISIBLE)
                    }
                    return true
                }
                return false

            }
        })

        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Only an emptied field triggers a reload from page 1, dropping the search term.
                // Typed text waits for the Done action above.
                if (editable.toString().length == 0) {
                    if ((activity as DashBoardActivity).isInternetActive()) {
                        page = 1
                        search_value = ""
                        product_list()
                    } else {
                        rr_progress.setVisibility(View.GONE)
                        rl_no_data.setVisibility(View.GONE)
                        rr_no_internet.setVisibility(View.VISIBLE)
                    }
                }
            }
        })


        // Retry reloads from page 1 and keeps the current search text and filters.
        tv_retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!(activity as DashBoardActivity).isInternetActive()) {
                    (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
                } else {
                    page = 1
                    product_list()
                }
            }

        })


    }

    /**
     * Sends one page request with the current filter state and observes the reply with this
     * fragment as lifecycle owner. It relies on jsondata, mySharedPreferance and the adapter being
     * set in onViewCreated.
     */
    fun product_list() {
        // Turns on the adapter's loader before the request. The SUCCESS and ERROR branches turn it
        // off.
        productListAdapter.loader(true)
        var hashMap: HashMap<String, String> = HashMap<String, String>()
        hashMap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        // Category ids come from the arguments JSON. Missing keys are sent as empty strings.
        hashMap.put("level_1_category_id", jsondata.optString("parent_category_id"))
        hashMap.put("level_2_category_id", jsondata.optString("category_id"))
        hashMap.put("brand_id", brand_id!!)
        hashMap.put("min_price", minimum_price)
        hashMap.put("max_price", maximum_price)
        // Every request asks for a fixed 28 products. page_no is 1-based and reset to 1 by a
        // search, filter change, retry or start.
        hashMap.put("chunk_size", "28")
        hashMap.put("page_no", "" + page)
        hashMap.put("product_id", product_id)
        hashMap.put("search", search_value)
        hashMap.put("is_featured", jsondata.optString("isfeatured"))
        hashMap.put("is_arrival", jsondata.optString("isArrival"))
        // Logs the request with the token filtered out.
        println("hashmap===================>" + hashMap.filterKeys { it != "token" })


        (activity as DashBoardActivity).viewModel.getProduct(hashMap)
            .observe(this, object : Observer<Resource<Any>> {
                override fun onChanged(resource: Resource<Any>?) {
                    if (resource != null) {
                        println(
                            "data===================>>" + resource.data +
                                    "   status===========>>" + resource.status
                                    + "  code=======>" + resource.responsecode
                        )
                        when (resource.status) {
                            Status.SUCCESS -> {
                                // Both success and error turn off the loader and paging. Paging is
                                // turned back on by the scroll listener.
                                productListAdapter.loader(false)
                                productListAdapter.updateAgain(false)
                                var responseJson: JSONObject = JSONObject(resource.data.toString())
                                if (resource.data != null) {
                                    // Page 1 replaces the list. Later pages are appended after the
                                    // rows already loaded.
                                    if (page == 1) {
                                        arrProductList.clear()
                                    }

                                    try {
                                        // The image base URL from the reply is stored under
                                        // product_image_path on every successful page.
                                        mySharedPreferance.savePreferancce(
                                            mySharedPreferance.product_image_path,
                                            responseJson.optString("image_base_url")
                                        )
                                        // Only products whose is_blocked is exactly "0" are kept,
                                        // and a missing value is dropped too. For example, 28
                                        // returned with 3 blocked adds 25 rows.
                                        for (i in 0 until responseJson.optJSONArray("product").length()) {
                                            if (responseJson.optJSONArray("product").getJSONObject(i)
                                                    .optString("is_blocked").equals("0")
                                            ) {
                                                arrProductList!!.add(
                                                    responseJson.optJSONArray("product").getJSONObject(i)
                                                )
                                            }

                                        }


                                        productListAdapter.notifyDataSetChanged()
                                        rr_progress.setVisibility(View.GONE)
                                        rr_no_internet.setVisibility(View.GONE)
                                        // The count is the number of rows loaded so far, not a
                                        // server total. For example, two pages of 28 unblocked
                                        // products each show "56 Item(s)".
                                        tv_total_item.setText(arrProductList.size.toString() + " Item(s)")

                                        rl_no_data.setVisibility(View.GONE)


                                        // The no-data panel and the server message appear only for
                                        // an empty first page. An empty later page leaves the
                                        // loaded rows and hides the panel.
                                        if (page == 1 && arrProductList!!.size == 0) {
                                            rl_no_data.setVisibility(View.VISIBLE)
                                            (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))
                                        }


                                    } catch (e: Exception) {
                                        // Any exception while reading the reply stops the loader
                                        // and paging. Rows added before the failure stay in the
                                        // list.
                                        productListAdapter.loader(false)
                                        productListAdapter.updateAgain(false)
                                        e.printStackTrace()
                                    }
                                }

                            }

                            Status.ERROR -> {
                                productListAdapter.loader(false)
                                productListAdapter.updateAgain(false)
                                // A failed next page is asked for again on a later scroll.
                                if (page > 1) page = page - 1
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                            }
                            // Shows the progress panel while the request runs. The success path
                            // hides it again.
                            Status.LOADING -> {

                                rr_progress.setVisibility(View.VISIBLE)

                            }
                        }
                    }
                }
            })
    }

    /**
     * Opens the variant picker for the tapped product. The picker is given the product's variant
     * array and name.
     */
    override fun OnItemClick(variantarray: JSONArray, product_name: String, position: Int, p_var_id: String) {
        var availableQuantitesDialogFragment: AvailableQuantitesDialogFragment =
            AvailableQuantitesDialogFragment(variantarray, product_name)
        availableQuantitesDialogFragment!!.setOnItemClickListener(object :
            AvailableQuantitesDialogFragment.OnItemClickListener {
            override fun OnItemClick(ids: String, variant_type: String, discoun: String, data: String) {
                // Each variant whose id is among the dialog's comma-separated choices gets isShow
                // true and all others false. If no id matches, every variant ends up hidden.
                for (i in 0 until arrProductList.get(position).optJSONArray("variant").length()) {
                    // Matching is exact against each comma-separated id. For example, ids "12,15"
                    // shows the variants with product_variant_id 12 and 15 and hides the rest.
                    if (ids.split(",").contains(arrProductList.get(position).optJSONArray("variant").optJSONObject(i)
                            .optString("product_variant_id"))
                    ) {
                        arrProductList.get(position).optJSONArray("variant").optJSONObject(i).put("isShow", true)
                    } else {
                        arrProductList.get(position).optJSONArray("variant").optJSONObject(i).put("isShow", false)
                    }
                }

                // Only the tapped row is rebound, which picks up the new isShow flags.
                productListAdapter.notifyItemChanged(position)
            }
        })
        availableQuantitesDialogFragment!!.show(
            fragmentManager!!,
            "AvailableQuantitesDialogFragment"
        )

    }

    /**
     * The details dialog is built from the list entry at position, so it sees the same JSON object
     * the row shows.
     */
    override fun OnProductItemClick(data: JSONObject, name: String, position: Int) {
        var productDetailsDialogFragment: ProductDetailsDialogFragment =
            ProductDetailsDialogFragment(arrProductList.get(position), position)
        productDetailsDialogFragment!!.setOnItemClickListener(object :
            ProductDetailsDialogFragment.OnItemClickListener {
            override fun OnItemClick(vdata: String, itemPosition: Int) {
                // vdata is the JSON text of one variant. The list variant with the same
                // product_variant_id gets its first cart entry replaced by the dialog's first cart
                // entry.
                var data = JSONObject(vdata)
                println("match data====================>" + arrProductList.get(position).optJSONArray("variant"))
                for (i in 0 until arrProductList.get(position).optJSONArray("variant").length()) {
                    println(
                        "match data====================>" + arrProductList.get(position).optJSONArray("variant")
                            .optJSONObject(i).optString("product_variant_id")
                    )
                    if (arrProductList.get(position).optJSONArray("variant").optJSONObject(i)
                            .optString("product_variant_id").equals(data.optString("product_variant_id"))
                    ) {
                        println("match data====================>" + data.optJSONArray("cart").optJSONObject(0))
                        // put(0, …) overwrites index 0 of that variant's cart array rather than
                        // inserting.
                        arrProductList.get(position).optJSONArray("variant").optJSONObject(i).optJSONArray("cart")
                            .put(0, data.optJSONArray("cart").optJSONObject(0))

                    }
                }
                productListAdapter.notifyItemChanged(position)
            }

            override fun OnFavItemClick(fav_data: String, wishlistId: String) {
                println("OnFavItemClick================>>>>>>>" + fav_data)
                // The favourite flag and wishlist id are stored exactly as the dialog returns
                // them, then the row is redrawn.
                arrProductList.get(position).put("is_favorite", fav_data)
                arrProductList.get(position).put("wishlist_id", wishlistId)
                productListAdapter.notifyItemChanged(position)
            }

        })
        // Shown through childFragmentManager, so it belongs to this fragment. The other dialogs
        // use fragmentManager.
        productDetailsDialogFragment!!.show(
            childFragmentManager!!,
            "ProductDetailsDialogFragment"
        )
    }

    /**
     * When online, a type of "add" creates a cart entry. Any other type goes to update_cart, which
     * changes the local count only for "plus" or "minus".
     */
    override fun OnCartItemClick(quant: String, type: String, position: Int, v_pos: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        } else {
            if (type.equals("add")) {
                add_cart(quant, position, v_pos)
            } else {
                update_cart(quant, type, position, v_pos)
            }
        }
    }

    /**
     * The id passed here is the cart id that delete_cart sends. The data argument is not used.
     */
    override fun OnDeleteItemClick(id: String, data: String, position: Int, v_pos: Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        } else {
            delete_cart(id, position, v_pos)
        }
    }


    /* --------------------------------Add to Cart------------------------------------*/

    private fun add_cart(quantity: String, position: Int, vPos: Int) {
        // The loader is turned off in both the SUCCESS and ERROR branches.
        productListAdapter.loader(true)
        var hashMap: HashMap<String, String> = HashMap<String, String>()
        hashMap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        // Product and vendor come from the product row. The variant id comes from index vPos of
        // its variant array.
        hashMap.put("product_id", arrProductList.get(position).optString("product_id"))
        hashMap.put("quantity", quantity)
        hashMap.put("vendor_id", arrProductList.get(position).optString("vendor_id"))
        hashMap.put(
            "product_variant_id",
            arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos).optString("product_variant_id")
        )
        println("hashmap===================>" + hashMap.filterKeys { it != "token" })
        (activity as DashBoardActivity).viewModel.addtoCartProduct(hashMap)
            .observe(this, object : Observer<Resource<Any>> {
                override fun onChanged(resource: Resource<Any>?) {
                    if (resource != null) {
                        println(
                            "data===================>>" + resource.data +
                                    "   status===========>>" + resource.status
                                    + "  code=======>" + resource.responsecode
                        )
                        when (resource.status) {
                            Status.SUCCESS -> {
                                var responseJson: JSONObject = JSONObject(resource.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))
                                // After a successful add, the variant's first cart entry is set to
                                // quantity "1" and stores the cart_id from the reply. update_cart
                                // and delete then read that cart_id.
                                arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).put("cart_quantity", "1")
                                arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0)
                                    .put("cart_id", responseJson.optString("cart_id"))
                                productListAdapter.notifyItemChanged(position)
                                productListAdapter.loader(false)
                                rr_progress.setVisibility(View.GONE)
                                (activity as DashBoardActivity).showCartCount(responseJson.optString("cart_count"))

                            }

                            Status.ERROR -> {
                                productListAdapter.loader(false)
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                                rr_progress.setVisibility(View.GONE)
                            }
                            Status.LOADING -> {
                                rr_progress.setVisibility(View.VISIBLE)

                            }
                        }
                    }
                }
            })
    }

    /**
     * Needs a cart_id already stored in the variant's first cart entry, either from add_cart or
     * from the product data.
     */
    private fun update_cart(quantity: String, type: String, position: Int, vPos: Int) {
        var hashMap: HashMap<String, String> = HashMap<String, String>()
        hashMap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        hashMap.put("product_id", arrProductList.get(position).optString("product_id"))
        hashMap.put("quantity", quantity)
        hashMap.put(
            "product_variant_id",
            arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos).optString("product_variant_id")
        )
        hashMap.put("vendor_id", arrProductList.get(position).optString("vendor_id"))
        // The cart id is read from index 0 of the variant's cart array, the same slot that
        // add_cart and the details dialog write.
        hashMap.put(
            "cart_id",
            arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos).optJSONArray("cart")
                .optJSONObject(0).optString("cart_id")
        )
        println("hashmap===================>" + hashMap.filterKeys { it != "token" })

        (activity as DashBoardActivity).viewModel.updateCartProduct(hashMap)
            .observe(this, object : Observer<Resource<Any>> {
                override fun onChanged(resource: Resource<Any>?) {
                    if (resource != null) {
                        println(
                            "data===================>>" + resource.data +
                                    "   status===========>>" + resource.status
                                    + "  code=======>" + resource.responsecode
                        )
                        when (resource.status) {
                            Status.SUCCESS -> {
                                var responseJson: JSONObject = JSONObject(resource.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))
                                // The stored cart_quantity must be an integer string, or parseInt
                                // throws here inside the observer.
                                var cartQuantity: Int = Integer.parseInt(
                                    arrProductList.get(position).optJSONArray("variant")
                                        .optJSONObject(vPos).optJSONArray("cart").optJSONObject(0)
                                        .optString("cart_quantity")
                                )

                                // The local count moves by one per reply, for example "3" becomes
                                // "4" for plus and "2" for minus. Any other type leaves it
                                // unchanged but still redraws the row.
                                if (type.equals("plus")) {
                                    cartQuantity = cartQuantity + 1
                                    arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos)
                                        .optJSONArray("cart").optJSONObject(0).put("cart_quantity", cartQuantity.toString())
                                }

                                if (type.equals("minus")) {
                                    cartQuantity = cartQuantity - 1
                                    arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos)
                                        .optJSONArray("cart").optJSONObject(0).put("cart_quantity", cartQuantity.toString())
                                }
                                productListAdapter.notifyItemChanged(position)
                                rr_progress.setVisibility(View.GONE)
                                (activity as DashBoardActivity).showCartCount(responseJson.optString("cart_count"))

                            }

                            // On error the local quantity stays as it was and only the progress
                            // panel is hidden.
                            Status.ERROR -> {
                                rr_progress.setVisibility(View.GONE)
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                            }
                            Status.LOADING -> {
                                rr_progress.setVisibility(View.VISIBLE)

                            }
                        }
                    }
                }
            })
    }

    /* --------------------------------Delete to Cart------------------------------------*/

    private fun delete_cart(cart_id: String, position: Int, vPos: Int) {
        var hashMap: HashMap<String, String> = HashMap<String, String>()
        hashMap.put("token", mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        hashMap.put("cart_id", cart_id)
        mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)
        (activity as DashBoardActivity).viewModel.delete_cart(hashMap)
            .observe(this, object : Observer<Resource<Any>> {
                override fun onChanged(resource: Resource<Any>?) {
                    if (resource != null) {
                        println(
                            "data===================>>" + resource.data +
                                    "   status===========>>" + resource.status
                                    + "  code=======>" + resource.responsecode
                        )
                        when (resource.status) {
                            Status.SUCCESS -> {
                                var responseJson: JSONObject = JSONObject(resource.data.toString())
                                (activity as DashBoardActivity).shocustomtoastmessage(responseJson.optString("message"))
                                // After a successful delete, the variant's first cart entry shows
                                // quantity "0". Its cart_id is left in place.
                                arrProductList.get(position).optJSONArray("variant").optJSONObject(vPos)
                                    .optJSONArray("cart").optJSONObject(0).put("cart_quantity", "0")
                                productListAdapter.notifyItemChanged(position)
                                rr_progress.setVisibility(View.GONE)
                                (activity as DashBoardActivity).showCartCount(responseJson.optString("cart_count"))

                            }
                            Status.ERROR -> {
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())
                                rr_progress.setVisibility(View.GONE)
                            }
                            Status.LOADING -> {
                                rr_progress.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // The saved search text is put back into the field. A fresh load from page 1 then runs on
        // every start, so returning to this screen refreshes the list.
        edt_search.setText(search_value)
        if ((activity as DashBoardActivity).isInternetActive()) {
            page = 1
            product_list()
        } else {
            // When offline at start, no request is made and the no-internet panel with its retry
            // button is shown.
            rr_progress.setVisibility(View.GONE)
            rl_no_data.setVisibility(View.GONE)
            rr_no_internet.setVisibility(View.VISIBLE)
        }
    }

}

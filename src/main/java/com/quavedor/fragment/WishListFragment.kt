/*
 * Shows the user's wish list in a RecyclerView and lets them change cart quantities for each
 * product variant, with every request going through the host DashBoardActivity's viewModel.
 * onViewCreated builds the adapter over arrProductList and wires the filter, search, retry, paging
 * and scroll listeners, and onStart triggers the first fetch or shows the no-internet view.
 * product_list rebuilds arrProductList from the response, keeping only products that are not
 * blocked. The cart callbacks change a variant's first cart entry in place after the server
 * confirms, then redraw that one row. Every handler casts activity to DashBoardActivity, so the
 * fragment must be hosted there.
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.WishListAdapter
import com.quavedor.dialogfragment.AvailableQuantitesDialogFragment
import com.quavedor.dialogfragment.FilterDialogFragment
import com.quavedor.dialogfragment.ProductDetailsDialogFragment
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance

import kotlinx.android.synthetic.main.fragment_wish_list.*

import org.json.JSONArray
import org.json.JSONObject

class WishListFragment : Fragment(),WishListAdapter.OnItemClickListener{
    /**
     * Created in onViewCreated. Because it is lateinit, any callback that reaches it before then
     * throws.
     */
    internal lateinit var productListAdapter: WishListAdapter

    /**
     * One JSONObject per product row. product_list rebuilds it and the cart callbacks edit it in
     * place, and the positions the adapter reports index into it.
     */
    internal lateinit var arrProductList : ArrayList<JSONObject>

    /**
     * Holds the access token sent with every request, the saved price range and the image base
     * path from the last response.
     */
    internal lateinit var mySharedPreferance: MySharedPreferance

     /**
      * Page numbers start at 1. The wish list request sends no page, so every result replaces the list.
      */
     internal var page = 1

    internal lateinit var jsondata : JSONObject
    /**
     * Set from the trimmed search text on IME Done and cleared when the field empties. onStart
     * writes it back into the field.
     */
    internal var search_value = ""


    /**
     * Filter values start as "" for the brand and a range of 0 to 9999999. Only the filter dialog
     * callback changes them.
     */
    var brand_id =""
    var minimum_price ="0"
    var maximum_price ="9999999"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wish_list, container, false)
    }
    /**
     * Order matters here: the preferences and the list must exist before the adapter, and the
     * adapter before the listeners that call product_list. The synthetic view properties can be
     * reached only once the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1","")
        mySharedPreferance = MySharedPreferance(requireActivity())
        arrProductList = ArrayList<JSONObject>()
        productListAdapter = WishListAdapter(requireContext(),arrProductList)
        // Vertical layout in normal order, so row 0 is at the top.
        val manager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        rv_product.itemAnimator = DefaultItemAnimator()
        rv_product.layoutManager = manager
        rv_product.adapter = productListAdapter
        productListAdapter.setOnItemClickListener(this)
        // Each tap creates a new FilterDialogFragment. Its callback stores the chosen brand and
        // price range, then reloads the list.
        ll_filter.setOnClickListener {
            val fragment = FilterDialogFragment()
            fragment.setOnItemClickListener(object : FilterDialogFragment.OnItemClickListener {
                override fun OnItemClick(b_id: String, min: String, max: String, position: Int) {
                    brand_id =b_id
                    println("brand=======================>>"+b_id +"min"+min+"max"+max)
                    minimum_price =min
                    maximum_price =max
                    // The range is written to the preferences under the min_price and max_price
                    // keys, as well as kept in the fields.
                    mySharedPreferance.savePreferancce(mySharedPreferance.min_price,minimum_price)
                    mySharedPreferance.savePreferancce(mySharedPreferance.max_price,maximum_price)
                    // The page is reset along with the filter. The result replaces the list.
                    page =1
                    product_list()

                }

            })
            // The !! requires the fragment to be attached when the filter is tapped.
            fragment.show(fragmentManager!!, "FilterDialogFragment")
        }
        // Category and notification taps hand navigation to the activity, using mFragmentManager
        // constants.
        tv_category.setOnClickListener {
            (activity as DashBoardActivity).callFragment(mFragmentManager.ALL_CATEGORY_FRAGMENT)
        }

        iv_notification.setOnClickListener {
            (activity as DashBoardActivity).callFragment(mFragmentManager.NOTIFICATION_FRAGMENT)
        }
        // All three overlays start hidden. product_list, the search handlers and onStart then
        // choose which one to show.
        rr_progress.visibility = View.GONE
        rl_no_data.visibility = View.GONE
        rr_no_internet.visibility = View.GONE
        // Spins the pp view a full 360 degrees about its Y axis every 5000 ms, without end, easing
        // in and out on each turn.
        val animation: ObjectAnimator = ObjectAnimator.ofFloat(pp, "rotationY", 0.0f, 360f)
        animation.duration = 5000
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
        page =1
        // The adapter calls get when it wants more rows. When offline it shows a toast and sends
        // no request.
        productListAdapter.paginate(object : WishListAdapter.UpdateData {
            override fun get(position: Int) {
                if ((activity as DashBoardActivity).isInternetActive()) {
                    // The server answers the whole list, so this fetch replaces the rows rather than
                    // adding a page.
                    page++
                    product_list()
                } else {
                    (activity as DashBoardActivity).shocustomtoastmessage("No Internet Connection!!")
                }
            }
        })
        // On every scroll the adapter's updateAgain flag follows whether the list has rows, for
        // example 3 rows gives true and 0 rows gives false. product_list sets it false after each
        // response, so the next scroll with rows turns it back on.
        rv_product.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(arrProductList.size==0){
                    println("size of arraylist")
                    productListAdapter.updateAgain(false)
                }else{
                    println("size of arraylist check")
                    productListAdapter.updateAgain(true)
                }

            }
        })
        // Only IME_ACTION_DONE is handled and consumed by returning true. Any other action returns
        // false, so the default handling still runs.
        edt_search.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if ((activity as DashBoardActivity).isInternetActive()) {
                    page =1
                    // Leading and trailing spaces are dropped, so "  shoes " becomes "shoes".
                    search_value = edt_search.text.toString().trim()
                    product_list()
                }else{
                    // When offline, only the no-internet overlay with its retry button is shown.
                    rr_progress.visibility = View.GONE
                    rl_no_data.visibility = View.GONE
                    rr_no_internet.visibility = View.VISIBLE
                }
                return@OnEditorActionListener true
            }
            false
        })
        // Only afterTextChanged acts. The other two callbacks are required by TextWatcher and left
        // empty.
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // "${editable}" turns a null Editable into the text "null", which has length 4, so only
                // a real empty field triggers the reload. Clearing the search resets search_value
                // and fetches again, but page is not reset here.
                if("${editable}".length==0){
                    if ((activity as DashBoardActivity).isInternetActive()) {
                        search_value = ""
                        product_list()
                    }else{
                        rr_progress.visibility = View.GONE
                        rl_no_data.visibility = View.GONE
                        rr_no_internet.visibility = View.VISIBLE
                    }

                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

        })
        // Retry checks the connection again before reloading. When the connection is still down, a
        // toast is shown and the overlays are left as they are.
        tv_retry.setOnClickListener {
            if (!(activity as DashBoardActivity).isInternetActive()) {
                (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
            } else {
                page =1
                product_list()
            }
        }
    }

    /**
     * Requests the wish list with the access token alone. The whole list comes back each time and
     * replaces arrProductList.
     */
    fun product_list() {

        // The adapter's loader is switched on before the request and switched off in the SUCCESS
        // and ERROR branches. LOADING leaves it on.
        productListAdapter.loader(true)
        // The map holds only the token, so the log line, which prints the map without its "token"
        // key, prints an empty map.
        val hashmap = HashMap<String, String>()
        hashmap.put("token", "${mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)}")
        println("hashmap===================>"+(hashmap - "token"))
            (activity as DashBoardActivity).viewModel.getWishList(
                "${mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)}"
            ).observe(this, androidx.lifecycle.Observer {
                // Each call adds a new observer scoped to this fragment's lifecycle. A null
                // emission is ignored.
                if (it != null) {
                    println("data===================>>" + it.data +"   status===========>>"+it.status+"  code=======>"+it.responsecode)

                    // The status picks the branch: SUCCESS fills the list, ERROR shows the message
                    // as a toast and keeps the current rows, and LOADING only shows the progress
                    // overlay.
                    when (it.status) {
                        Status.SUCCESS -> {
                            productListAdapter.loader(false)
                            productListAdapter.updateAgain(false)
                            if (it.data != null) {
                                val responsedata = JSONObject("${it.data}")
                                // The response holds the whole list, so it replaces the rows.
                                arrProductList.clear()
                                try {

                                    // optString gives "" when image_base_url is missing, so the
                                    // saved path is then "".
                                    mySharedPreferance.savePreferancce(
                                        mySharedPreferance.product_image_path, responsedata.optString("image_base_url")
                                    )
                                    // A response without a "product" array throws on length(). The
                                    // catch below handles it, so the list stays as it was after
                                    // the clear.
                                    val data_length = responsedata.optJSONArray("product").length()
                                    // blocked products are left out of the wish list
                                    for (i in 0..data_length - 1) {
                                        // A row is kept only when optString("is_blocked") is
                                        // exactly "0". A numeric 0 also reads as "0", but a
                                        // missing key reads as "" and the product is dropped. For
                                        // example, values "0", "1" and missing keep 1 of 3 rows.
                                        if (responsedata.optJSONArray("product").optJSONObject(i).optString("is_blocked") == "0") {
                                            arrProductList.add(responsedata.optJSONArray("product").optJSONObject(i))
                                        }
                                    }
                                    productListAdapter.notifyDataSetChanged()
                                    rr_progress.visibility =View.GONE
                                    rr_no_internet.visibility =View.GONE
                                    // The count is taken after blocked products are filtered out.
                                    tv_total_item.text ="${arrProductList.size} Item(s)"
                                    rl_no_data.visibility =View.GONE
                                    // The empty view and the server message appear only when the
                                    // list yields nothing.
                                    if (arrProductList.size==0) {
                                        rl_no_data.visibility =View.VISIBLE
                                        (activity as DashBoardActivity).shocustomtoastmessage("${responsedata.optString("message")}")
                                    }

                                } catch (e: Exception) {
                                    // Any exception while reading the response stops the loader
                                    // and the progress. The list shows whatever it held at that point.
                                    productListAdapter.loader(false)
                                    productListAdapter.updateAgain(false)
                                    productListAdapter.notifyDataSetChanged()
                                    rr_progress.visibility =View.GONE
                                    e.printStackTrace()
                                }
                            }

                        }
                        // On error the rows stay as they were and the server message is shown as a
                        // toast.
                        Status.ERROR -> {
                            productListAdapter.loader(false)
                            productListAdapter.updateAgain(false)
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage("${it.message}")

                        }
                        // LOADING only shows the overlay. The SUCCESS and ERROR branches hide it
                        // again.
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }
                }

            })


    }

    /**
     * Opens the quantities dialog for this row's variants. position is captured so the callback
     * can change the same row.
     */
    override fun OnItemClick(variantarray: JSONArray, product_name: String,position :Int,p_var_id:String) {
        val fragment = AvailableQuantitesDialogFragment(variantarray,product_name)
        fragment.setOnItemClickListener(object : com.quavedor.dialogfragment.AvailableQuantitesDialogFragment.OnItemClickListener {
            override fun OnItemClick(ids: String, variant_type: String, discoun: String,data:String) {

                // Each variant whose product_variant_id is among the comma-separated ids gets isShow
                // true, and every other variant gets false. If none match, all are hidden. The row's
                // JSONObject is changed in place and only that row is redrawn.
                val var_array_count =arrProductList.get(position).optJSONArray("variant").length()
                // ids is split on "," without trimming, so "12, 15" yields " 15", which does not
                // match a variant id "15". Worked case: ids "12,15" with variants 12, 13 and 15
                // marks them true, false and true.
                for (i in 0..var_array_count-1){
                    if(ids.split(",").contains(arrProductList.get(position).optJSONArray("variant").optJSONObject(i).optString("product_variant_id"))){
                        arrProductList.get(position).optJSONArray("variant").optJSONObject(i).put("isShow",true)
                    }else{
                        arrProductList.get(position).optJSONArray("variant").optJSONObject(i).put("isShow",false)
                    }
                }
                // Only the changed row is rebound, so the scroll position and the other rows stay
                // as they are.
                productListAdapter.notifyItemChanged(position)

            }

        })
        // The !! requires the fragment to be attached when the dialog opens.
        fragment.show(fragmentManager!!, "AvailableQuantitesDialogFragment")
    }

    /**
     * The details dialog gets the row object taken from arrProductList at position, together with
     * that position.
     */
    override fun OnProductItemClick(data: JSONObject, name: String,position :Int) {
        var pro_data =arrProductList.get(position)
        val fragment = ProductDetailsDialogFragment(pro_data,position)
        fragment.setOnItemClickListener(object : ProductDetailsDialogFragment.OnItemClickListener {
            override fun OnItemClick(vdata: String,positio:Int) {
                // The parsed object is not kept. A vdata string that is not valid JSON throws
                // here, before the reload.
                JSONObject(vdata)
                // The reload replaces the whole list, so page is left unchanged here.
                product_list()

            }

            // A favourite change reloads the whole list from the server.
            override fun OnFavItemClick(fav_data: String, wishlistId: String) {
                println("OnFavItemClick================>>>>>>>"+fav_data)
                product_list()
            }

        })
        // The details dialog is shown through childFragmentManager, so it is tied to this
        // fragment. The other dialogs use the parent's fragmentManager.
        fragment.show(childFragmentManager, "ProductDetailsDialogFragment")
    }

    /**
     * A type of "add" creates a cart entry. Any other type goes to update_cart, which changes the
     * local count only for "plus" or "minus".
     */
    override fun OnCartItemClick(quant: String, type: String,position :Int,v_pos:Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        }else {
            if(type=="add"){
                add_cart(quant,position,v_pos)
            }else {
                update_cart(quant, type, position, v_pos)
            }
        }
    }

    /**
     * The cart id comes from the adapter. data is not passed on.
     */
    override fun OnDeleteItemClick(id: String, data: String,position :Int,v_pos:Int) {
        if (!(activity as DashBoardActivity).isInternetActive()) {
            (activity as DashBoardActivity).shocustomtoastmessage("Please make sure you have an active connection.")
        }else {
            delete_cart(id,position,v_pos)
        }

    }

    /**
     * Sends a request to add to the cart for the variant at v_pos of the row at position. The
     * quantity string is passed on as given.
     */
    private fun add_cart(data: String,position :Int,v_pos:Int) {
        productListAdapter.loader(true)
        val hashmap = HashMap<String, String>()
        hashmap.put(
            "token", "${mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)}")
        hashmap.put(
            "product_id", arrProductList.get(position).optString("product_id"))
        hashmap.put(
            "quantity", data)
        hashmap.put(
            "vendor_id", arrProductList.get(position).optString("vendor_id"))
        // optJSONObject(v_pos) needs a variant at that index. Without one, the call to optString
        // throws here.
        hashmap.put(
            "product_variant_id", arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optString(
                "product_variant_id"
            ))
        // Logs the request fields without the token.
        println("hashmap===================>" + (hashmap - "token"))
        (activity as DashBoardActivity).viewModel.addtoCartProduct(hashmap).observe(this,object : androidx.lifecycle.Observer<Resource<Any>>{
            override fun onChanged(it: Resource<Any>?) {
                if (it != null) {
                    println(
                        "data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode
                    )

                    when (it.status) {

                        Status.SUCCESS -> {
                            productListAdapter.loader(false)
                            val jsonObject = JSONObject("${it.data}")
                            (activity as DashBoardActivity).shocustomtoastmessage("${jsonObject.optString("message")}")
                            // After success the local quantity is set to "1", whatever quantity
                            // was sent, and cart_id is stored so update_cart can send it later.
                            // Both writes need the variant to have a "cart" array with an object
                            // at index 0.
                            arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).put("cart_quantity","1")
                            arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).put("cart_id",jsonObject.optString("cart_id"))
                            productListAdapter.notifyItemChanged(position)
                            // Hides the progress overlay and passes the server's cart_count to the
                            // activity's cart counter.
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).showCartCount(jsonObject.optString("cart_count"))
                        }
                        Status.ERROR -> {
                            // On error the row is left unchanged. The message is shown and the
                            // overlay is hidden.
                            productListAdapter.loader(false)
                            (activity as DashBoardActivity).shocustomtoastmessage("${it.message}")
                            rr_progress.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }

                }
            }


        })


    }
    /**
     * Unlike add_cart, this does not switch on the adapter's loader. Only rr_progress shows that a
     * request is running.
     */
    private fun update_cart(quantity: String, type: String,position :Int,v_pos:Int) {
        val hashmap = HashMap<String, String>()
        hashmap.put(
            "token", "${mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)}")
        hashmap.put(
            "product_id", arrProductList.get(position).optString("product_id"))
        hashmap.put(
            "quantity", quantity)
        hashmap.put(
            "product_variant_id", arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optString(
                "product_variant_id"
            ))
        hashmap.put(
            "vendor_id", arrProductList.get(position).optString("vendor_id"))
        // Sends the cart_id held in the variant's first cart entry, which comes from the list
        // response or from add_cart's success.
        hashmap.put(
            "cart_id", arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).optString("cart_id"))
        println("hashmap===================>" + (hashmap - "token"))
        (activity as DashBoardActivity).viewModel.updateCartProduct(hashmap).observe(this,object : androidx.lifecycle.Observer<Resource<Any>>{
            override fun onChanged(it: Resource<Any>?) {
                if (it != null) {
                    println(
                        "data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode
                    )

                    when (it.status) {

                        Status.SUCCESS -> {
                            val jsonObject = JSONObject("${it.data}")
                            (activity as DashBoardActivity).shocustomtoastmessage("${jsonObject.optString("message")}")
                            // The stored cart_quantity must be a numeric string. A value such as
                            // "" makes toInt throw.
                            var currnt_quantity =arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).optString("cart_quantity").toInt()

                            // The local count changes by exactly one after the server confirms,
                            // whatever quantity was sent. For example, "2" with "plus" becomes
                            // "3", and with "minus" becomes "1". Any other type leaves the count
                            // unchanged.
                            if (type=="plus"){
                                currnt_quantity +=1
                                arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).put("cart_quantity","${currnt_quantity}")
                            }
                            if (type=="minus"){
                                arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).put("cart_quantity","${currnt_quantity-1}")
                            }
                            // The row is redrawn even when the type was neither "plus" nor "minus"
                            // and the count did not change.
                            productListAdapter.notifyItemChanged(position)
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).showCartCount(jsonObject.optString("cart_count"))

                        }
                        Status.ERROR -> {
                            // On error the local count stays as it was, since it changes only in
                            // SUCCESS.
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).shocustomtoastmessage("${it.message}")

                        }
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }

                }
            }

        })

    }

    /**
     * Removes the cart entry with the given id. On success the variant's first cart entry is set
     * to a quantity of "0".
     */
    private fun delete_cart(cartId: String,position :Int,v_pos:Int) {
        val hashmap = HashMap<String, String>()
        hashmap.put(
            "token", "${mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)}")
        hashmap.put(
            "cart_id", cartId)
        val token =mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)
        (activity as DashBoardActivity).viewModel.delete_cart(hashmap).observe(this,object : androidx.lifecycle.Observer<Resource<Any>>{
            override fun onChanged(it: Resource<Any>?) {
                if (it != null) {
                    println(
                        "data===================>>" + it.data + "   status===========>>" + it.status + "  code=======>" + it.responsecode
                    )

                    when (it.status) {

                        Status.SUCCESS -> {
                            val jsonObject = JSONObject("${it.data}")
                            (activity as DashBoardActivity).shocustomtoastmessage("${jsonObject.optString("message")}")

                            // Only cart_quantity is reset. The old cart_id stays in the entry.
                            arrProductList.get(position).optJSONArray("variant").optJSONObject(v_pos).optJSONArray("cart").optJSONObject(0).put("cart_quantity","0")
                            productListAdapter.notifyItemChanged(position)
                            rr_progress.visibility = View.GONE
                            (activity as DashBoardActivity).showCartCount(jsonObject.optString("cart_count"))
                        }
                        Status.ERROR -> {
                            (activity as DashBoardActivity).shocustomtoastmessage("${it.message}")
                            rr_progress.visibility = View.GONE

                        }
                        Status.LOADING -> {
                            rr_progress.visibility = View.VISIBLE
                        }
                    }

                }
            }


        })

    }

    /**
     * Runs each time the fragment becomes visible, so every return to this screen reloads the list
     * when online.
     */
    override fun onStart() {
        super.onStart()
        // setText notifies the TextWatcher. With an empty search_value, afterTextChanged also
        // calls product_list when online, before the call below.
        edt_search.setText(search_value)
        if ((activity as DashBoardActivity).isInternetActive()) {
            product_list()
        }else{
            rr_progress.visibility = View.GONE
            rl_no_data.visibility = View.GONE
            rr_no_internet.visibility = View.VISIBLE
        }

    }
}

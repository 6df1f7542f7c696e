/*
 * Presents one product in a dialog and lets the user change its cart quantities and favourite
 * state. onViewCreated fills the views from product_data. It copies image names into arrPImageList
 * for the horizontal strip, and variant objects into arrAvailableList for the vertical size list,
 * first making sure each variant has a cart[0] entry. The size adapter reports cart actions
 * through OnCartItemClick, which routes them to add_cart, update_cart or delete_cart. Those calls
 * and the two favourite calls post through DashBoardActivity's viewModel and observe the returned
 * Resource. Each success rewrites the shared JSON in place, refreshes the row or favourite views,
 * and reports to itemClickListener, which must be set before then.
 */
package com.quavedor.dialogfragment

import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.adapter.ProductAvailableImageListAdapter
import com.quavedor.adapter.ProductAvailableSizeListAdapter
import com.quavedor.response.Resource
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows one product from the JSON passed in. Its variants feed the size list, where cart changes
 * are made, and its image names feed the thumbnail strip. A dialog the system restores closes itself.
 */
class ProductDetailsDialogFragment(
    data: JSONObject = JSONObject(),
    position: Int = 0
) : DialogFragment(), ProductAvailableImageListAdapter.OnItemClickListener,
    ProductAvailableSizeListAdapter.OnItemClickListener {
    internal lateinit var productAvailableImageListAdapter: ProductAvailableImageListAdapter
    internal lateinit var productAvailableSizeListAdapter: ProductAvailableSizeListAdapter
    /**
     * Holds one {"image": name} object per entry of product_image, in the same order, for the
     * thumbnail adapter.
     */
    internal lateinit var arrPImageList: ArrayList<JSONObject>
    /**
     * Holds the variant objects themselves, not copies, so cart edits made through this list also
     * change product_data; a row's position equals its index in the variant array.
     */
    internal lateinit var arrAvailableList: ArrayList<JSONObject>
    internal lateinit var v: View
    internal lateinit var animation_fade_out: Animation
    internal lateinit var animation_fade_in: Animation
    /**
     * Defaults to an empty object, and onViewCreated reads variant and product_image from it with
     * !!. A fragment built without data therefore fails there, which is one reason onCreate closes
     * a restored instance.
     */
    var product_data: JSONObject = data
    var pos: Int = position

    private lateinit var mySharedPreferance: MySharedPreferance
    internal lateinit var dialog: Dialog
    /**
     * Wishlist id that delete_favourite sends; it is filled from product_data when is_favorite is
     * "1" and replaced by the id returned from a successful favourite().
     */
    var wishlisid : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after recreation, the dialog has lost its product and listener.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached activity; the back key closes the dialog instead of passing on to any
        // other handling.
        dialog = object : Dialog(activity!!, R.style.DialogTransparentTheme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val dialogWindow = dialog.window!!
        val wlp = dialogWindow.attributes
        // Sets the window animation style on the dialog window's layout attributes, reusing the
        // dialog theme resource.
        wlp.windowAnimations = R.style.DialogTransparentTheme
        println("Dialog ONcreate============>")
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_product_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Preferences supply the access token for every request and the base path for product
        // images.
        mySharedPreferance = MySharedPreferance(activity!!)
        // ORs in the strike-through flag so the other paint flags already on the old price are
        // kept.
        requireView().findViewById<TextView>(R.id.tv_old_price).paintFlags =
            (requireView().findViewById<TextView>(R.id.tv_old_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

        arrPImageList = ArrayList()
        productAvailableImageListAdapter = ProductAvailableImageListAdapter(context!!, arrPImageList)
        // The image strip scrolls sideways; the size list below uses a vertical manager.
        val mNewLayoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_product_available).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_product_available).layoutManager = mNewLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_product_available).adapter = productAvailableImageListAdapter
        // Both adapters start with empty lists; they are filled further down, after product_data
        // is read, and notified then.
        productAvailableImageListAdapter.setOnItemClickListener(this@ProductDetailsDialogFragment)

        arrAvailableList = ArrayList()
        productAvailableSizeListAdapter = ProductAvailableSizeListAdapter(context!!, arrAvailableList)
        val mNewLayoutManager1 = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_availabe_size).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_availabe_size).layoutManager = mNewLayoutManager1
        requireView().findViewById<RecyclerView>(R.id.rv_availabe_size).adapter = productAvailableSizeListAdapter
        productAvailableSizeListAdapter.setOnItemClickListener(this@ProductDetailsDialogFragment)


        // Opening notifications and the basket both cast the host to DashBoardActivity, so this
        // dialog only works over that activity.
        requireView().findViewById<ImageView>(R.id.iv_notification).setOnClickListener(View.OnClickListener {
            (activity as DashBoardActivity).callFragment(
                    mFragmentManager.NOTIFICATION_FRAGMENT
            )
        })

        // Rotate Image
        val imageView = requireView().findViewById<ImageView>(R.id.pp)
        // Spins the pp image about its vertical axis, one full turn every 5000 ms, easing in and
        // out, and repeats without end.
        val animation = ObjectAnimator.ofFloat(imageView, "rotationY", 0.0f, 360f)
        animation.setDuration(5000)
        animation.setRepeatCount(ObjectAnimator.INFINITE)
        animation.setInterpolator(AccelerateDecelerateInterpolator())
        animation.start()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismiss()
        }

        println("details=================>$product_data")

        requireView().findViewById<TextView>(R.id.tv_brand_name).text = product_data.optString("brand_name")

        // optString turns a JSON null into the text "null", so a missing brand hides the whole
        // brand row rather than showing that word.
        if (product_data.optString("brand_name") == "null") {
            requireView().findViewById<LinearLayout>(R.id.tv_item_brand).setVisibility(View.GONE)
        } else {
            requireView().findViewById<LinearLayout>(R.id.tv_item_brand).setVisibility(View.VISIBLE)
        }

        requireView().findViewById<TextView>(R.id.tv_item_name).text = product_data.optString("product_name")
        requireView().findViewById<TextView>(R.id.tv_avg_rating).text = product_data.optString("avg_rating")
        requireView().findViewById<TextView>(R.id.tv_avg_rating_count).text =
            product_data.optString("no_of_rating") + " rating"
        // Prices and discount come from the first variant only, so the variant array must exist
        // and hold at least one object. For example, selling_price 90 and discount 10 display as
        // "Rs. 90" and "10% off".
        requireView().findViewById<TextView>(R.id.tv_new_price).text =
            "Rs. " + product_data.optJSONArray("variant").optJSONObject(0).optString("selling_price")
        requireView().findViewById<TextView>(R.id.tv_old_price).text =
            "Rs. " + product_data.optJSONArray("variant").optJSONObject(0).optString("actual_price")
        requireView().findViewById<TextView>(R.id.tv_discount).text =
            product_data.optJSONArray("variant").optJSONObject(0).optString("discount") + "% off"


        // Implement details
        arrPImageList.clear()
        var k = 0
        // The product_image array must be present. Each name is wrapped in its own object so the
        // adapter receives JSONObjects.
        val imageCount: Int = product_data.optJSONArray("product_image")!!.length()
        while (k < imageCount) {
            // With ["a.jpg","b.jpg"], the list becomes [{"image":"a.jpg"},{"image":"b.jpg"}].
            arrPImageList.add(JSONObject().put("image", product_data.optJSONArray("product_image").optString(k)))
            k++
        }
        productAvailableImageListAdapter.notifyDataSetChanged()

        arrAvailableList.clear()
        var j = 0
        println("cart===========>>>>" + product_data.optJSONArray("variant"))
        // After this loop, every variant's cart array has an object at index 0 with cart_id and
        // cart_quantity, which add_cart, update_cart and delete_cart read without checks.
        val variantCount: Int = product_data.optJSONArray("variant")!!.length()
        while (j < variantCount) {
            // Each variant must carry a cart array, present even if empty, or this length call
            // fails.
            if (product_data.optJSONArray("variant")!!.optJSONObject(j).optJSONArray("cart").length() > 0) {
                // A cart entry whose quantity is "0" has its cart_id reset to "0" too, so a zero
                // quantity always pairs with a zero id. An entry with quantity "2" and id "41" is
                // kept as it is.
                if (product_data.optJSONArray("variant")!!.optJSONObject(j).optJSONArray("cart").optJSONObject(0)
                        .optString("cart_quantity") == "0"
                ) {
                    product_data.optJSONArray("variant")!!.optJSONObject(j).optJSONArray("cart").optJSONObject(0)
                        .put("cart_id", "0").put("cart_quantity", "0")
                    // Every variant is added whichever branch runs; only its cart entry may be
                    // altered first.
                    arrAvailableList.add(product_data.optJSONArray("variant").optJSONObject(j))
                } else {
                    arrAvailableList.add(product_data.optJSONArray("variant").optJSONObject(j))
                }
            } else {
                // An empty cart gets a zero entry so the list can read cart[0]
                product_data.optJSONArray("variant")!!.optJSONObject(j).optJSONArray("cart")
                    .put(JSONObject().put("cart_id", "0").put("cart_quantity", "0"))
                arrAvailableList.add(product_data.optJSONArray("variant").optJSONObject(j))
            }
            j++
        }

        productAvailableSizeListAdapter.notifyDataSetChanged()

        // Descriptions start clamped to two lines; the plus and minus icons set up below expand
        // and collapse them.
        requireView().findViewById<TextView>(R.id.tv_product_info).text = product_data.optString("short_description")
        requireView().findViewById<TextView>(R.id.tv_other_details).text = product_data.optString("long_description")
        requireView().findViewById<TextView>(R.id.tv_rating).text = product_data.optString("avg_rating")
        requireView().findViewById<TextView>(R.id.tv_review_details).text =
            product_data.optString("no_of_rating") + " rating"

        // Product image Load
        val path =
            mySharedPreferance.getPreferancceString(mySharedPreferance.product_image_path) + "/" + product_data.optJSONArray(
                "product_image"
            )
                .optString(0)
        println("path=================>$path")
        // The placeholder shows until the download finishes and stays if it fails.
        Picasso.get().load(path).placeholder(R.mipmap.default_image_thumbnail)
            .into(requireView().findViewById<ImageView>(R.id.iv_product_image))

        // The preview dialog gets the raw product_image array, not the wrapped list given to the
        // thumbnail adapter.
        requireView().findViewById<ImageView>(R.id.iv_product_image).setOnClickListener {
            val fr: DialogFragment = ImagePreviewDialogFragment(product_data.optJSONArray("product_image"))
            fr.show(fragmentManager!!, "ImagePreviewDialogFragment")
        }

        // The progress overlay starts hidden; each request's LOADING state shows it and SUCCESS or
        // ERROR hides it.
        requireView().findViewById<RelativeLayout>(R.id.rr_progress).setVisibility(View.GONE)
        // Opens the basket screen in the host activity, then closes this dialog.
        requireView().findViewById<LinearLayout>(R.id.ll_go_to_basket).setOnClickListener(View.OnClickListener {
            (this.context as DashBoardActivity).callFragment(mFragmentManager.REVIEW_BASKET_FRAGMENT)
            dismiss()
        })

        requireView().findViewById<LinearLayout>(R.id.ll_save_for_later).setOnClickListener(View.OnClickListener {

        })

        // Compares the discount as text, so only exactly "0" hides the struck-through price, MRP
        // label and discount; "10" shows all three.
        if (product_data.optJSONArray("variant")!!.optJSONObject(0).optString("discount") != "0") {
            requireView().findViewById<TextView>(R.id.tv_discount).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_mrp).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tv_old_price).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.tv_discount).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_mrp).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tv_old_price).setVisibility(View.GONE)
        }

        // The toggle's checked state decides the action: checked means the product is already a
        // favourite, so it is removed; otherwise it is added.
        requireView().findViewById<LinearLayout>(R.id.ll_favourite).setOnClickListener {
            if (requireView().findViewById<ToggleButton>(R.id.tb_favourite)!!.isChecked) {
               delete_favourite()
            } else {
               favourite()
            }
        }

        // The label text doubles as state: the save handler below compares against this exact
        // string, trailing space included.
        requireView().findViewById<TextView>(R.id.tv_save_for_later).setText("Save for later ")

        // Saving only proceeds while the label still reads the unsaved text; after favourite()
        // succeeds, the label reads "Saved" and a toast is shown instead.
        requireView().findViewById<LinearLayout>(R.id.ll_save_for_later).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_save_for_later).text.toString()=="Save for later ") {
                favourite()
            }else{
                (activity as DashBoardActivity).shocustomtoastmessage("You have already saved")
            }
        }

        // Sets the starting favourite state from the product. Only here and in favourite() does
        // wishlisid get a value, which delete_favourite later needs.
        if(product_data.optString("is_favorite") == "1"){
            requireView().findViewById<TextView>(R.id.tv_save_for_later).setText("Saved")
            requireView().findViewById<ToggleButton>(R.id.tb_favourite)!!.isChecked = true
            wishlisid = product_data.optString("wishlist_id")
        }else{
            requireView().findViewById<TextView>(R.id.tv_save_for_later).setText("Save for later ")
            requireView().findViewById<ToggleButton>(R.id.tb_favourite)!!.isChecked = false
        }

        // The return information card is shown for any value other than "1", so a missing field
        // also shows it.
        if (product_data.optString("is_returnable") != "1") {
            requireView().findViewById<CardView>(R.id.cv_return_info).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<CardView>(R.id.cv_return_info).setVisibility(View.GONE)
        }

        // Builds and shows a new tooltip on each tap, anchored to the disclaimer row, with its end
        // side as gravity.
        requireView().findViewById<LinearLayout>(R.id.ll_disclaimer).setOnClickListener {
            SimpleTooltip.Builder(activity!!)
                .anchorView(requireView().findViewById<LinearLayout>(R.id.ll_disclaimer))
                .text("Every effort is made to maintain accuracy of all information. However, actual product packaging and materials may contain more and.or different information. It is recommended not to solely rely on the information presented.")
                .gravity(Gravity.END)
                .animated(true)
                .transparentOverlay(true)
                .textColor(resources.getColor(R.color.white))
                .backgroundColor(resources.getColor(R.color.colorAccent))
                .build()
                .show()
        }

        // Initial collapsed state: two lines each, with only the expand icons visible. The click
        // handlers below swap the icons and line limits in pairs.
        requireView().findViewById<TextView>(R.id.tv_other_details).setMaxLines(2)
        requireView().findViewById<TextView>(R.id.tv_product_info).setMaxLines(2)
        requireView().findViewById<ImageView>(R.id.iv_other_info_add).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.iv_add).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.iv_collapse_product_info).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_other_info_minus).setVisibility(View.GONE)

        requireView().findViewById<ImageView>(R.id.iv_other_info_add).setOnClickListener {
            // A limit of 150 lines serves as fully expanded for the longer description.
            requireView().findViewById<TextView>(R.id.tv_other_details).setMaxLines(150)
            requireView().findViewById<ImageView>(R.id.iv_other_info_add).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_other_info_minus).setVisibility(View.VISIBLE)
        }

        requireView().findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_product_info).setMaxLines(150)
            requireView().findViewById<ImageView>(R.id.iv_add).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.iv_collapse_product_info).setVisibility(View.VISIBLE)
        }

        // Tapping this icon only hides it; it changes no text.
        requireView().findViewById<ImageView>(R.id.iv_review_add).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_review_add).setVisibility(View.GONE)
        }

        requireView().findViewById<ImageView>(R.id.iv_collapse_product_info).setOnClickListener {
            println("iv_collapse_product_info=============>")
            requireView().findViewById<TextView>(R.id.tv_product_info).setMaxLines(2)
            requireView().findViewById<ImageView>(R.id.iv_add).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.iv_collapse_product_info).setVisibility(View.GONE)
        }

        requireView().findViewById<ImageView>(R.id.iv_other_info_minus).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_other_details).setMaxLines(2)
            requireView().findViewById<ImageView>(R.id.iv_other_info_add).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.iv_other_info_minus).setVisibility(View.GONE)
        }

    }

    override fun OnItemClick(data: JSONArray, name: String, position: Int) {

    }

    /**
     * Loads whatever string the image adapter passes into the main image, without adding the
     * stored path prefix used for the first image.
     */
    override fun OnItemClick(imageUrl: String, position: Int) {
        Picasso.get().load(imageUrl).placeholder(R.mipmap.default_image_thumbnail)
            .into(requireView().findViewById<ImageView>(R.id.iv_product_image))
    }



    /**
     * Host callbacks. OnItemClick gets the changed variant as JSON text and, in every call shown
     * here, the number 1. OnFavItemClick gets "1" with the new wishlist id after saving, or "0"
     * and "0" after removal.
     */
    interface OnItemClickListener {
        @Throws(JSONException::class)
        fun OnItemClick(variantData: String, position: Int)
        @Throws(JSONException::class)
        fun OnFavItemClick(isFavourite: String,wishlistId: String)
    }

    /**
     * Stays null until setOnItemClickListener is called. Each success path below dereferences it
     * with !!, so it must be set before any cart or favourite request can succeed.
     */
    internal var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The type strings come from the size adapter. "add" and "delete" go to their own methods,
     * while "plus" and "minus" share update_cart. Any other type does nothing.
     */
    override fun OnCartItemClick(quant: String, type: String, position: Int) {
        if (type == "add") {
            add_cart(quant, position)
        }

        if (type == "delete") {
            delete_cart(quant, position)
        }

        if (type == "plus") {
            update_cart(quant, type, position)
        }

        if (type == "minus") {
            update_cart(quant, type, position)
        }
    }

    /**
     * Sends product, vendor and variant ids from the row at position, with the quantity passed in;
     * the token is left out of the printed map.
     */
    private fun add_cart(quantity: String,position:Int) {
        val params = HashMap<String, String>()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["product_id"] = arrAvailableList.get(position).optString("product_id")
        params["quantity"] = quantity
        params["vendor_id"] = arrAvailableList.get(position).optString("vendor_id")
        params["product_variant_id"] = arrAvailableList.get(position).optString("product_variant_id")
        println("hashmap===================>" + (params - "token"))
        (activity as DashBoardActivity).viewModel.addtoCartProduct(params).observe(this, Observer<Resource<*>> {
                response: Resource<*>? ->
            if (response != null) {
                println("data===================>>" + response.data + "   status===========>>" + response.status + "  code=======>" + response.responsecode)
                when (response.status) {
                    Status.SUCCESS -> {
                        val jsonObject = JSONObject(
                                response.data.toString()
                        )
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                        // Stores quantity "1" whatever quantity was sent, together with the
                        // server's cart_id, which update_cart and delete_cart then send back.
                        arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).put("cart_quantity", "1")
                        arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).put("cart_id",jsonObject.optString("cart_id"))
                        productAvailableSizeListAdapter.notifyItemChanged(position)
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                        // Reports the updated variant object, whose cart[0] now holds the new id
                        // and quantity.
                        itemClickListener!!.OnItemClick(arrAvailableList.get(position).toString(), 1)
                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(response.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                    }
                    Status.LOADING -> requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility =
                            View.VISIBLE

                }
            }
        })
    }

    /**
     * Both "plus" and "minus" come here; quantity is sent as given, and type only steers the local
     * update after success.
     */
    private fun update_cart(quantity: String, type: String,position: Int) {
        val params = HashMap<String, String>()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["product_id"] = arrAvailableList.get(position).optString("product_id")
        params["quantity"] = quantity
        params["vendor_id"] = arrAvailableList.get(position).optString("vendor_id")
        // Reads the id that add_cart stored or that came with the product; the normalisation loop
        // guarantees cart[0] exists.
        params["cart_id"] = arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).optString("cart_id")
        params["product_variant_id"] = arrAvailableList.get(position).optString("product_variant_id")

        println("hashmap===================>" + (params - "token"))
        (activity as DashBoardActivity).viewModel.updateCartProduct(params).observe(this, Observer<Resource<*>> {
                response: Resource<*>? ->
            if (response != null) {
                println("data===================>>" + response.data + "   status===========>>" + response.status + "  code=======>" + response.responsecode)
                when (response.status) {
                    Status.SUCCESS -> {
                        val jsonObject = JSONObject(
                                response.data.toString()
                        )
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))

                        // The new count is worked out from the stored value, not read from the
                        // response. The stored cart_quantity must be an integer string, or toInt
                        // throws.
                        var cartQuantity = arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).optString("cart_quantity").toInt()
                        if (type == "plus") {
                            // For example, a stored "2" becomes "3" on plus; on minus the same "2"
                            // becomes "1".
                            cartQuantity += 1
                            arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).put("cart_quantity", cartQuantity.toString())
                        }
                        if (type == "minus") {
                            arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).put("cart_quantity", (cartQuantity-1).toString())
                        }

                        productAvailableSizeListAdapter.notifyItemChanged(position)
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                        itemClickListener!!.OnItemClick(arrAvailableList.get(position).toString(), 1)
                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(response.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                    }
                    Status.LOADING -> requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility =
                            View.VISIBLE

                }
            }
        })
    }

    /**
     * Sends only the token and the row's cart_id; the first argument is not used in the request.
     */
    private fun delete_cart(s: String,position: Int) {
        val params = HashMap<String, String>()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["cart_id"] = arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).optString("cart_id")
        mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)

        (activity as DashBoardActivity).viewModel.delete_cart(params).observe(this, Observer<Resource<*>> { response: Resource<*>? ->
            if (response != null) {
                println("data===================>>" + response.data + "   status===========>>" + response.status + "  code=======>" + response.responsecode)
                when (response.status) {
                    Status.SUCCESS -> {
                        val jsonObject = JSONObject(
                                response.data.toString()
                        );
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"));
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                        // Puts cart[0] back into the same zero id and zero quantity state that the
                        // normalisation loop creates for an empty cart.
                        arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).put("cart_quantity", "0")
                        arrAvailableList.get(position).optJSONArray("cart").optJSONObject(0).put("cart_id", "0")
                        productAvailableSizeListAdapter.notifyItemChanged(position)
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                        itemClickListener!!.OnItemClick(arrAvailableList.get(position).toString(), 1)
                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(response.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                    }
                    Status.LOADING -> requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility =
                            View.VISIBLE
                }
            }
        })
    }

    /**
     * Favourites the product using the first variant's product_variant_id, matching the prices
     * shown at the top.
     */
    private fun favourite() {
        val params = HashMap<String, String>()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["vendor_id"] = product_data.optString("vendor_id")
        params["product_id"] = product_data.optString("product_id")
        params["product_variant_id"] = product_data.optJSONArray("variant").optJSONObject(0).optString("product_variant_id")
        mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)

        println("hashmap=================>>>>" + (params - "token"))
        (activity as DashBoardActivity).viewModel.favourite(params).observe(this, Observer<Resource<*>> { response: Resource<*>? ->
            if (response != null) {
                println("data===================>>" + response.data + "   status===========>>" + response.status + "  code=======>" + response.responsecode)
                when (response.status) {
                    Status.SUCCESS -> {
                        val jsonObject = JSONObject(
                                response.data.toString()
                        )
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_save_for_later)!!.setText("Saved")
                        requireView().findViewById<ToggleButton>(R.id.tb_favourite)!!.isChecked = true
                        // Keeps the new wishlist id so a later delete_favourite can remove this
                        // entry.
                        wishlisid = jsonObject.optString("wishlist_id")
                        itemClickListener!!.OnFavItemClick("1",wishlisid)
                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(response.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                    }
                    Status.LOADING -> requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility =
                            View.VISIBLE
                }
            }
        })
    }

    /**
     * Removes the wishlist entry held in wishlisid; it takes no product or variant ids.
     */
    private fun delete_favourite() {
        val params = HashMap<String, String>()
        params["token"] = mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString()
        params["wishlist_id"] = wishlisid
        mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)

        println("hashmap=================>>>>" + (params - "token"))
        (activity as DashBoardActivity).viewModel.delete_favourite(params).observe(this, Observer<Resource<*>> { response: Resource<*>? ->
            if (response != null) {
                println("data===================>>" + response.data + "   status===========>>" + response.status + "  code=======>" + response.responsecode)
                when (response.status) {
                    Status.SUCCESS -> {
                        val jsonObject = JSONObject(
                                response.data.toString()
                        )
                        (activity as DashBoardActivity).shocustomtoastmessage(jsonObject.optString("message"))
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                        // Restores the unsaved label and unchecked toggle so both the favourite
                        // row and the save row offer saving again.
                        requireView().findViewById<TextView>(R.id.tv_save_for_later)!!.setText("Save for later ")
                        requireView().findViewById<ToggleButton>(R.id.tb_favourite)!!.isChecked = false
                        itemClickListener!!.OnFavItemClick("0","0")

                    }
                    Status.ERROR -> {
                        (activity as DashBoardActivity).shocustomtoastmessage(response.message.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility = View.GONE
                    }
                    Status.LOADING -> requireView().findViewById<RelativeLayout>(R.id.rr_progress)!!.visibility =
                            View.VISIBLE
                }
            }
        })
    }


}

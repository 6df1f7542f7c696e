/*
 * Hosts the main screen: a container that shows one fragment at a time, a bottom bar of four tabs,
 * a side menu list, a cart badge, and a top bar that switches between a menu icon and a back icon.
 * Navigation goes through callFragment and callBackPressed. Both get the fragment to show from
 * custom_fragment_manager, recolor the tab icons and labels to match its type, and swap it into
 * R.id.container. The history lives in that manager, not in the platform back stack. Public
 * methods let other code set the badge, toggle the bars, show messages and edit the history. The
 * activity also tracks connectivity through a shared receiver listener, relays Razorpay payment
 * results to a registered FragmentCommunicator, and checks for an immediate Play update at start.
 */
package com.quavedor.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.solvira.utils.mFragmentManager
import com.quavedor.R
import com.quavedor.adapter.LeftMenuListAdapter
import com.quavedor.dialogfragment.DrawerDialogFragment
import com.quavedor.fragment.AllCategoryFragment
import com.quavedor.fragment.HomeFragment
import com.quavedor.fragment.OrderListFragment
import com.quavedor.fragment.ReviewBasketFragment
import com.quavedor.iinterface.FragmentCommunicator
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ConnectivityReceiver
import com.quavedor.utils.MySharedPreferance
import com.quavedor.utils.OnBackPressed
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener

import kotlinx.android.synthetic.main.activity_dash_board.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the side-menu item listener, the connectivity listener and the Razorpay payment
 * listener, so each of those callbacks lands on this activity's methods below.
 */
class DashBoardActivity : AppCompatActivity(), LeftMenuListAdapter.OnItemClickListener,
    ConnectivityReceiver.ConnectivityReceiverListener, PaymentResultListener {
    lateinit var leftMenuListAdapter: LeftMenuListAdapter
    /**
     * Backing list for leftMenuListAdapter; the adapter is built on this same list, so
     * loadleftdata adds rows to it and then notifies the adapter.
     */
    lateinit var arrleftMenuList: ArrayList<JSONObject>
    lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Delay in milliseconds before a side-menu tap is handled in OnItemClick.
     */
    private val MENU_TAP_DELAY = 250
    /**
     * The fragment now in the container. callFragment in onCreate sets it before any click or back
     * press can arrive, and the back handlers and tab listeners read it.
     */
    lateinit var currentFragment: Fragment
    /**
     * Holds the navigation history: callFragment pushes tags with addStackFragment, and
     * callBackPressed pops them through openPreviousFragment.
     */
    lateinit var custom_fragment_manager: mFragmentManager
    lateinit var fragmentTransaction: FragmentTransaction
    /**
     * Last known connectivity; it starts as true until the receiver reports a change.
     */
    var isInternetConnected = true
    /**
     * Target for payment results; passVal sets it, and it stays null until then.
     */
    var fragmentCommunicator: FragmentCommunicator? = null
    /**
     * Created in onCreate after the first fragment transaction is queued; the private setter means
     * only this activity assigns it.
     */
    lateinit var viewModel: MainViewModel
        private set
    private lateinit var connectivityReceiver: ConnectivityReceiver
    /**
     * Request code for the in-app update flow; onActivityResult matches it again.
     */
    val UPDATE_REQUEST_CODE = 500


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)
        mySharedPreferance = MySharedPreferance(this)
        connectivityReceiver = ConnectivityReceiver()
        // The receiver registered here is unregistered in onDestroy, giving one register and one
        // unregister per instance.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        iv_menu.setOnClickListener {
            DrawerDialogFragment().show(supportFragmentManager, "DrawerDialogFragment")
        }
        // The top back icon follows the same path as the system back key: a fragment that
        // implements OnBackPressed handles it itself, otherwise callBackPressed walks the history.
        iv_back.setOnClickListener {
            if (currentFragment is OnBackPressed) {
                (currentFragment as OnBackPressed).onBackPressed()
            } else {
                callBackPressed()
            }
        }
        arrleftMenuList = ArrayList()
        leftMenuListAdapter = LeftMenuListAdapter(this, arrleftMenuList)
        leftMenuListAdapter.setOnItemClickListener(this)
        val mLayoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        rv_left_menu.layoutManager = mLayoutManager
        rv_left_menu.itemAnimator = DefaultItemAnimator()
        rv_left_menu.setHasFixedSize(true)
        rv_left_menu.adapter = leftMenuListAdapter
        // Fills the menu only after the adapter is attached to the list view, giving nine fixed
        // rows.
        loadleftdata()
        btn_logout.setOnClickListener {
            // Logout uses the same dialog as exit, so YES only finishes the activity.
            open_dialog("Sign Out","Are you sure you want to logout?")
        }
        ll_cart.setOnClickListener {
            // Each tab click is ignored while its own fragment is already shown, so repeat taps
            // neither push duplicate tags nor replay the animation.
            if(currentFragment !is ReviewBasketFragment) {
                callFragment(mFragmentManager.REVIEW_BASKET_FRAGMENT)
            }
        }
        ll_home.setOnClickListener {
            if(currentFragment !is HomeFragment) {
                callFragment(mFragmentManager.HOME_FRAGMENT)
            }
        }
        ll_cat.setOnClickListener {
            if(currentFragment !is AllCategoryFragment) {
                callFragment(mFragmentManager.ALL_CATEGORY_FRAGMENT)
            }
        }
        ll_order.setOnClickListener {
            if(currentFragment !is OrderListFragment) {
                callFragment(mFragmentManager.ORDER_LIST_FRAGMENT)
            }
        }
        // Each ImageSwitcher needs a view factory before setImageResource is called below; every
        // factory here makes an ImageView that fills the switcher.
        iv_bottom_cat.setFactory {
            val imageView = ImageView(applicationContext)
            imageView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            imageView
        }
        iw_order.setFactory {
            val imageView = ImageView(applicationContext)
            imageView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            imageView
        }
        iw_cart.setFactory {
            val imageView = ImageView(applicationContext)
            imageView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            imageView
        }
        iw_bottom_home.setFactory {
            val imageView = ImageView(applicationContext)
            imageView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            imageView
        }

        // The same two Animation objects are shared by all four switchers, so each icon change
        // slides the new image in from the left and zooms the old one out.
        val anim_in = AnimationUtils.loadAnimation(this, R.anim.slide_in_left)
        findViewById<ImageSwitcher>(R.id.iv_bottom_cat)?.setInAnimation(anim_in)
        val anim_out = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
        findViewById<ImageSwitcher>(R.id.iv_bottom_cat)?.setOutAnimation(anim_out)
        findViewById<ImageSwitcher>(R.id.iw_order)?.setOutAnimation(anim_out)
        findViewById<ImageSwitcher>(R.id.iw_order)?.setInAnimation(anim_in)
        findViewById<ImageSwitcher>(R.id.iw_cart)?.setOutAnimation(anim_out)
        findViewById<ImageSwitcher>(R.id.iw_cart)?.setInAnimation(anim_in)
        findViewById<ImageSwitcher>(R.id.iw_bottom_home).setOutAnimation(anim_out)
        findViewById<ImageSwitcher>(R.id.iw_bottom_home)?.setInAnimation(anim_in)
        // All four switchers start with their unselected icons; the home icon turns blue when
        // callFragment(HOME_FRAGMENT) runs below.
        findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
        findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
        findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
        findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
        // Only the category switcher animates its first image.
        findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setAnimateFirstView(true)
        // The history manager must exist before the first callFragment, which reads it.
        custom_fragment_manager = mFragmentManager()
        // commit() only schedules the transaction, so the home fragment is attached after onCreate
        // returns, by which time viewModel below has been assigned.
        callFragment(mFragmentManager.HOME_FRAGMENT)
        val api = RetrofitBuilder.apiService
        val mainViewModelFactory = ViewModelFactory(ApiHelper(api))
        // ViewModelFactory gives MainViewModel an ApiHelper wrapping the Retrofit service.
        // ViewModelProviders scopes the instance to this activity, so later requests with the same
        // scope get the same object, including across configuration changes.
        viewModel = ViewModelProviders.of(this, mainViewModelFactory).get(MainViewModel::class.java)
        // The badge shows the stored count text unless it is exactly "0", the same rule as
        // showCartCount.
        if(mySharedPreferance.getPreferancceString(mySharedPreferance.cart_count).toString() != "0") {
            tv_cart_count.visibility = View.VISIBLE
            tv_cart_count.setText(mySharedPreferance.getPreferancceString(mySharedPreferance.cart_count).toString())
        } else {
            tv_cart_count.visibility = View.GONE
        }
        // Runs on every creation, so an immediate update prompt can appear at each launch while an
        // update is pending.
        checkforupdate()
    }
    /**
     * Lets other code refresh the badge after a cart change: "3" shows 3, while "0" hides the
     * badge and frees its space (GONE).
     */
    fun showCartCount(count:String) {
        if(count != "0") {
            tv_cart_count.visibility = View.VISIBLE
            tv_cart_count.setText(count)
        } else {
            tv_cart_count.visibility = View.GONE
        }
    }
    /**
     * Same as the other callFragment, but it also gives bundle to the new fragment as its
     * arguments before the replace. The fragment comes from openFragment, with isNew passed
     * through. The tab matching its type gets a blue icon and a #2a007c label, and the other three
     * get grey icons and #978e8e. A fragment of any other type leaves the bar as it was. The tag
     * is then pushed onto the history and the container is replaced.
     */
    fun callFragment(tagFragment: Int, bundle: Bundle, isNew: Boolean = false) {
        currentFragment = custom_fragment_manager.openFragment(tagFragment, isNew)
        if (currentFragment is HomeFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_blue_home)
            tv_home.setTextColor(Color.parseColor("#2a007c"))
            tv_category.setTextColor(Color.parseColor("#978e8e"))
            tv_my_order.setTextColor(Color.parseColor("#978e8e"))
            tv_cart.setTextColor(Color.parseColor("#978e8e"))
        }
        if (currentFragment is AllCategoryFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_categories_blue)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
            tv_home.setTextColor(Color.parseColor("#978e8e"))
            tv_category.setTextColor(Color.parseColor("#2a007c"))
            tv_my_order.setTextColor(Color.parseColor("#978e8e"))
            tv_cart.setTextColor(Color.parseColor("#978e8e"))
        }
        if (currentFragment is OrderListFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_delivery_blue)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
            tv_home.setTextColor(Color.parseColor("#978e8e"))
            tv_category.setTextColor(Color.parseColor("#978e8e"))
            tv_my_order.setTextColor(Color.parseColor("#2a007c"))
            tv_cart.setTextColor(Color.parseColor("#978e8e"))
        }
        if (currentFragment is ReviewBasketFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_cart_blue)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
            tv_home.setTextColor(Color.parseColor("#978e8e"))
            tv_category.setTextColor(Color.parseColor("#978e8e"))
            tv_my_order.setTextColor(Color.parseColor("#978e8e"))
            tv_cart.setTextColor(Color.parseColor("#2a007c"))
        }
        // Arguments are set before the transaction is committed, so the fragment can read them
        // during its own lifecycle.
        currentFragment.arguments = bundle
        custom_fragment_manager.addStackFragment(tagFragment)
        fragmentTransaction = supportFragmentManager.beginTransaction()
        // The platform back stack is not used. History is kept only in custom_fragment_manager,
        // which is why back presses go through callBackPressed.
        fragmentTransaction.disallowAddToBackStack()
        // Entering and exiting use slide_in and slide_out_left, and the pop pair is the same.
        fragmentTransaction.setCustomAnimations(
            R.anim.slide_in, R.anim.slide_out_left,
            R.anim.slide_in, R.anim.slide_out_left
        )
        fragmentTransaction.replace(R.id.container, currentFragment)
        fragmentTransaction.commit()
    }
    /**
     * Shows the fragment for tagFragment without arguments. It resolves the fragment through
     * openFragment, colors the bar for its type, pushes the tag and replaces the container. For
     * example, tapping ll_order while home is shown opens the OrderListFragment tag and turns
     * iw_order to ic_delivery_blue. It also colors tv_my_order #2a007c and sets the other three
     * labels to #978e8e.
     */
    fun callFragment(tagFragment: Int, isNew: Boolean = false) {
        currentFragment = custom_fragment_manager.openFragment(tagFragment, isNew)
        if (currentFragment is HomeFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_blue_home)
            tv_home.setTextColor(Color.parseColor("#2a007c"))
            tv_category.setTextColor(Color.parseColor("#978e8e"))
            tv_my_order.setTextColor(Color.parseColor("#978e8e"))
            tv_cart.setTextColor(Color.parseColor("#978e8e"))
        }
        if (currentFragment is AllCategoryFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_categories_blue)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
            tv_home.setTextColor(Color.parseColor("#978e8e"))
            tv_category.setTextColor(Color.parseColor("#2a007c"))
            tv_my_order.setTextColor(Color.parseColor("#978e8e"))
            tv_cart.setTextColor(Color.parseColor("#978e8e"))
        }
        if (currentFragment is OrderListFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_delivery_blue)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
            tv_home.setTextColor(Color.parseColor("#978e8e"))
            tv_category.setTextColor(Color.parseColor("#978e8e"))
            tv_my_order.setTextColor(Color.parseColor("#2a007c"))
            tv_cart.setTextColor(Color.parseColor("#978e8e"))
        }
        if (currentFragment is ReviewBasketFragment) {
            findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
            findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
            findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_cart_blue)
            findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
            tv_home.setTextColor(Color.parseColor("#978e8e"))
            tv_category.setTextColor(Color.parseColor("#978e8e"))
            tv_my_order.setTextColor(Color.parseColor("#978e8e"))
            tv_cart.setTextColor(Color.parseColor("#2a007c"))
        }
        custom_fragment_manager.addStackFragment(tagFragment)
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.disallowAddToBackStack()
        fragmentTransaction.setCustomAnimations(
            R.anim.slide_in, R.anim.slide_out_left,
            R.anim.slide_in, R.anim.slide_out_left
        )
        fragmentTransaction.replace(R.id.container, currentFragment)
        fragmentTransaction.commit()
    }
    /**
     * Steps back through the custom history. If entries are left, the fragment from
     * openPreviousFragment becomes current, the bar is recolored for it, and it replaces the
     * container. If none are left, the exit dialog opens. Any exception is caught and only
     * printed, so the activity stays open.
     */
    fun callBackPressed(isNew: Boolean = false) {
        try {
            if (custom_fragment_manager.hasFragmentInStack()) {
                currentFragment =
                    custom_fragment_manager.openPreviousFragment(isNew)
                if (currentFragment is HomeFragment) {
                    findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
                    findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
                    findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
                    findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_blue_home)
                    tv_home.setTextColor(Color.parseColor("#2a007c"))
                    tv_category.setTextColor(Color.parseColor("#978e8e"))
                    tv_my_order.setTextColor(Color.parseColor("#978e8e"))
                    tv_cart.setTextColor(Color.parseColor("#978e8e"))
                }
                if (currentFragment is AllCategoryFragment) {
                    findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_categories_blue)
                    findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
                    findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
                    findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
                    tv_home.setTextColor(Color.parseColor("#978e8e"))
                    tv_category.setTextColor(Color.parseColor("#2a007c"))
                    tv_my_order.setTextColor(Color.parseColor("#978e8e"))
                    tv_cart.setTextColor(Color.parseColor("#978e8e"))
                }
                if (currentFragment is OrderListFragment) {
                    findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
                    findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_delivery_blue)
                    findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_bottom_menu_cart)
                    findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
                    tv_home.setTextColor(Color.parseColor("#978e8e"))
                    tv_category.setTextColor(Color.parseColor("#978e8e"))
                    tv_cart.setTextColor(Color.parseColor("#978e8e"))
                    tv_my_order.setTextColor(Color.parseColor("#2a007c"))
                }
                if (currentFragment is ReviewBasketFragment) {
                    findViewById<ImageSwitcher>(R.id.iv_bottom_cat).setImageResource(R.mipmap.ic_category)
                    findViewById<ImageSwitcher>(R.id.iw_order).setImageResource(R.mipmap.ic_order)
                    findViewById<ImageSwitcher>(R.id.iw_cart).setImageResource(R.mipmap.ic_cart_blue)
                    findViewById<ImageSwitcher>(R.id.iw_bottom_home).setImageResource(R.mipmap.ic_grey_home)
                    tv_home.setTextColor(Color.parseColor("#978e8e"))
                    tv_category.setTextColor(Color.parseColor("#978e8e"))
                    tv_my_order.setTextColor(Color.parseColor("#978e8e"))
                    tv_cart.setTextColor(Color.parseColor("#2a007c"))
                }
                // Reaching home resets the history: the stack is cleared and home is reopened
                // through callFragment, which pushes its tag again and recolors the bar a second
                // time.
                if (currentFragment is HomeFragment) {
                    custom_fragment_manager.clearFragmentStack()
                    callFragment(mFragmentManager.HOME_FRAGMENT)
                } else {
                    // Other fragments are swapped in directly with the same animations. No tag is
                    // pushed here, since the fragment came from the history.
                    fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.disallowAddToBackStack()
                    fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in, R.anim.slide_out_left,
                        R.anim.slide_in, R.anim.slide_out_left
                    )
                    fragmentTransaction.replace(R.id.container, currentFragment)
                    fragmentTransaction.commit()
                }
            } else {
                // With an empty history, back leads to the exit dialog, whose YES finishes the
                // activity.
                open_dialog("Exit!", "Do you want to exit?")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These three methods only edit the history in custom_fragment_manager; the fragment on screen
     * stays until the next callFragment or back press.
     */
    fun removeFragment(fragmentTag: Int) {
        custom_fragment_manager.removeThisFragment(fragmentTag)
    }
    fun clearFragment(fragmentTag: Int) {
        custom_fragment_manager.clearThisFragment(fragmentTag)
    }
    /**
     * Shows a long snackbar anchored on the drawerLayout view; onNetworkConnectionChanged uses it
     * for the lost-connection message.
     */
    fun showSnackBarMessage(message: String) {
        Snackbar.make(
                findViewById(R.id.drawerLayout),
                message,
                Snackbar.LENGTH_LONG
        ).show()
    }
    fun clearAllFragment() {
        custom_fragment_manager.clearFragmentStack()
    }
    /**
     * Builds the nine fixed side-menu rows. Each row is a JSONObject with an ID from 1 to 9 and a
     * NAME, so a row's position is its ID minus one.
     */
    private fun loadleftdata() {
        arrleftMenuList.add(JSONObject().put("ID", 1).put("NAME", "My Account"))
        arrleftMenuList.add(JSONObject().put("ID", 2).put("NAME", "My Order"))
        arrleftMenuList.add(JSONObject().put("ID", 3).put("NAME", "My Address"))
        arrleftMenuList.add(JSONObject().put("ID", 4).put("NAME", "Shop by category"))
        arrleftMenuList.add(JSONObject().put("ID", 5).put("NAME", "Shop by brand"))
        arrleftMenuList.add(JSONObject().put("ID", 6).put("NAME", "Notifications"))
        arrleftMenuList.add(JSONObject().put("ID", 7).put("NAME", "Faq"))
        arrleftMenuList.add(JSONObject().put("ID", 8).put("NAME", "Contact Us"))
        arrleftMenuList.add(JSONObject().put("ID", 9).put("NAME", "Share"))
        leftMenuListAdapter.notifyDataSetChanged()
    }
    /**
     * Sets up the top and bottom bars. A type of "1" shows the back icon in place of the menu
     * icon, and a check of "1" hides the bottom bar. Any other string gives the menu icon or a
     * visible bottom bar.
     */
    fun drawerimageset(type:String, check:String)
    {
        if(type=="1")
        {
            iv_back.visibility=View.VISIBLE
            iv_menu.visibility=View.GONE
        }
        else{
            iv_menu.visibility=View.VISIBLE
            iv_back.visibility=View.GONE
        }
        if(check=="1")
        {
            rr_bottom_bar.visibility=View.GONE
        }
        else{
            rr_bottom_bar.visibility=View.VISIBLE
        }
    }

    /**
     * The adapter passes the tapped row's position, which maps to the IDs loaded in loadleftdata
     * as position plus one.
     */
    override fun OnItemClick(itemId: String, position: Int) {

        // Menu taps are handled 250 ms (MENU_TAP_DELAY) after the click.
        Handler().postDelayed({
            try {
                if (position == 0) {
                }
                else if(position == 1){

                }
                else if(position == 2){

                }else if(position == 3){

                }else if(position ==4){

                }else if(position == 5){

                }else if(position == 6){

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, MENU_TAP_DELAY.toLong())

    }
    /**
     * Routes the system back key the same way as iv_back.
     */
    override fun onBackPressed() {
        if (currentFragment is OnBackPressed) {
            (currentFragment as OnBackPressed).onBackPressed()
        } else {
            callBackPressed()
        }
    }
    /**
     * Shared YES/NO dialog for logout and exit. It cannot be cancelled by the back key or an
     * outside tap, so only the buttons close it: YES finishes the activity, NO dismisses the
     * dialog. The dialog's window exists once create() has run, which is why its animation style
     * is set between create and show.
     */
    private fun open_dialog(title: String, desc: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setCancelable(false)
        builder.setMessage(desc)
        builder.setPositiveButton("YES") { dialog, which -> finish() }
            .setNegativeButton("NO") { dialog, which -> dialog.dismiss() }

        val alert = builder.create()

        alert.window!!.attributes.windowAnimations = R.style.AlertDialogTestAnimation

        alert.show()
    }

    /**
     * Shows msg in the custom_toast layout for a long duration, at the bottom of the screen with a
     * 140-pixel vertical offset.
     */
    fun shocustomtoastmessage(msg: String) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.custom_toast,
            findViewById<ViewGroup>(R.id.custom_toast_layout)
        )
        val text = layout.findViewById<TextView>(R.id.txtvw)
        text.text = msg
        val toast = Toast(applicationContext)
        toast.setGravity(Gravity.BOTTOM, 0, 140)
        toast.duration = Toast.LENGTH_LONG
        toast.view=layout
        toast.show()
    }
    override fun onResume() {
        super.onResume()
        // The listener is set on the companion's shared slot. Setting it on every resume points
        // connectivity callbacks at the activity that is currently in front.
        ConnectivityReceiver.connectivityReceiverListener = this
    }

    /**
     * Unregisters the receiver added in onCreate before clearing the shared listener.
     */
    override fun onDestroy() {
        unregisterReceiver(connectivityReceiver)
        // Clears the shared slot unless a newer activity has already taken it.
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            ConnectivityReceiver.connectivityReceiverListener = null
        }
        super.onDestroy()
    }

    /**
     * Called through the shared receiver listener. A loss clears the flag and shows a snackbar; a
     * reconnect only sets the flag back to true, with no message.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) {
            isInternetConnected = false
            showSnackBarMessage("You dont have internet connection now.")
        } else {
            isInternetConnected = true
        }
        println("isInternet==============>" + isInternetConnected)
    }
    /**
     * Reports the last state from onNetworkConnectionChanged, or true if no change has been
     * reported yet.
     */
    fun isInternetActive(): Boolean {
        return isInternetConnected
    }
    /**
     * Opens the Razorpay checkout with fixed options: display name, description, logo, theme
     * color, INR currency, an amount string and prefilled contact fields. Results come back
     * through onPaymentSuccess or onPaymentError on this activity, since it is the
     * PaymentResultListener. Any exception while building the options or opening the checkout is
     * shown in a toast and printed.
     */
    private fun startPayment() {
        val activity: Activity = this
        val co = Checkout()
        co.setKeyID("YOUR_RAZORPAY_KEY_ID")
        try {
            val options = JSONObject()
            options.put("name", "Razorpay Corp")
            options.put("description", "Demoing Charges")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            options.put("amount", "50000")
            val prefill = JSONObject()
            prefill.put("email", "customer@mail.example")
            prefill.put("contact", "5550100000")
            options.put("prefill", prefill)
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_LONG)
                .show()
            e.printStackTrace()
        }
    }

    /**
     * Forwards a success as the JSON text {"id": payment id, "type": "success"}. passVal must have
     * set fragmentCommunicator before this runs, since the !! throws otherwise. A null id becomes
     * the string "null" through toString.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        Toast.makeText(this, "payment success" + razorpayPaymentId, Toast.LENGTH_LONG).show()
        println("onPaymentSuccess==========================>" + razorpayPaymentId)
        var sendObj = JSONObject()
        sendObj.put("id",razorpayPaymentId.toString())
        sendObj.put("type","success")
        fragmentCommunicator!!.passData(sendObj.toString())
    }

    /**
     * Errors use the same shape with type "error", but id carries the numeric error code as text,
     * so 2 becomes "2". The response text goes only to the log and the toast.
     */
    override fun onPaymentError(code: Int, response: String?) {
        println("onPaymentError==========================>" + code.toString()+ " Error=======>"+response)
        Toast.makeText(this, "onPaymentError" + code.toString() + response, Toast.LENGTH_LONG).show()
        var sendObj = JSONObject()
        sendObj.put("id",code.toString())
        sendObj.put("type","error")
        fragmentCommunicator!!.passData(sendObj.toString())
    }
    /**
     * Registers the receiver for payment results; a later call replaces the earlier one.
     */
    fun passVal(fragmentCommunicator: FragmentCommunicator){
        this.fragmentCommunicator= fragmentCommunicator
    }
    /**
     * Asks the Play update manager for update info asynchronously. The success listener starts the
     * immediate, full-screen update flow only when an update is available and that type is
     * allowed. The outcome arrives in onActivityResult with UPDATE_REQUEST_CODE.
     */
    fun checkforupdate(){
        // Creates instance of the manager.
        var appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Starts an immediate update when one is available and allowed.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        UPDATE_REQUEST_CODE
                )
            }
        }

    }
    /**
     * Any result other than RESULT_OK for the update request, such as the user backing out, runs
     * checkforupdate again, so the immediate flow is offered again while the update remains
     * available.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == UPDATE_REQUEST_CODE){
            if(resultCode!=RESULT_OK){
                checkforupdate()

            }
        }
    }
}

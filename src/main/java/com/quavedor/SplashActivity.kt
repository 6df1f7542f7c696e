/*
 * Runs the app's launch screen: it plays entry animations on the icons, reveals the text view 800
 * ms in, and then sends the user on based on what is stored. If the stored access token is longer
 * than one character, master_data is called. On success it caches each section of the response in
 * MySharedPreferance and opens DashBoardActivity; on an error it opens LoginActivity. With no
 * token, LoginActivity opens after SPLASH_TIME_OUT. MainViewModel is built in onCreate through
 * ViewModelFactory over RetrofitBuilder.apiService, and it must exist before master_data or login
 * runs, because both observe its LiveData with this activity as lifecycle owner. The login method
 * stores the returned token and profile, then hands that token to master_data.
 */
package com.quavedor

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.quavedor.activity.DashBoardActivity
import com.quavedor.activity.LoginActivity
import com.quavedor.response.Status
import com.quavedor.retrofit.ApiHelper
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.MySharedPreferance
import com.quavedor.viewmodel.MainViewModel
import com.quavedor.viewmodelfactory.ViewModelFactory

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    private lateinit var mySharedPreferance: MySharedPreferance
    private lateinit var viewModel: MainViewModel
    /**
     * Delay in milliseconds before the login screen opens, used both when no token is stored and
     * after a failed login.
     */
    val SPLASH_TIME_OUT = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Firebase is set up here, before login can ask FirebaseInstanceId for a device token.
        FirebaseApp.initializeApp(this);
        mySharedPreferance = MySharedPreferance(this)

        val animation2: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_animation)

            animation2.interpolator = AccelerateDecelerateInterpolator()
            // fillAfter keeps the icon at the end of its slide instead of snapping back once the
            // animation stops.
            animation2.fillAfter = true
            iv_splash_icon.startAnimation(animation2)


        val animation1: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.down_to_up);
        iv_splash_bottom_icon.startAnimation(animation1);

        // The text starts hidden; the delayed runnable below shows it, so its slide-up begins 800
        // ms after the icons start moving.
        splash_tv.visibility= View.INVISIBLE
        // A Handler created on the main thread posts to the main looper, so the delayed runnable
        // can touch views.
        val handler = Handler()
        handler.postDelayed({
            val animation1: Animation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.down_to_up);
            splash_tv.visibility= View.VISIBLE
            splash_tv.startAnimation(animation1);
        }, 800)

        viewModel = ViewModelProviders.of(this, ViewModelFactory(ApiHelper(RetrofitBuilder.apiService))
        ).get(MainViewModel::class.java)

        // No password is kept on the device; one stored by an earlier version goes
        mySharedPreferance.deletePreferenceValue(mySharedPreferance.password)
        // A stored access token means the user logged in before: enter again with it
        if (mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString().length>1){
            // From here, navigation waits on the server response instead of a timer, so how long
            // the splash stays depends on the request.
            master_data(mySharedPreferance.getPreferancceString(mySharedPreferance.access_token).toString())
        }else{
            Handler().postDelayed({
                val i = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(i)
                finish()
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_left)
            }, SPLASH_TIME_OUT.toLong())
        }


    }

    fun SlideToDown() {

        // Moves the icon down by 5.2 times its own height over 1200 ms; an icon 100 px tall
        // travels 520 px.
        val animate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            5.2f
        )

        animate.duration = 1200
        animate.fillAfter = true
        animate.isFillEnabled = true
        iv_splash_icon.startAnimation(animate)
        animate.setAnimationListener(object : Animation.AnimationListener {


            override fun onAnimationEnd(animation: Animation) {
                // Clearing drops the filled-after translation, so the icon's final place comes
                // from the new layout parameters alone rather than from both.
                iv_splash_icon.clearAnimation()

                // The icon's current laid-out pixel size is reused, so it keeps its size in the
                // new layout.
                val layoutParams = RelativeLayout.LayoutParams(
                    iv_splash_icon.width,
                    iv_splash_icon.height
                )
                // The top margin equals the icon's width; the icon is then aligned to the parent's
                // bottom.
                layoutParams.setMargins(0, iv_splash_icon.width, 0, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                iv_splash_icon.setLayoutParams(layoutParams)
            }


            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        }





        )
    }






    //// Master Data API
    fun master_data(token:String){
        // Each state the LiveData emits arrives here, and updates stop when this activity is
        // destroyed.
        viewModel.getMasterData(token).observe(this, Observer {

            if (it != null) {
                println("data===================>>" + it.data + "   status===========>>" + it.status+"  code=======>"+it.responsecode)
                when (it!!.status) {
                    Status.SUCCESS -> {
                        // For missing array keys, optJSONArray gives null and Kotlin's toString
                        // turns that into the text "null", which is what gets saved; for missing
                        // string keys, optString saves an empty string.
                        val jsonObject = JSONObject(it.data)


                     mySharedPreferance.savePreferancce(mySharedPreferance.category,jsonObject.optJSONArray("main_category").toString())
                     mySharedPreferance.savePreferancce(mySharedPreferance.banner,jsonObject.optJSONArray("banner").toString())
                     mySharedPreferance.savePreferancce(mySharedPreferance.featured_brand,jsonObject.optJSONArray("featured_brand").toString())
                     mySharedPreferance.savePreferancce(mySharedPreferance.all_brand,jsonObject.optJSONArray("all_brand").toString())
                     mySharedPreferance.savePreferancce(mySharedPreferance.category_image_path,jsonObject.optString("category_image_path"))
                     mySharedPreferance.savePreferancce(mySharedPreferance.banner_image_path,jsonObject.optString("banner_image_path"))
                     mySharedPreferance.savePreferancce(mySharedPreferance.brand_image_path,jsonObject.optString("brand_image_path"))
                     mySharedPreferance.savePreferancce(mySharedPreferance.product_image_path,jsonObject.optString("product_image_path"))
                     mySharedPreferance.savePreferancce(mySharedPreferance.vendor_connect_link,jsonObject.optString("vendor_connect_link"))
                     mySharedPreferance.savePreferancce(mySharedPreferance.cart_count,jsonObject.optString("cart_count"))
                     mySharedPreferance.savePreferancce(mySharedPreferance.new_arrival_product,jsonObject.optJSONArray("new_arrival_product").toString())
                     mySharedPreferance.savePreferancce(mySharedPreferance.recommended_product,jsonObject.optJSONArray("recommended_product").toString())


                        val i = Intent(this@SplashActivity, DashBoardActivity::class.java)
                        startActivity(i)
                        // finish takes the splash off the back stack, so Back from the dashboard
                        // does not return here; the transition override then applies to this
                        // switch.
                        finish()
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_left)



                    }
                    Status.ERROR -> {
                        // The stored token was refused or the server is out of reach: go to the login screen
                        val i = Intent(this@SplashActivity, LoginActivity::class.java)
                        startActivity(i)
                        finish()
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_left)
                    }
                    // Nothing is shown while loading; the splash stays until SUCCESS or ERROR
                    // arrives.
                    Status.LOADING -> {
                    }

                }
            }
        })
    }
    // Login API
    private fun login(){
        // Request body: stored email and password, device_type fixed to "1", and the Firebase
        // device token.
        var hashmap: HashMap<String,String> = HashMap<String, String>()
        hashmap.put("email",mySharedPreferance.getPreferancceString(mySharedPreferance.email).toString())
        hashmap.put("password",mySharedPreferance.getPreferancceString(mySharedPreferance.password).toString())
        hashmap.put("device_type","1")
        hashmap.put("device_token", FirebaseInstanceId.getInstance().getToken().toString());
        // Only the key set is printed, not the values.
        println("hashmap=====================>>${hashmap.keys}")
        viewModel.getLogin(hashmap,"application/json").observe(this, Observer {
            if (it != null) {
                println("status===========>>" + it.status+"  code=======>"+it.responsecode)
                when (it!!.status) {
                    Status.SUCCESS -> {
                        val jsonObject = JSONObject(it.data.toString())

                       // The new token is saved first, so a later launch takes the token path in
                       // onCreate instead of this one.
                       mySharedPreferance.savePreferancce(mySharedPreferance.access_token,jsonObject.optString("access_token"))
                       mySharedPreferance.savePreferancce(mySharedPreferance.profile_data,jsonObject.optJSONObject("profile").toString())

                        // The token is passed straight from the response instead of being read
                        // back from preferences.
                        master_data(jsonObject.optString("access_token"))

                    }
                    Status.ERROR -> {

                        // Automatic login failed: fall back to the login screen
                        Handler().postDelayed({
                            // Unlike the ERROR branch of master_data, this one waits
                            // SPLASH_TIME_OUT before leaving the splash.
                            val i = Intent(this@SplashActivity, LoginActivity::class.java)
                            startActivity(i)
                            finish()
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_left)
                        }, SPLASH_TIME_OUT.toLong())

                    }
                    Status.LOADING -> {
                    }

                }
            }
        })
    }

}

/*
 * Wraps one private SharedPreferences file named "Preferance" for saving and reading string and
 * boolean values by key. The var fields hold the key names callers pass in. Each call reopens the
 * file through the stored context. Saves use commit, which writes to disk before returning, while
 * deletion uses apply, which writes in the background.
 */
package com.quavedor.utils

import android.content.Context

class MySharedPreferance(context: Context) {
    var context = context
    var user_current_lat ="user_current_lat"
    var email ="email"
    var password ="password"
    var access_token="access_token"
    var category ="category"
    var banner ="banner"
    var featured_brand ="featured_brand"
    var category_image_path ="category_image_path"
    var banner_image_path ="banner_image_path"
    var brand_image_path ="brand_image_path"
    var product_image_path ="product_image_path"
    var all_brand ="all_brand"
    var new_arrival_product ="new_arrival_product"
    var recommended_product ="recommended_product"
    var profile_data ="profile_data"
    var filter_brand_id ="filter_brand_id"
    var max_price ="max_price"
    var min_price ="min_price"
    var vendor_connect_link ="vendor_connect_link"
    var cart_count ="cart_count"

    fun savePreferancce(key:String,value:String){
        // Values may hold credentials or tokens, so only the key is printed
        println("Preference KEY===>>>    " + key)
        val sharedPref = context.getSharedPreferences("Preferance", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString(key,value)
        // The Boolean result of commit is ignored, so a failed write goes unnoticed by callers.
        editor.commit()
    }

    fun savePreferancce(key:String,value: Boolean){
        println("Preference KEY===>>>    " + key + " Preference VALUE===>>>   " + value)
        val sharedPref = context.getSharedPreferences("Preferance", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean(key,value)
        editor.commit()
    }

    /**
     * A key saved through the Boolean overload makes getString throw ClassCastException, so each
     * key must keep one type.
     */
    fun getPreferancceString(key:String):String?{
        val sharedPref = context.getSharedPreferences("Preferance", Context.MODE_PRIVATE)
        // A missing key returns the empty-string default, not null.
        return sharedPref.getString(key,"")
    }

    fun getPreferancceBoolean(key:String):Boolean{
        val sharedPref = context.getSharedPreferences("Preferance", Context.MODE_PRIVATE)
        // A missing key reads as false.
        return sharedPref.getBoolean(key,false)
    }

    fun deletePreferenceValue(key:String){
        val sharedPref = context.getSharedPreferences("Preferance", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.remove(key)
        // apply updates the in-memory copy at once, so a read right after this already sees the
        // key removed.
        editor.apply()
    }

}

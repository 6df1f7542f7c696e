/*
 * Declares the backend's HTTP endpoints as suspend functions; Retrofit generates the
 * implementation, and RetrofitBuilder creates it once. Relative paths resolve against the base URL
 * set there, while absolute paths replace it. Reads are GETs keyed by a token query, and writes
 * are POSTs sent as URL-encoded form fields, or as multipart for profile updates. Each call
 * returns the raw body without a converted model, so callers must parse it and check the status
 * themselves. A non-2xx reply comes back as a Response with errorBody set instead of an exception,
 * while network failures are thrown from the suspending call.
 */
package com.quavedor.retrofit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Each method suspends, so it must be called from a coroutine; Retrofit runs the request
 * asynchronously instead of blocking the calling thread.
 */
interface ApiService {

    @GET("masterdata")
    suspend fun getMasterResponseData(
            @Query("token") token: String?
    ): Response<ResponseBody?>

    @GET("category/get")
    suspend fun getCategoryDataResponse(
            @Query("token") token: String?
    ): Response<ResponseBody?>


    /**
     * This path is absolute, so it ignores the base URL, while the relative GETs around it depend
     * on the base URL for their host and path prefix.
     */
    @GET("https://shop.example/api/profile")
    suspend fun getProfileDataResponse(
            @Query("token") token: String?
    ): Response<ResponseBody?>


    /**
     * Each map entry becomes one query parameter, so filters can vary per call without new
     * signatures; Retrofit throws at call time on a null map or a null value, so callers must drop
     * such entries first.
     */
    @GET("product/get")
    suspend fun getProductDataResponse(
            @QueryMap fieldMap: Map<String, String?>?
    ): Response<ResponseBody?>


    @GET("wishlist")
    suspend fun getWishlistResponse(
            @Query("token") token: String?
    ): Response<ResponseBody?>

    @GET("cart")
    suspend fun CartData(
            @Query("token") token: String?
    ): Response<ResponseBody?>


    @GET("address/get")
    suspend fun getAddressDataResponse(
            @Query("token") token: String?
    ): Response<ResponseBody?>


    @GET("notification/list")
    suspend fun getNotificationResponse(
            @Query("token") token: String?
    ): Response<ResponseBody?>


    /**
     * With a null vendor_id, only the token is sent.
     */
    @GET("coupon/list")
    suspend fun getCouponResponse(
            @Query("token") token: String?,
            @Query("vendor_id") vendor_id: String?
    ): Response<ResponseBody?>


    /**
     * The Accept header is supplied per call and is omitted when null; the map's entries are
     * URL-encoded into the request body.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/register")
    suspend fun getRegisterResponse(
            @FieldMap fieldMap: Map<String, String?>?,
            @Header("Accept") header: String?
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/verify")
    suspend fun getRegisterVerifyCodeData(
            @FieldMap fieldMap: Map<String, String?>?,
            @Header("Accept") header: String?
    ): Response<ResponseBody?>

    @FormUrlEncoded
    @POST("https://shop.example/api/login")
    suspend fun getLoginResponse(
            @FieldMap fieldMap: Map<String, String?>?,
            @Header("Accept") header: String?
    ): Response<ResponseBody?>


    @Multipart
    @POST("https://shop.example/api/profile/update")
    suspend fun getUpdateProfileResponse(
            @PartMap fieldMap: Map<String, @JvmSuppressWildcards RequestBody?>?,
            @Part multipartBody: MultipartBody.Part?,
            @Header("Accept") header: String?
    ): Response<ResponseBody?>

    /**
     * Hits the same endpoint as getUpdateProfileResponse but sends no file part, so only the text
     * fields in the map go out.
     */
    @Multipart
    @POST("https://shop.example/api/profile/update")
    suspend fun getProfileUpdateResponse(
            @PartMap fieldMap: Map<String, @JvmSuppressWildcards RequestBody?>?,

            @Header("Accept") header: String?
    ): Response<ResponseBody?>


    /**
     * From here on, the form POSTs take only a non-null field map with no separate token or header
     * parameter, so every value the server needs, the token included, has to be put in the map by
     * the caller.
     */
    @FormUrlEncoded
    @POST("https://shop.example/api/order/list")
    suspend fun getOrderData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/order/set_delivery_address")
    suspend fun setDeliveryAddressData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/order/details")
    suspend fun getorder_detailsData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>

    @FormUrlEncoded
    @POST("https://shop.example/api/wishlist/add")
    suspend fun FavouriteData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/wishlist/delete")
    suspend fun DeleteFavouriteData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>

    @FormUrlEncoded
    @POST("https://shop.example/api/address/add")
    suspend fun getAddAddressData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/address/delete")
    suspend fun getDeleteAddressData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/address/update")
    suspend fun getUpdateAddressData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/address/setdefault")
    suspend fun setDefaultAddressData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/cart/add")
    suspend fun AddtoCartData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/cart/update")
    suspend fun UpdateCartData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/cart/delete")
    suspend fun DeleteCartData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/order/create")
    suspend fun getPlaceOrderData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>

    @FormUrlEncoded
    @POST("https://shop.example/api/order/process")
    suspend fun getProcessOrderData(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/logout")
    suspend fun logout(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/order/pay")
    suspend fun PayOnline(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/replace/create")
    suspend fun replace_product(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/return/create")
    suspend fun return_product(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/profile/changepassword")
    suspend fun UpdatePassword(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/forgetpassword")
    suspend fun forget_password_otp(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/forgetpassword/update")
    suspend fun forget_password_update(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/order/review")
    suspend fun rate_order(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/order/gift/scratch")
    suspend fun reward_product(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


    @FormUrlEncoded
    @POST("https://shop.example/api/contactus")
    suspend fun contact_us(
            @FieldMap fieldMap: Map<String, String>
    ): Response<ResponseBody?>


}

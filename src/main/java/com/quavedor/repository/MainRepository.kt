/*
 * Gives callers one suspend entry point per server call and hands every argument, unchanged and in
 * the same order, to the ApiHelper given at construction. That reference is the only state the
 * repository holds, so calls need no set order. Each call takes one of three kinds of input: a
 * token string, a HashMap of request fields with or without a content type, or a RequestBody map
 * with or without one file part. No method catches anything, so an exception thrown further down
 * reaches the caller directly.
 */
package com.quavedor.repository

import com.quavedor.retrofit.ApiHelper
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every method delegates to apiHelper, so the instance passed in here decides where all calls go.
 */
class MainRepository(private val apiHelper: ApiHelper) {
    /**
     * The return type is inferred from ApiHelper.getLoginData, a retrofit2 Response wrapping a
     * nullable ResponseBody, so callers read the status code and raw body themselves.
     */
    suspend fun getResponse(
        params: HashMap<String, String>,
        contentType: String,

    ) =
        apiHelper.getLoginData(params, contentType)

    suspend fun getRegisterResponse(
        params: HashMap<String, String>,
        contentType: String,

    ) =
        apiHelper.getRegisterData(params, contentType)

    suspend fun getRegisterVerifyCodeData(
        params: HashMap<String, String>,
        contentType: String,

    ) =
        apiHelper.getRegisterVerifyCodeData(params, contentType)

    suspend fun getMasterResponse(
        token: String
    ) = apiHelper.getMasterData(token)

    suspend fun getProfileDataResponse(
        token: String
    ) = apiHelper.getProfileDataResponse(token)

    /**
     * Map values are already RequestBody objects and bodyPart is a ready-built MultipartBody.Part,
     * so the caller must build both before calling; the helper method it reaches is spelled
     * getUpdateProfileMultipartDataRespons.
     */
    suspend fun getUpdateProfileMultipartDataResponse(
        params: HashMap<String, RequestBody>,
        bodyPart: MultipartBody.Part,
        contentType: String
    ) = apiHelper.getUpdateProfileMultipartDataRespons(params, bodyPart, contentType)

    /**
     * Takes the same kind of RequestBody map as the multipart call above but no file part, and
     * forwards to a different helper method.
     */
    suspend fun getUpdateProfileData(
        params: HashMap<String, RequestBody>, contentType: String
    ) = apiHelper.getUpdateProfileData(params, contentType)

    suspend fun getAddressResponse(
        token: String
    ) =
        apiHelper.getAddressDataResponse(token)

    /**
     * Address, cart and order calls pass no content type; the map is the only input they send.
     */
    suspend fun getAddAddressData(
        params: HashMap<String, String>,
    ) =
        apiHelper.AddAddressData(params)

    suspend fun getUpdateAddressData(
        params: HashMap<String, String>,
    ) =
        apiHelper.UpdateAddress(params)

    suspend fun getCategoriesResponse(
        token: String
    ) =
        apiHelper.getCategoryResponse(token)


    suspend fun getWishlistResponse(
        token: String
    ) =
        apiHelper.getWishListResponse(token)

    /**
     * The request map is passed through unchanged; the same holds for the other map parameters
     * below.
     */
    suspend fun getProductData(params: HashMap<String, String>) = apiHelper.getProduct(params)
    suspend fun getProductDetailsData(params: HashMap<String, String>) =
        apiHelper.getProductDetails(params)

    suspend fun getDeleteAddressData(params: HashMap<String, String>) =
        apiHelper.DeleteAddressData(params)

    /**
     * AddtoCart and CartItem start with capitals but are ordinary suspend functions that forward
     * to getaddcart and getCartItem.
     */
    suspend fun AddtoCart(
        params: HashMap<String, String>
    ) =
        apiHelper.getaddcart(params)

    suspend fun CartItem(
        token: String
    ) =
        apiHelper.getCartItem(token)

    suspend fun getdeleteCart(
        params: HashMap<String, String>
    ) =
        apiHelper.getDeleteCart(params)

    suspend fun getUpdateCart(
        params: HashMap<String, String>
    ) =
        apiHelper.getupdatecart(params)

    suspend fun getDefaultAddressData(
        params: HashMap<String, String>
    ) =
        apiHelper.DefaultAddressData(params)

    suspend fun getDeliveryAddressData(
        params: HashMap<String, String>
    ) =
        apiHelper.DeliveryAddressData(params)

    suspend fun getProcessOrderData(
        params: HashMap<String, String>
    ) = apiHelper.ProcessOrderData(params)

    suspend fun getPlaceOrderData(
        params: HashMap<String, String>
    ) = apiHelper.PlaceOrderData(params)

    suspend fun getOrderListData(
        params: HashMap<String, String>
    ) = apiHelper.OrderData(params)

    suspend fun getOrderDetailsData(
        params: HashMap<String, String>
    ) = apiHelper.OrderDetailsData(params)

    suspend fun getNotificationResponse(token: String) = apiHelper.getNotificationDataResponse(token)

    /**
     * Argument order matters: the token comes first and vendorid second, so getCouponResponse(t,
     * "12") calls getCouponDataResponse(t, "12").
     */
    suspend fun getCouponResponse(token: String, vendorid: String) = apiHelper.getCouponDataResponse(token, vendorid)

    /**
     * From here down, neither this class nor ApiHelper declares a return type, so each result type
     * comes from the matching ApiService method.
     */
    suspend fun update_forgot(params: HashMap<String, String>)=apiHelper.update_forgot_pwd(params)

    suspend fun update_forgot_otp(params: HashMap<String, String>)=apiHelper.update_forgot_pwd_otp(params)

    suspend fun help_request(params: HashMap<String, String>)=apiHelper.contact_us(params)

    suspend fun return_product(params: HashMap<String, String>)=apiHelper.return_item(params)
    suspend fun replace_product(params: HashMap<String, String>)=apiHelper.replace_item(params)
    suspend fun rate_order_item(params: HashMap<String, String>)=apiHelper.rate(params)
    suspend fun getfavourite(params: HashMap<String, String>)=apiHelper.getfavouritedata(params)
    suspend fun deletefavourite(params: HashMap<String, String>)=apiHelper.getdeletefavouritedata(params)
    suspend fun passwordupdate(params: HashMap<String, String>)=apiHelper.getupdate_password(params)
    suspend fun logout(params: HashMap<String, String>)=apiHelper.logout(params)
    suspend fun online_payment(params: HashMap<String, String>)=apiHelper.get_online_payment(params)
    /**
     * Forwards to ApiHelper.reward, which passes the same map on to the service.
     */
    suspend fun reward_details(params: HashMap<String, String>)=apiHelper.reward(params)
}

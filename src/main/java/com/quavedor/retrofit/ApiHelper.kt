/*
 * Forwards each call to the ApiService given at construction and returns its result unchanged,
 * forming the single layer between the repository and the service interface. Methods down to
 * getCouponDataResponse declare Response<ResponseBody?> explicitly, so the raw body comes back
 * unparsed and callers decide how to read it. The later methods take their return type from
 * ApiService. Nothing is kept between calls, so the methods do not depend on one another.
 */
package com.quavedor.retrofit

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * apiService is the only field; every method is a single-expression suspend call into it.
 */
class ApiHelper(private val apiService: ApiService) {
    /**
     * Login and both registration calls send contentType as a separate argument next to the form
     * map.
     */
    suspend fun getLoginData(params: HashMap<String, String>, contentType: String): Response<ResponseBody?> = apiService.getLoginResponse(params, contentType)
    suspend fun getRegisterData(params: HashMap<String, String>, contentType: String): Response<ResponseBody?> = apiService.getRegisterResponse(params, contentType)
    suspend fun getRegisterVerifyCodeData(params: HashMap<String, String>, contentType: String): Response<ResponseBody?> = apiService.getRegisterVerifyCodeData(params, contentType)
    suspend fun getMasterData( token: String): Response<ResponseBody?> = apiService.getMasterResponseData(token)
    suspend fun getProfileDataResponse(token: String): Response<ResponseBody?> = apiService.getProfileDataResponse(token)
    /**
     * Arguments keep their positions (params, bodyPart, contentType) to match
     * ApiService.getUpdateProfileResponse.
     */
    suspend fun getUpdateProfileMultipartDataRespons(params: HashMap<String, RequestBody>, bodyPart: MultipartBody.Part, contentType: String): Response<ResponseBody?> = apiService.getUpdateProfileResponse(params,bodyPart,contentType)
    /**
     * Calls getProfileUpdateResponse, which is a different service method from the multipart one
     * above even though the names are similar.
     */
    suspend fun getUpdateProfileData(params: HashMap<String, RequestBody>,contentType: String): Response<ResponseBody?> = apiService.getProfileUpdateResponse(params,contentType)
    suspend fun getAddressDataResponse(token: String): Response<ResponseBody?> = apiService.getAddressDataResponse(token)
    suspend fun AddAddressData(params: HashMap<String, String>): Response<ResponseBody?> = apiService.getAddAddressData(params)
    suspend fun UpdateAddress(params: HashMap<String, String>): Response<ResponseBody?> = apiService.getUpdateAddressData(params)
    suspend fun getCategoryResponse(token: String): Response<ResponseBody?> = apiService.getCategoryDataResponse(token)
    suspend fun getWishListResponse(token: String): Response<ResponseBody?> = apiService.getWishlistResponse(token)
    suspend fun getProduct(params: HashMap<String, String>): Response<ResponseBody?> = apiService.getProductDataResponse(params)
    suspend fun getProductDetails(params: HashMap<String, String>): Response<ResponseBody?> = apiService.getProductDataResponse(params)
    suspend fun DeleteAddressData(params: HashMap<String, String>): Response<ResponseBody?> = apiService.getDeleteAddressData(params)
    /**
     * Helper names differ from the service methods they call, for example getaddcart calls
     * AddtoCartData and getCartItem calls CartData, so trace a request by the service name.
     */
    suspend fun getaddcart(params: HashMap<String, String>): Response<ResponseBody?> = apiService.AddtoCartData(params)
    suspend fun getCartItem(token: String): Response<ResponseBody?> = apiService.CartData(token)
    suspend fun getDeleteCart(params: HashMap<String, String>): Response<ResponseBody?> = apiService.DeleteCartData(params)
    suspend fun getupdatecart(params: HashMap<String, String>): Response<ResponseBody?> = apiService.UpdateCartData(params)
    /**
     * DefaultAddressData and DeliveryAddressData call setDefaultAddressData and
     * setDeliveryAddressData, and the map is the only thing either sends.
     */
    suspend fun DefaultAddressData(params: HashMap<String, String>): Response<ResponseBody?> =apiService.setDefaultAddressData(params)
    suspend fun DeliveryAddressData(params: HashMap<String, String>): Response<ResponseBody?> =apiService.setDeliveryAddressData(params)
    suspend fun ProcessOrderData(params: HashMap<String, String>): Response<ResponseBody?> =apiService.getProcessOrderData(params)
    suspend fun PlaceOrderData(params: HashMap<String, String>): Response<ResponseBody?> =apiService.getPlaceOrderData(params)
    suspend fun OrderData(params: HashMap<String, String>): Response<ResponseBody?> =apiService.getOrderData(params)
    /**
     * OrderDetailsData calls getorder_detailsData on the service.
     */
    suspend fun OrderDetailsData(params: HashMap<String, String>): Response<ResponseBody?> =apiService.getorder_detailsData(params)
    suspend fun getNotificationDataResponse(token: String): Response<ResponseBody?> = apiService.getNotificationResponse(token)
    /**
     * vendorid is passed as a second plain string after the token, in that order.
     */
    suspend fun getCouponDataResponse(token: String,vendorid : String): Response<ResponseBody?> = apiService.getCouponResponse(token,vendorid)
    /**
     * From here on no return type is declared, so changing the matching ApiService method also
     * changes the type that MainRepository hands to its callers.
     */
    suspend fun update_forgot_pwd(params: HashMap<String, String>) = apiService.forget_password_update(params)
    suspend fun update_forgot_pwd_otp(params: HashMap<String, String>) = apiService.forget_password_otp(params)
    suspend fun contact_us(params: HashMap<String, String>) = apiService.contact_us(params)
    suspend fun return_item(params: HashMap<String, String>) = apiService.return_product(params)
    suspend fun replace_item(params: HashMap<String, String>) = apiService.replace_product(params)
    suspend fun rate(params: HashMap<String, String>) = apiService.rate_order(params)
    suspend fun getfavouritedata(params: HashMap<String, String>) = apiService.FavouriteData(params)
    suspend fun getdeletefavouritedata(params: HashMap<String, String>) = apiService.DeleteFavouriteData(params)
    suspend fun getupdate_password(params: HashMap<String, String>) = apiService.UpdatePassword(params)
    /**
     * logout has the same name at both layers and sends only the map.
     */
    suspend fun logout(params: HashMap<String, String>) = apiService.logout(params)
    suspend fun get_online_payment(params: HashMap<String, String>) = apiService.PayOnline(params)
    /**
     * reward calls reward_product, and MainRepository reaches it through reward_details.
     */
    suspend fun reward(params: HashMap<String, String>) = apiService.reward_product(params)
}

/*
 * Holds the store API's endpoints as compile-time string constants: a base address plus one
 * absolute URL each for account, address, cart, wishlist, profile, order, return and replacement
 * calls. Each endpoint string spells out the full host instead of building on Base_URL. Moving to
 * another server therefore means editing every constant, not only Base_URL. Being const val, any
 * of them can also be used as an annotation argument.
 */
package com.eltevio.RetrofitServiceClass

object mServiceList {
    const val Base_URL = "https://store.example/api/"

    const val register: String ="https://store.example/api/register"
    const val login: String ="https://store.example/api/login"
    const val place_order: String ="https://store.example/api/order/create"
    const val process_order: String ="https://store.example/api/order/process"
    const val order_pay: String ="https://store.example/api/order/pay"
    const val verify: String ="https://store.example/api/verify"
    const val contactus: String ="https://store.example/api/contactus"
    const val logout: String ="https://store.example/api/logout"
    const val address: String ="https://store.example/api/address/get"
    const val add_address: String ="https://store.example/api/address/add"
    const val update_address: String ="https://store.example/api/address/update"
    const val forgetpassword: String ="https://store.example/api/forgetpassword"
    const val cart_add: String ="https://store.example/api/cart/add"
    const val cart_delete: String ="https://store.example/api/cart/delete"
    const val cart_update: String ="https://store.example/api/cart/update"
    const val wishlist: String ="https://store.example/api/wishlist"
    const val wishlist_delete: String ="https://store.example/api/wishlist/delete"
    /**
     * The name differs from the path: favourite holds the wishlist add endpoint, while wishlist
     * holds the bare wishlist path and wishlist_delete the removal path.
     */
    const val favourite: String ="https://store.example/api/wishlist/add"
    const val profile: String ="https://store.example/api/profile"
    const val update_profile: String ="https://store.example/api/profile/update"
    const val changepassword: String ="https://store.example/api/profile/changepassword"
    /**
     * This is a different path from forgetpassword and forgetpassword/update, so the three
     * password-reset constants must not be merged or swapped.
     */
    const val forgot_password: String ="https://store.example/api/forgot_password"
    const val default_address: String ="https://store.example/api/address/setdefault"
    const val delete_address: String ="https://store.example/api/address/delete"
    const val order_list: String ="https://store.example/api/order/list"
    const val order_details: String ="https://store.example/api/order/details"
    const val delivery_address: String ="https://store.example/api/order/set_delivery_address"
    const val return_create: String ="https://store.example/api/return/create"
    const val replace_create: String ="https://store.example/api/replace/create"
    const val forget_password_update: String ="https://store.example/api/forgetpassword/update"
    const val gift_scratch: String ="https://store.example/api/order/gift/scratch"
    const val order_review: String ="https://store.example/api/order/review"

}

package com.quavedor.fragment

import com.solvira.utils.mFragmentManager

/**
 * The add-address form of the checkout: same form and request, returning to the cart's address list.
 */
class AddCartAddressFragment : AddNewAddressFragment() {
    override val addTag = mFragmentManager.ADD_CART_ADDRESS_FRAGMENT
    override val listTag = mFragmentManager.CART_ADDRESS_FRAGMENT
}

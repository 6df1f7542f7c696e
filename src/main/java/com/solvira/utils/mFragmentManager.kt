/*
 * Keeps one cached Fragment per screen, keyed by the integer tags below, along with a back stack
 * of those tags. openFragment picks the cached field for a tag and hands it to generateFragment,
 * which builds and stores a fresh instance when the field is null or isNew is true; otherwise it
 * returns the cached one. addStackFragment and openPreviousFragment move the back stack forward
 * and back. clearThisFragment touches only the cache and removeThisFragment touches only the
 * stack, while clearFragmentStack resets both. Opening a fragment does not record it, so callers
 * push its tag with addStackFragment themselves.
 */
package com.solvira.utils

import androidx.fragment.app.Fragment

import com.quavedor.fragment.AddCartAddressFragment
import com.quavedor.fragment.AddNewAddressFragment
import com.quavedor.fragment.AllCategoryFragment
import com.quavedor.fragment.BrandListTotalFragment
import com.quavedor.fragment.CartAddressFragment
import com.quavedor.fragment.EditProfileFragment
import com.quavedor.fragment.HomeFragment
import com.quavedor.fragment.MyAddressFragment
import com.quavedor.fragment.NotificationListFragment
import com.quavedor.fragment.OrderListFragment
import com.quavedor.fragment.OrderSuccessfulFragment
import com.quavedor.fragment.PaymentDetailsFragment
import com.quavedor.fragment.ProductDetailsFragment
import com.quavedor.fragment.ProductListFragment
import com.quavedor.fragment.ProfileFragment
import com.quavedor.fragment.ReviewBasketFragment
import com.quavedor.fragment.SubCategoryFragment
import com.quavedor.fragment.UpdateAddressFragment
import com.quavedor.fragment.UpdateCartAddressFragment
import com.quavedor.fragment.WishListFragment

class mFragmentManager {
    /**
     * Tag values live in the companion, so callers read them as mFragmentManager.HOME_FRAGMENT and
     * so on, and the stack stores these plain Int values. No tag has the value 12, so the
     * numbering jumps from 11 to 13.
     */
    companion object {
        /**
         * Fragments
         */
        val HOME_FRAGMENT = 1
        val ALL_CATEGORY_FRAGMENT = 2
        val PRODUCT_LIST_FRAGMENT = 3
        val ORDER_SUMMARY_FRAGMENT = 4
        val PROFILE_FRAGMENT = 5
        val ORDER_LIST_FRAGMENT = 6
        val MY_ADDRESS_FRAGMENT = 7
        val PRODUCT_DETAILS_FRAGMENT = 8
        val BRAND_TOTAL_FRAGMENT = 9
        val EDIT_PROFILE_FRAGMENT = 10
        val ADD_NEW_ADDRESS_FRAGMENT = 11
        val REVIEW_BASKET_FRAGMENT = 13
        val SUB_CAT_FRAGMENT = 14
        val NOTIFICATION_FRAGMENT = 15
        val UPDATE_ADDRESS_FRAGMENT = 16
        val CART_ADDRESS_FRAGMENT = 17
        val ADD_CART_ADDRESS_FRAGMENT = 18
        val UPDATE_CART_ADDRESS_FRAGMENT = 19
        val PAYMENT_DETAILS_FRAGMENT = 20
        val ORDER_SUCCESS_FRAGMENT = 21
        val WISH_LIST_FRAGMENT = 22

    }

    /**
     * Back stack of tags, with the last element as the top. A tag can appear more than once if the
     * copies are not adjacent, for example [1, 3, 1].
     */
    var arrStack = mutableListOf<Int>()

    /**
     * Cached instances, one field per tag. Each is null until generateFragment first fills it, and
     * clearing methods set it back to null.
     */
    var homeFragment: HomeFragment? = null
    var allCategoryFragment: AllCategoryFragment? = null
    var productListFragment: ProductListFragment? = null
    var profileFragment: ProfileFragment? = null
    var orderListFragment: OrderListFragment? = null
    var myAddressFragment: MyAddressFragment? = null
    var productDetailsFragment: ProductDetailsFragment? = null
    var brandListTotalFragment: BrandListTotalFragment? = null
    var editProfileFragment: EditProfileFragment? = null
    var addNewAddressFragment: AddNewAddressFragment? = null
    var reviewBasketFragment: ReviewBasketFragment? = null
    var subCategoryFragment: SubCategoryFragment? = null
    var notificationListFragment: NotificationListFragment? = null
    var updateAddressFragment: UpdateAddressFragment?= null
    var cartAddressFragment: CartAddressFragment?=null
    var addCartAddressFragment: AddCartAddressFragment?=null
    var updateCartAddressFragment: UpdateCartAddressFragment?=null
    var paymentDetailsFragment: PaymentDetailsFragment?=null
    var orderSuccessfulFragment: OrderSuccessfulFragment?= null
    var wishListFragment: WishListFragment?= null

    /**
     * Clear all fragment from class
     */
    fun clearFragmentStack() {
        // Emptying both the stack and every cached field means the next openFragment for any tag
        // builds a new instance, even with isNew false.
        arrStack.clear()

        homeFragment = null
        allCategoryFragment = null
        productListFragment = null
        profileFragment = null
        orderListFragment = null
        myAddressFragment = null
        productDetailsFragment = null
        brandListTotalFragment = null
        editProfileFragment = null
        addNewAddressFragment = null
        reviewBasketFragment = null
        subCategoryFragment = null
        notificationListFragment = null
        updateAddressFragment = null
        cartAddressFragment = null
        addCartAddressFragment = null
        updateCartAddressFragment = null
        paymentDetailsFragment = null
        orderSuccessfulFragment = null
        wishListFragment = null
    }

    /**
     * Only drops the cached instance. The tag stays in arrStack, so a later openPreviousFragment
     * that lands on it gets a newly built fragment rather than the old one. A tag with no branch
     * here changes nothing.
     */
    fun clearThisFragment(tag: Int) {

        if (tag == HOME_FRAGMENT) {
            homeFragment = null
        } else if (tag == ALL_CATEGORY_FRAGMENT) {
            allCategoryFragment = null
        } else if (tag == PRODUCT_LIST_FRAGMENT) {
            productListFragment = null
        } else if (tag == PROFILE_FRAGMENT) {
            profileFragment = null
        } else if (tag == ORDER_LIST_FRAGMENT) {
            orderListFragment = null
        } else if (tag == MY_ADDRESS_FRAGMENT) {
            myAddressFragment = null
        } else if (tag == PRODUCT_DETAILS_FRAGMENT) {
            productDetailsFragment = null
        } else if (tag == BRAND_TOTAL_FRAGMENT) {
            brandListTotalFragment = null
        } else if (tag == EDIT_PROFILE_FRAGMENT) {
            editProfileFragment = null
        } else if (tag == ADD_NEW_ADDRESS_FRAGMENT) {
            addNewAddressFragment = null
        } else if (tag == REVIEW_BASKET_FRAGMENT) {
            reviewBasketFragment = null
        } else if (tag == SUB_CAT_FRAGMENT) {
            subCategoryFragment = null
        } else if (tag == NOTIFICATION_FRAGMENT) {
            notificationListFragment = null
        } else if (tag == UPDATE_ADDRESS_FRAGMENT) {
            updateAddressFragment = null
        }else if (tag == CART_ADDRESS_FRAGMENT) {
            cartAddressFragment = null
        }else if (tag == ADD_CART_ADDRESS_FRAGMENT) {
            addCartAddressFragment = null
        }else if (tag == UPDATE_CART_ADDRESS_FRAGMENT) {
            updateCartAddressFragment = null
        }else if (tag == PAYMENT_DETAILS_FRAGMENT) {
            paymentDetailsFragment = null
        }else if (tag == ORDER_SUCCESS_FRAGMENT) {
            orderSuccessfulFragment = null
        }else if (tag == WISH_LIST_FRAGMENT) {
            wishListFragment = null
        }
    }

    /**
     * Only edits the back stack and leaves the cached instance in place. Each branch passes the
     * same value it matched, so for a known tag this acts like arrStack.remove(tag). A tag with no
     * branch is ignored.
     */
    fun removeThisFragment(tag: Int) {

        if (tag == HOME_FRAGMENT) {
            // On MutableList<Int>, remove(Int) removes by value, not by index, and only the first
            // match goes. For example, [1, 3, 1] with HOME_FRAGMENT (1) becomes [3, 1], so the
            // oldest copy is taken, not the top.
            arrStack.remove(HOME_FRAGMENT)
        } else if (tag == ALL_CATEGORY_FRAGMENT) {
            arrStack.remove(ALL_CATEGORY_FRAGMENT)
        } else if (tag == PRODUCT_LIST_FRAGMENT) {
            arrStack.remove(PRODUCT_LIST_FRAGMENT)
        } else if (tag == PROFILE_FRAGMENT) {
            arrStack.remove(PROFILE_FRAGMENT)
        } else if (tag == ORDER_LIST_FRAGMENT) {
            arrStack.remove(ORDER_LIST_FRAGMENT)
        } else if (tag == MY_ADDRESS_FRAGMENT) {
            arrStack.remove(MY_ADDRESS_FRAGMENT)
        } else if (tag == PRODUCT_DETAILS_FRAGMENT) {
            arrStack.remove(PRODUCT_DETAILS_FRAGMENT)
        } else if (tag == BRAND_TOTAL_FRAGMENT) {
            arrStack.remove(BRAND_TOTAL_FRAGMENT)
        } else if (tag == EDIT_PROFILE_FRAGMENT) {
            arrStack.remove(EDIT_PROFILE_FRAGMENT)
        } else if (tag == ADD_NEW_ADDRESS_FRAGMENT) {
            arrStack.remove(ADD_NEW_ADDRESS_FRAGMENT)
        } else if (tag == REVIEW_BASKET_FRAGMENT) {
            arrStack.remove(REVIEW_BASKET_FRAGMENT)
        } else if (tag == SUB_CAT_FRAGMENT) {
            arrStack.remove(SUB_CAT_FRAGMENT)
        } else if (tag == NOTIFICATION_FRAGMENT) {
            arrStack.remove(NOTIFICATION_FRAGMENT)
        } else if (tag == UPDATE_ADDRESS_FRAGMENT) {
            arrStack.remove(UPDATE_ADDRESS_FRAGMENT)
        }else if (tag == CART_ADDRESS_FRAGMENT) {
            arrStack.remove(CART_ADDRESS_FRAGMENT)
        }else if (tag == ADD_CART_ADDRESS_FRAGMENT) {
            arrStack.remove(ADD_CART_ADDRESS_FRAGMENT)
        }else if (tag == UPDATE_CART_ADDRESS_FRAGMENT) {
            arrStack.remove(UPDATE_CART_ADDRESS_FRAGMENT)
        }else if (tag == PAYMENT_DETAILS_FRAGMENT) {
            arrStack.remove(PAYMENT_DETAILS_FRAGMENT)
        }else if (tag == ORDER_SUCCESS_FRAGMENT) {
            arrStack.remove(ORDER_SUCCESS_FRAGMENT)
        }else if (tag == WISH_LIST_FRAGMENT) {
            arrStack.remove(WISH_LIST_FRAGMENT)
        }
    }

    /**
     * Manage Fragment
     */
    private fun generateFragment(tag: Int, fragment: Fragment?, isNew: Boolean): Fragment {
        // A new instance is built either when none is cached or when the caller forces one. For
        // example, a cached profileFragment with isNew true is replaced, and the old object is no
        // longer held here.
        if (fragment == null || isNew) {
            // Written to standard output, not to the Android log.
            println("-------Generating New Fragment Instance------" + isNew)

            // Each branch stores the new object in its field before returning it, so the next
            // openFragment for the same tag with isNew false gets this same object back.
            if (tag == HOME_FRAGMENT) {
                homeFragment = HomeFragment()
                return homeFragment!!
            } else if (tag == PRODUCT_LIST_FRAGMENT) {
                productListFragment = ProductListFragment()
                return productListFragment!!
            } else if (tag == PROFILE_FRAGMENT) {
                profileFragment = ProfileFragment()
                return profileFragment!!
            } else if (tag == ORDER_LIST_FRAGMENT) {
                orderListFragment = OrderListFragment()
                return orderListFragment!!
            } else if (tag == MY_ADDRESS_FRAGMENT) {
                myAddressFragment = MyAddressFragment()
                return myAddressFragment!!
            } else if (tag == BRAND_TOTAL_FRAGMENT) {
                brandListTotalFragment = BrandListTotalFragment()
                return brandListTotalFragment!!
            } else if (tag == EDIT_PROFILE_FRAGMENT) {
                editProfileFragment = EditProfileFragment()
                return editProfileFragment!!
            } else if (tag == ADD_NEW_ADDRESS_FRAGMENT) {
                addNewAddressFragment = AddNewAddressFragment()
                return addNewAddressFragment!!
            } else if (tag == PRODUCT_DETAILS_FRAGMENT) {
                productDetailsFragment = ProductDetailsFragment()
                return productDetailsFragment!!
            } else if (tag == ALL_CATEGORY_FRAGMENT) {
                allCategoryFragment = AllCategoryFragment()
                return allCategoryFragment!!
            } else if (tag == REVIEW_BASKET_FRAGMENT) {
                reviewBasketFragment = ReviewBasketFragment()
                return reviewBasketFragment!!
            } else if (tag == SUB_CAT_FRAGMENT) {
                subCategoryFragment = SubCategoryFragment()
                return subCategoryFragment!!
            } else if (tag == NOTIFICATION_FRAGMENT) {
                notificationListFragment = NotificationListFragment()
                return notificationListFragment!!
            } else if (tag == UPDATE_ADDRESS_FRAGMENT) {
                updateAddressFragment = UpdateAddressFragment()
                return updateAddressFragment!!
            }else if (tag == CART_ADDRESS_FRAGMENT) {
                cartAddressFragment = CartAddressFragment()
                return cartAddressFragment!!
            }else if (tag == ADD_CART_ADDRESS_FRAGMENT) {
                addCartAddressFragment = AddCartAddressFragment()
                return addCartAddressFragment!!
            }else if (tag == UPDATE_CART_ADDRESS_FRAGMENT) {
                updateCartAddressFragment = UpdateCartAddressFragment()
                return updateCartAddressFragment!!
            }else if (tag == PAYMENT_DETAILS_FRAGMENT) {
                paymentDetailsFragment = PaymentDetailsFragment()
                return paymentDetailsFragment!!
            }else if (tag == ORDER_SUCCESS_FRAGMENT) {
                orderSuccessfulFragment = OrderSuccessfulFragment()
                return orderSuccessfulFragment!!
            }else if (tag == WISH_LIST_FRAGMENT) {
                wishListFragment = WishListFragment()
                return wishListFragment!!
            }
        }

        // When called from openFragment, this is reached only with a non-null cached fragment.
        // That holds because every tag openFragment forwards has a creation branch above.
        println("-------Return Old Fragment Instance------")
        return fragment!!
    }


    /**
     * Chooses the cache field that matches the tag and lets generateFragment decide between reuse
     * and creation. isNew defaults to false, so a plain call reuses any cached instance. The tag
     * is not pushed onto arrStack here.
     */
    fun openFragment(tag: Int, isNew: Boolean = false): Fragment {
        if (tag == HOME_FRAGMENT) {
            return generateFragment(tag, homeFragment, isNew)
        } else if (tag == ALL_CATEGORY_FRAGMENT) {
            return generateFragment(tag, allCategoryFragment, isNew)
        } else if (tag == PRODUCT_LIST_FRAGMENT) {
            return generateFragment(tag, productListFragment, isNew)
        } else if (tag == PROFILE_FRAGMENT) {
            return generateFragment(tag, profileFragment, isNew)
        } else if (tag == ORDER_LIST_FRAGMENT) {
            return generateFragment(tag, orderListFragment, isNew)
        } else if (tag == MY_ADDRESS_FRAGMENT) {
            return generateFragment(tag, myAddressFragment, isNew)
        } else if (tag == PRODUCT_DETAILS_FRAGMENT) {
            return generateFragment(tag, productDetailsFragment, isNew)
        } else if (tag == BRAND_TOTAL_FRAGMENT) {
            return generateFragment(tag, brandListTotalFragment, isNew)
        } else if (tag == EDIT_PROFILE_FRAGMENT) {
            return generateFragment(tag, editProfileFragment, isNew)
        } else if (tag == ADD_NEW_ADDRESS_FRAGMENT) {
            return generateFragment(tag, addNewAddressFragment, isNew)
        } else if (tag == REVIEW_BASKET_FRAGMENT) {
            return generateFragment(tag, reviewBasketFragment, isNew)
        } else if (tag == SUB_CAT_FRAGMENT) {
            return generateFragment(tag, subCategoryFragment, isNew)
        } else if (tag == NOTIFICATION_FRAGMENT) {
            return generateFragment(tag, notificationListFragment, isNew)
        } else if (tag == UPDATE_ADDRESS_FRAGMENT) {
            return generateFragment(tag, updateAddressFragment, isNew)
        }else if (tag == CART_ADDRESS_FRAGMENT) {
            return generateFragment(tag, cartAddressFragment, isNew)
        }else if (tag == ADD_CART_ADDRESS_FRAGMENT) {
            return generateFragment(tag, addCartAddressFragment, isNew)
        }else if (tag == UPDATE_CART_ADDRESS_FRAGMENT) {
            return generateFragment(tag, updateCartAddressFragment, isNew)
        }else if (tag == PAYMENT_DETAILS_FRAGMENT) {
            return generateFragment(tag, paymentDetailsFragment, isNew)
        }else if (tag == ORDER_SUCCESS_FRAGMENT) {
            return generateFragment(tag, orderSuccessfulFragment, isNew)
        }else if (tag == WISH_LIST_FRAGMENT) {
            return generateFragment(tag, wishListFragment, isNew)
        }

        // A tag with no branch above, including ORDER_SUMMARY_FRAGMENT (4) or any unknown number,
        // gets a bare Fragment. That Fragment is never cached, so each call builds another.
        return Fragment()
    }



    /**
     * Pushes the tag unless it is already on top, so reopening the current screen does not add a
     * duplicate. For example, [1, 3] plus 3 stays [1, 3], while [1, 3] plus 1 becomes [1, 3, 1].
     * An empty stack always takes the tag.
     */
    fun addStackFragment(tag: Int) {
        if (arrStack.size > 0) {
            if (arrStack.get(arrStack.size - 1) != tag)
                arrStack.add(tag)
        } else arrStack.add(tag)
    }

    /**
     * More than one entry means there is a screen beneath the top to go back to. A single
     * remaining entry, usually the first screen pushed, returns false.
     */
    fun hasFragmentInStack(): Boolean {
        return arrStack.size > 1
    }

    /**
     * Pops the current top, then reopens the tag now on top without popping it. For example, [1,
     * 3, 8] becomes [1, 3], and the cached fragment for tag 3 is returned, or a new one if it was
     * cleared or isNew is true. The stack needs at least two entries, which is what
     * hasFragmentInStack checks. With only one entry, index size - 1 would be -1 after the pop.
     */
    fun openPreviousFragment(isNew: Boolean = false): Fragment {
        arrStack.removeAt(arrStack.size - 1)
        return openFragment(arrStack[arrStack.size - 1], isNew)
    }
}

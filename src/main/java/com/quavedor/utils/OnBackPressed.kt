/*
 * Declares one callback that implementers run on a back press.
 */
package com.quavedor.utils

interface OnBackPressed {
    fun onBackPressed()
}

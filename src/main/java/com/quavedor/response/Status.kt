/*
 * The three states a Resource can report: success, error or loading.
 */
package com.quavedor.response

enum class Status {
    SUCCESS, ERROR, LOADING
}

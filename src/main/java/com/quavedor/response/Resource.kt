/*
 * Wraps a call outcome as one value: a Status, optional data, an optional message and an integer
 * code, all built through the three companion factories.
 */
package com.quavedor.response

data class Resource<out T>(
    val status: Status, val data: T?, val message: String?, val responsecode: Int
) {
    companion object {
        fun <T> success(data: T, code: Int): Resource<T> {
            return Resource(
                status = Status.SUCCESS, data = data, message = null, responsecode = code
            )
        }

        /**
         * Only error requires a non-null message; success and loading always set message to null.
         */
        fun <T> error(data: T?, message: String, code: Int): Resource<T> {
            return Resource(
                status = Status.ERROR, data = data, message = message, responsecode = code
            )
        }

        fun <T> loading(data: T?, code: Int): Resource<T> {
            return Resource(
                status = Status.LOADING, data = data, message = null, responsecode = code
            )
        }
    }
}

package com.quavedor.utils

/**
 * A server error body, {"error": "..."}, as Gson reads it. Callers read the message as error or
 * getError(); the property's getter takes another JVM name so the two don't clash.
 */
class ErrorModel {
    @get:JvmName("errorText")
    var error: String = ""

    fun getError() = error
}

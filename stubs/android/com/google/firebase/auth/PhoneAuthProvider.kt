// Stand-in for firebase-auth (not served): phone sign-in that verifies nothing and answers through the callbacks.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.TimeUnit

class FirebaseAuth

class PhoneAuthCredential private constructor()

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
) {
    class Builder internal constructor() {
        private lateinit var phoneNumber: String
        private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        // No code is sent, so nothing times out and no screen is needed.
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun build() = PhoneAuthOptions(phoneNumber, callbacks)
    }

    companion object {
        fun newBuilder(auth: FirebaseAuth) = Builder()
    }
}

object PhoneAuthProvider {
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(exception: FirebaseException)
        abstract fun onCodeSent(verificationId: String, token: ForceResendingToken)
    }

    class ForceResendingToken internal constructor()

    /** Answers on the main looper: a code "sent" for an E.164 number, a failure for any other. */
    fun verifyPhoneNumber(options: PhoneAuthOptions) {
        Handler(Looper.getMainLooper()).post {
            if (Regex("\\+[1-9][0-9]{1,14}").matches(options.phoneNumber)) {
                options.callbacks.onCodeSent(UUID.randomUUID().toString(), ForceResendingToken())
            } else {
                options.callbacks.onVerificationFailed(FirebaseException("Malformed phone number: " + options.phoneNumber))
            }
        }
    }
}

// Stand-in for firebase-auth-ktx (not served): only the Firebase.auth property that LoginActivity reads.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth()

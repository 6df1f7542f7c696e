// Stand-in for firebase-common-ktx (not served): only the Firebase object that extensions hang on.
package com.google.firebase.ktx

object Firebase

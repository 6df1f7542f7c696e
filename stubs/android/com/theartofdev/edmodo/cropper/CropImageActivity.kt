// Stand-in for android-image-cropper's crop screen (not served): shows nothing and returns the picture it got, uncropped.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.os.Bundle

class CropImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The starting intent already holds the picture's Uri under the key that getActivityResult reads.
        setResult(RESULT_OK, intent)
        finish()
    }
}

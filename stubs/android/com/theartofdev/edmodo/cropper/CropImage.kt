// Stand-in for android-image-cropper (not served): opens CropImageActivity, which hands the picture back uncropped.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
    internal const val EXTRA_URI = "CROP_IMAGE_EXTRA_URI"

    fun activity(uri: Uri) = ActivityBuilder(uri)

    fun getActivityResult(data: Intent?) = ActivityResult(data?.getParcelableExtra<Uri>(EXTRA_URI) ?: Uri.EMPTY)

    class ActivityBuilder internal constructor(private val uri: Uri) {
        // Nothing is cropped, so the crop options change nothing.
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this
        fun setMultiTouchEnabled(multiTouchEnabled: Boolean) = this

        /** The result comes back to fragment.onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        fun start(context: Context, fragment: Fragment) = fragment.startActivityForResult(
            Intent(context, CropImageActivity::class.java).putExtra(EXTRA_URI, uri),
            CROP_IMAGE_ACTIVITY_REQUEST_CODE
        )
    }

    class ActivityResult internal constructor(val uri: Uri) {
        // The stand-in never fails a crop.
        val error: Exception? = null
    }
}

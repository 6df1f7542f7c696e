// Stand-in for android-image-cropper's CropImageView (not served): only the Guidelines option the app passes.
package com.theartofdev.edmodo.cropper

object CropImageView {
    enum class Guidelines { ON }
}

/*
 * Edits the signed-in user's profile: it fills the name, phone and email fields from a JSON string
 * passed in the fragment arguments, lets the user pick a new picture, and sends the edited fields
 * as multipart parts through the host activity's view model. Picture flow: tapping the picture
 * checks permissions, opens a chooser dialog, and camera or gallery results come back to
 * onActivityResult. A camera thumbnail is first written to a file, then both paths go to the crop
 * screen, whose result sets croppedFile. update_profile then calls one of two view model methods
 * depending on whether croppedFile is set, and observes the result to drive the progress overlay,
 * a toast and back navigation.
 */
package com.quavedor.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.quavedor.R
import com.quavedor.activity.DashBoardActivity
import com.quavedor.response.Status
import com.quavedor.utils.MySharedPreferance
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import androidx.lifecycle.Observer

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Assumes it is hosted by DashBoardActivity; every cast to it throws ClassCastException under any
 * other host.
 */
class EditProfileFragment : Fragment() {
    /**
     * File in the app's internal files directory that receives the latest camera thumbnail; it is
     * reassigned on every capture.
     */
    internal var destination: File? = null
    /**
     * Set to true when a permission request is sent and to false below API 23.
     */
    internal var requested: Boolean = false
    /**
     * Holds the JPEG bytes of the last capture; being lateinit, it is assigned only in
     * onCaptureImageResult.
     */
    internal lateinit var bytes: ByteArrayOutputStream
    /**
     * After sending this request the permission check returns false, so the picture dialog opens
     * only on a later tap once both permissions are granted.
     */
    internal var REQUEST_ID_MULTIPLE_PERMISSIONS = 123
    /**
     * These request codes tell the camera and gallery results apart in onActivityResult, so they
     * must not equal CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private val GALLERY_REQUEST_CODE = 1
    private val CAMERA_REQUEST_CODE = 100
    private lateinit var mySharedPreferance: MySharedPreferance
    /**
     * Bitmap taken from the camera result extras; reading it before any capture throws because it
     * is lateinit.
     */
    internal lateinit var thumbnail: Bitmap
    /**
     * Keeps its value across repeated taps on update; a later crop replaces it.
     */
    private var croppedFile: File? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_edit_profile, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DashBoardActivity).drawerimageset("1","")
        mySharedPreferance = MySharedPreferance(requireContext())
        // The overlay starts hidden and is shown only while a request reports LOADING.
        requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
        requireView().findViewById<CircleImageView>(R.id.profile_image).setOnClickListener {
           // Returns true only when both permissions are already granted, or on devices below API
           // 23.
           if(checkAndRequestPermissionsTest()){
               upload_pic_dialog()
           }

        }
        requireView().findViewById<MaterialButton>(R.id.btn_update).setOnClickListener {
            // Checks connectivity before building any request, so no observer is registered while
            // offline.
            if (!(activity as DashBoardActivity).isInternetActive()) {
                (activity as DashBoardActivity).shocustomtoastmessage(
                    "Please make sure you have an active connection."
                )

            } else {
                update_profile()
            }
        }


        // Requires a "data" string argument holding a JSON object with a "profile" object. A
        // missing argument throws at the !!, and a missing "profile" makes optJSONObject return
        // null, so the chained calls below would throw.
        val jsonObject = JSONObject(arguments!!.getString("data")!!)

        requireView().findViewById<EditText>(R.id.edt_first_name)
            .setText(jsonObject.optJSONObject("profile").optString("first_name"))
        requireView().findViewById<EditText>(R.id.edt_last_name)
            .setText(jsonObject.optJSONObject("profile").optString("last_name"))
        requireView().findViewById<EditText>(R.id.edt_phone)
            .setText(jsonObject.optJSONObject("profile").optString("phone"))
        requireView().findViewById<EditText>(R.id.edt_email)
            .setText(jsonObject.optJSONObject("profile").optString("email"))


        // optString gives "" for a missing key, so the picture loads only for names longer than
        // four characters; for example "a.jpg" (5) loads, while "" keeps the layout's image.
        if (jsonObject.optJSONObject("profile").optString("profile_picture").toString().length>4) {
            // Joins a fixed server path with the stored file name.
            val userImage = "http://api.example/store/"+jsonObject.optJSONObject("profile").optString("profile_picture")
            Picasso.get().load(userImage)
                .placeholder(R.mipmap.user_placeholder)
                .into(requireView().findViewById<CircleImageView>(R.id.profile_image))
        }

    }

    private fun update_profile() {
        // Keys become the multipart part names; the email field is shown but is not among the
        // parts sent.
        val profileFields = HashMap<String, RequestBody>()

        val resFirstName =
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                requireView().findViewById<EditText>(R.id.edt_first_name).text.toString().trim()
            )
        profileFields["first_name"] = resFirstName

        val resLastName = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            requireView().findViewById<EditText>(R.id.edt_last_name).text.toString().trim()
        )
        profileFields["last_name"] = resLastName
        val resPhone = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            requireView().findViewById<EditText>(R.id.edt_phone).text.toString().trim()
        )
        profileFields["phone"] = resPhone

        // The access token from shared preferences is sent as a form field named "token".
        val resToken = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            mySharedPreferance.getPreferancceString(mySharedPreferance.access_token)
        )
        profileFields["token"] = resToken
        // Chooses the endpoint: the one with a picture part only after a successful crop.
        if (croppedFile!=null){
            // Copies croppedFile into a local value so the !! below applies to one value.
            val mFile = croppedFile
            val requestFile = RequestBody.create(
                MediaType.parse("image/*"),
                mFile!!
            )
            // Sends the part as "profile_picture", with the cropped file's own name as the file
            // name.
            val fileToUpload = MultipartBody.Part.createFormData(
                "profile_picture",
                mFile.name,
                requestFile
            )
            (activity as DashBoardActivity).viewModel.getUpdateProfileData(profileFields,fileToUpload,"application/json")
                .observe(this, Observer { resource ->
                    resource?.let {
                        // Every tap on update starts a new call and registers a new observer with
                        // the fragment as lifecycle owner.
                        println(                            "data===================>>" + resource?.data + "   status===========>>" + resource?.status + "  code=======>" + resource.responsecode
                        )
                        // LOADING shows the overlay. SUCCESS hides it, shows the response's
                        // "message" and goes back. ERROR hides it and shows resource.message.
                        when (it.status) {
                            Status.SUCCESS -> {
                                // The data is parsed as a JSON object; optString yields "" when
                                // the response has no "message".
                                var jsonObject = JSONObject(resource?.data.toString())
                                requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                                (activity as DashBoardActivity). shocustomtoastmessage(jsonObject.optString("message"))
                                (activity as DashBoardActivity).onBackPressed()
                            }
                            Status.ERROR -> {
                                requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())

                            }
                            Status.LOADING -> {
                                requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE

                            }
                        }
                    }
                })

        }else{
            (activity as DashBoardActivity).viewModel.getUpdateProfile(profileFields,"application/json")
                .observe(this, Observer { resource ->
                    resource?.let {
                        println(                            "data===================>>" + resource?.data + "   status===========>>" + resource?.status + "  code=======>" + resource.responsecode
                        )
                        // Same status handling as the picture branch, for the call without a
                        // picture.
                        when (it.status) {
                            Status.SUCCESS -> {
                                var jsonObject = JSONObject(resource?.data.toString())
                                requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                                (activity as DashBoardActivity). shocustomtoastmessage(jsonObject.optString("message"))
                                (activity as DashBoardActivity).onBackPressed()
                            }
                            Status.ERROR -> {
                                requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.GONE
                                (activity as DashBoardActivity).shocustomtoastmessage(resource.message.toString())

                            }
                            Status.LOADING -> {
                                requireView().findViewById<RelativeLayout>(R.id.rr_progress).visibility = View.VISIBLE

                            }
                        }
                    }
                })



        }

    }

    private fun checkAndRequestPermissionsTest(): Boolean {
        // Runtime permission checks apply only from API 23; older devices grant permissions at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val camera = ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            )

            val storage = ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // Only the permissions still missing are requested, so the system prompt asks only for
            // those.
            val listPermissionsNeeded: MutableList<String> = ArrayList()

            if (camera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            }

            if (storage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                requested = true
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_ID_MULTIPLE_PERMISSIONS
                )
                return false
            }
            return true
        }
        requested = false
        return true
    }



    private fun upload_pic_dialog() {
        // The click listener compares these labels as strings, so each label must match its
        // comparison below exactly.
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle("Add Photo!")
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                try {
                    var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the
                    // "data" extra, which onCaptureImageResult reads. The catch covers devices
                    // with no camera app.
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                } catch (e: ActivityNotFoundException) {
                    //display an error message
                    val errorMessage = "This device doesn't support the crop action!"
                    Toast.makeText(activity!!, errorMessage, Toast.LENGTH_SHORT).show()
                }
            } else if (options[item] == "Choose from Gallery") {
                pickFromGallery()
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both camera and gallery results lead to the crop screen; only the crop result changes
        // croppedFile.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The thumbnail is saved to a file first, because the cropper is given a file
                    // URI.
                    val imageurl: Uri = Uri.fromFile(onCaptureImageResult(data))
                    startCropImageActivity(imageurl)
                }
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result of the crop activity

            val result = CropImage.getActivityResult(data)
            // On success the cropped image's URI path is used as a local file and shown in the
            // profile image.
            if (resultCode == RESULT_OK) {
                val resultUri = result.uri
                val fpath = resultUri.path
                // This is the only place croppedFile is set. While it stays null, update_profile
                // uses the endpoint without a picture.
                croppedFile = File(fpath!!)
                println("file in profile fragment:- " + croppedFile)
                requireView().findViewById<CircleImageView>(R.id.profile_image).setImageURI(result.uri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Toast.makeText(activity!!, "Cropping failed: $error", Toast.LENGTH_LONG)
                    .show()
                // A crop error closes the whole host activity, not just this fragment.
                activity!!.finish()
            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The gallery's URI is passed straight to the cropper without being copied.
                    if (data.data != null) {
                        startCropImageActivity(data.data!!)
                    }
                }
            }

        }
    }

    private fun pickFromGallery() {
        //Create an Intent with action as ACTION_PICK
        var intent = Intent(Intent.ACTION_PICK)
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.type = "image/*"
        //We pass an extra array with the accepted mime types. This will ensure only components with these MIME types as targeted.
        var mimeTypes = arrayOf("image/jpeg", "image/png")
        // Pickers that honour EXTRA_MIME_TYPES offer only JPEG and PNG images.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // Launching the Intent
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    private fun onCaptureImageResult(data: Intent): File {
        // Throws if the camera result has no extras; the "data" value is cast to Bitmap.
        val extras = data.extras!!
        thumbnail = extras.get("data") as Bitmap
        bytes = ByteArrayOutputStream()

        // Quality 100 keeps the thumbnail at maximum JPEG quality; its size is still the camera
        // app's small bitmap.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

        // The name comes from the current time in milliseconds, so captures in different
        // milliseconds never overwrite each other.
        destination = File(
            context!!.filesDir,
            "${System.currentTimeMillis()}.jpg"
        )
        var fo: FileOutputStream
        // Write errors are only printed. The returned file may then be empty or absent, and its
        // URI still goes to the cropper.
        try {
            destination?.createNewFile()
            fo = FileOutputStream(destination)
            fo.write(bytes.toByteArray())
            fo.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        println("onCaptureImageResult =======>>>>> $destination")

        return destination!!
    }

    private fun startCropImageActivity(imageUri: Uri) {

        // Starting the cropper with this fragment routes its result to this onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
            .setMultiTouchEnabled(true)
            .start(context!!, this)

    }
}

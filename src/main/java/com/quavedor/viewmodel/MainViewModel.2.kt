package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter

// Each request emits a loading state, calls the repository, and then emits a success or error state.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * The block runs on the IO dispatcher once the LiveData is observed, so the blocking body read
     * stays off the main thread. Each call returns a new LiveData and sends a new request.
     */
    fun getRegisterVerifyCodeData(hashMap:HashMap<String, String>,contentype:String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {

        // Code 0 marks the loading state, before any HTTP status exists.
        emit(Resource.loading(data = null,0))

        try {
            val jsonObject1 = mainRepository.getRegisterVerifyCodeData(hashMap,contentype)
            println("Service Response ==>"+jsonObject1)
            if (jsonObject1.body()!=null) {

                // The body can only be read once
                val responseString = jsonObject1.body()!!.string()
                println("Service Response ==>"+responseString)
                emit(Resource.success(data = responseString, jsonObject1.code()))
            }else{
                // Retrofit leaves body() null for non-2xx responses and puts the payload in
                // errorBody(), so the shared instance's converter parses it into ErrorModel, with
                // no annotations.
                val authconverter: Converter<ResponseBody, ErrorModel> = RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                // If the conversion yields null, the !! throws and the catch below emits code 1
                // instead.
                val errormessage: ErrorModel = authconverter.convert(jsonObject1.errorBody())!!
                emit(Resource.error(data = jsonObject1.errorBody(), errormessage.getError(), jsonObject1.code()))
            }

        } catch (e: Exception) {
            // Code 1 marks a failure with no HTTP response, kept apart from real status codes.
            emit(Resource.error(data = null, e.message ?: "Error Occurred!", 1))
        }
    }

    fun getProfileData(token:String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,0))

        try {
            val jsonObject1 = mainRepository.getProfileDataResponse(token)
            println("Service Response ==>"+jsonObject1)
            if (jsonObject1.body()!=null) {

                // The body can only be read once
                val responseString = jsonObject1.body()!!.string()
                println("Service Response ==>"+responseString)
                emit(Resource.success(data = responseString, jsonObject1.code()))
            }else{
                val authconverter: Converter<ResponseBody, ErrorModel> = RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                val errormessage: ErrorModel = authconverter.convert(jsonObject1.errorBody())!!
                emit(Resource.error(data = jsonObject1.errorBody(), errormessage.getError(), jsonObject1.code()))
            }

        } catch (e: Exception) {
            println("Service Error ==>"+e+".message")
            emit(Resource.error(data = null, e.message ?: "Error Occurred!", 1))
        }
    }

    fun getUpdateProfileData(hashMap:HashMap<String, RequestBody>,bodyPart: MultipartBody.Part,contenttype:String): LiveData<Resource<String>> = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,0))

        try {
            val jsonObject1 = mainRepository.getUpdateProfileMultipartDataResponse(hashMap, bodyPart, contenttype)
            println("Service Response ==>"+jsonObject1)
            if (jsonObject1.body()!=null) {

                // The body can only be read once
                val responseString = jsonObject1.body()!!.string()
                println("Service Response ==>"+responseString)
                emit(Resource.success(data = responseString, jsonObject1.code()))
            }else{
                // Here the error body is not parsed. Only the status code reaches the caller.
                emit(Resource.error(data = null, "Error Occurred!", jsonObject1.code()))
            }

        } catch (e: Exception) {
            println("Service Error ==>"+e+".message")
            emit(Resource.error(data = null, e.message ?: "Error Occurred!", 1))
        }
    }

}

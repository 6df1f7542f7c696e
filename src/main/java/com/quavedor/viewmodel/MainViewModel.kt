package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel
import kotlinx.coroutines.Dispatchers

class MainViewModel (private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Each call builds a new LiveData, so the request runs again per call; the block starts once
     * an observer is active and runs on the IO dispatcher.
     */
    fun getLogin(hashMap : HashMap<String,String>,contenttype:String) = liveData(Dispatchers.IO) {

        // Observers see loading with status 0 before any network result.
        emit(Resource.loading(data = null,statusCode = 0))
        try {
            var response = mainRepository.getResponse(hashMap, contenttype)
            println("Service Response ==>$response")
            if(response.body()!=null)
            {
                // string() reads the body stream once, so the text is kept in a val and reused for
                // logging and the emit.
                val responseBody =  response.body()!!.string()
                println("Service Response ==>$responseBody")

                emit(Resource.success(data = responseBody, statusCode = response.code()))
            }else{

                // Parse the error body into the app's error model
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(
                        0
                    )).convert(response.errorBody())!!

                // If the error body cannot be parsed, the !! above throws and the catch below
                // emits instead.
                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = error.error,
                        statusCode = response.code()
                    )
                )
            }

        } catch (exception: Exception) {
            // Status 1 marks a failure with no HTTP reply, apart from the 0 used for loading.
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    statusCode = 1
                )
            )
        }
    }

    fun getMasterData(token : String) = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,statusCode = 0))
        try {
            var jsonResponse : String
            var response = mainRepository.getMasterResponse(token)
            // When the body is null, nothing follows the loading value, so observers keep that
            // state.
            if(response.body()!=null)
            {
                val responseBody =  response.body()!!.string()
                jsonResponse = responseBody
                println("Service Response ==>$jsonResponse")

                emit(Resource.success(data = jsonResponse, statusCode = response.code()))
            }
        } catch (exception: Exception) {
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    statusCode = 0
                )
            )
        }
    }

    /**
     * Same flow as getLogin: a success carries the raw body text, an HTTP error carries the parsed
     * ErrorModel message.
     */
    fun getRegisterData(hashMap : HashMap<String,String>,
                        contentype:String
    ) = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,statusCode = 0))
        try {
            var response = mainRepository.getRegisterResponse(hashMap, contentype)
            println("Service Response ==>$response")
            if(response.body()!=null)
            {
                val responseBody =  response.body()!!.string()
                println("Service Response ==>$responseBody")

                emit(Resource.success(data = responseBody, statusCode = response.code()))
            }else{
                // Parse the error body into the app's error model
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(
                        0
                    )).convert(response.errorBody())!!

                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = error.error,
                        statusCode = response.code()
                    )
                )
            }

        } catch (exception: Exception) {
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    statusCode = 1
                )
            )
        }
    }
}

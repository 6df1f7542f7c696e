package com.quavedor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel
import kotlinx.coroutines.Dispatchers

// Each query emits a loading state, then the raw body on success or the parsed
// ErrorModel message when the server answers without a body.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Runs on Dispatchers.IO once the LiveData gains an active observer, so the blocking call and
     * the body read stay off the main thread.
     */
    fun update_forgot_password(hashMap: HashMap<String, String>) = liveData(Dispatchers.IO) {
        // Code 0 tags the loading state and is never an HTTP status.
        emit(Resource.loading(data = null, 0))
        try {
            val response=mainRepository.update_forgot(hashMap)
            println("Service Response ==>"+response)
            if (response.body()!= null) {
                // string() reads and closes the body stream, so the body can be read only once;
                // the text is kept in resp for both the log and the emitted value.
                var resp=response.body()!!.string()

                println("Service Response ==>"+resp)
                emit(Resource.success(data = resp,response.code()))
            } else {
                // Retrofit leaves body() null for non-2xx answers. The error body is parsed into
                // ErrorModel with the shared Retrofit converter, and a failed or null conversion
                // throws into the catch below.
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(0)
                )

                emit(
                    Resource.error(data = response.errorBody(), converter.convert(response.errorBody())!!.error,response.code())
                )
            }
        } catch (exception: Exception) {
            // Code 1 marks a transport or parsing failure, since no HTTP status is below 100. The
            // message falls back to a fixed text when the exception has none.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }



    fun getNotification(token:String) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, 0))
        try {
            val response=mainRepository.getNotificationResponse(token)

            println("Service Response ==>"+response)

            if (response.body()!= null) {

                val resp=response.body()!!.string()

                println("Service Response ==>"+resp)

                emit(Resource.success(data=resp,code=response.code()))
            } else {

                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(0)
                )

                emit(
                    Resource.error(data = response.errorBody(), converter.convert(response.errorBody())!!.error,response.code())
                )
            }

        } catch (exception: Exception) {

            println("Service Error ==>"+exception+".message")

            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }



    fun getCouponList(token: String,v_id:String) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, 0))
        try {
            val response=mainRepository.getCouponResponse(token=token,v_id)

            println("Service Response ==>"+response)

            if (response.body()!= null) {

                val resp=response.body()!!.string()

                println("Service Response ==>"+resp)

                emit(Resource.success(data=resp,code=response.code()))
            } else {

                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(0)
                )

                emit(
                    Resource.error(data = response.errorBody(), converter.convert(response.errorBody())!!.error,response.code())
                )
            }

        } catch (exception: Exception) {

            println("Service Error ==>"+exception+".message")

            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }
}

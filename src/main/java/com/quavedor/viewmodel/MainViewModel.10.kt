package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import kotlinx.coroutines.Dispatchers

// Each request function hands the form data to the repository and exposes the outcome as
// live data: a loading state, then either the success body or an error built from the
// error response or the thrown exception.
class MainViewModel( private val mainRepository: MainRepository) : ViewModel()
{

    /**
     * Runs on the IO dispatcher once the returned live data gains an active observer. Observers
     * first see loading, then one success or one error.
     */
    fun forgot_password_otp(
        hashMap : HashMap<String, String>
    ) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.update_forgot_otp(hashMap)

            println("Service Response ==>$response")

            // Retrofit leaves the body null on non-2xx responses, so this splits success from a
            // server error.
            if (response.body() != null) {
                // string() reads the whole body and closes it, so it can be consumed only once.
                val result = response.body()!!.string()

                println("Service Response ==>$result")
                emit(Resource.success(result, code = response.code()))

            } else {

                // Parses the error body into ErrorModel with the shared Retrofit instance's
                // converter to get its message.
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOf()
                )

                emit(
                    Resource.error(
                        response.errorBody(),
                        message =  (converter.convert(response.errorBody()))!!.getError(),
                        code = response.code()
                    )
                )
            }

        } catch (exception: Exception) {

            // Code 1 marks a thrown exception, kept apart from HTTP codes; code 0 marks loading.
            // This also catches a !! failure when the Retrofit instance or the parsed error model
            // is null.
            emit(Resource.error(null, message = exception.message ?: "Error Occurred!", code = 1))

        }

    }

    /**
     * Same flow as forgot_password_otp, sending the form to rate_order_item.
     */
    fun rate_order(
        hashMap : HashMap<String, String>
    ) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.rate_order_item(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                val result = response.body()!!.string()

                println("Service Response ==>$result")
                emit(Resource.success(result, code = response.code()))

            } else {

                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOf()
                )

                emit(
                    Resource.error(
                        response.errorBody(),
                        message =  (converter.convert(response.errorBody()))!!.getError(),
                        code = response.code()
                    )
                )
            }

        } catch (exception: Exception) {

            emit(Resource.error(null, message = exception.message ?: "Error Occurred!", code = 1))

        }

    }

    /**
     * Same flow, sending the form to help_request.
     */
    fun help(
        hashMap : HashMap<String, String>
    ) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.help_request(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                val result = response.body()!!.string()

                println("Service Response ==>$result")
                emit(Resource.success(result, code = response.code()))

            } else {

                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOf()
                )

                emit(
                    Resource.error(
                        response.errorBody(),
                        message =  (converter.convert(response.errorBody()))!!.getError(),
                        code = response.code()
                    )
                )
            }

        } catch (exception: Exception) {

            emit(Resource.error(null, message = exception.message ?: "Error Occurred!", code = 1))

        }

    }
}

package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Each call returns a new LiveData that emits loading, then one success or error Resource; code 0
 * marks loading and 1 marks a thrown exception, otherwise the HTTP status is passed on.
 */
class MainViewModel : ViewModel() {

    private val mainRepository: MainRepository

    init {
        mainRepository = MainRepository()
    }


    fun getProductDetails(hashMap: HashMap<String, String>): LiveData<Resource<Any>> {
        // The block starts once the LiveData gets an active observer and runs on the IO
        // dispatcher, so the network call and body read stay off the main thread.
        return liveData(Dispatchers.IO) {

            // Loading is emitted before the request so observers can show progress while it runs.
            emit(Resource.loading(data = null, 0))

            try {

                var response: Response<Any> = mainRepository.getProductDetailsData(hashMap)
                println("Service Response ==>" + response)
                // Retrofit leaves body() null for non-2xx responses, so a null body is taken as a
                // server error.
                if (response.body() != null) {

                    // A body of any other type throws ClassCastException here, which the catch
                    // below turns into an error with code 1.
                    val responseBody = response.body() as ResponseBody
                    // string() reads the whole body into memory and can be called only once on a
                    // ResponseBody.
                    val responses = responseBody.string()

                    println("Service Response ==>" + responses)


                    emit(
                        Resource.success(
                            data = responses,
                            response.code()
                        )
                    )

                } else {

                    // Parse the error body into an ErrorModel to get the server's error message
                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                        ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                    )
                    // If the error body converts to null, !! throws and the catch below emits code
                    // 1 instead of the HTTP code.
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            (converter.convert(response.errorBody()))!!.getError(),
                            response.code()
                        )
                    )
                }
            } catch (exception: Exception) {

                // A null exception message falls back to a fixed text so observers always get a
                // message.
                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", 1))
            }

        }
    }


    /**
     * Same loading, success and error flow as getProductDetails.
     */
    fun deleteAddress(hashMap: HashMap<String, String>): LiveData<Resource<Any>> {
        return liveData(Dispatchers.IO) {

            emit(Resource.loading(data = null, 0))

            try {

                var response: Response<Any> = mainRepository.getDeleteAddressData(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {

                    val responseBody = response.body() as ResponseBody
                    val responses = responseBody.string()

                    println("Service Response ==>" + responses)


                    emit(
                        Resource.success(
                            data = responses,
                            response.code()
                        )
                    )

                } else {

                    // Parse the error body into an ErrorModel to get the server's error message
                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                        ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                    )
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            (converter.convert(response.errorBody()))!!.getError(),
                            response.code()
                        )
                    )
                }
            } catch (exception: Exception) {

                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", 1))
            }

        }
    }


    /**
     * Same loading, success and error flow as getProductDetails.
     */
    fun addtoCartProduct(hashMap: HashMap<String, String>): LiveData<Resource<Any>> {
        return liveData(Dispatchers.IO) {

            emit(Resource.loading(data = null, 0))

            try {

                var response: Response<Any> = mainRepository.AddtoCart(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {

                    val responseBody = response.body() as ResponseBody
                    val responses = responseBody.string()

                    println("Service Response ==>" + responses)


                    emit(
                        Resource.success(
                            data = responses,
                            response.code()
                        )
                    )

                } else {

                    // Parse the error body into an ErrorModel to get the server's error message
                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                        ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                    )
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            (converter.convert(response.errorBody()))!!.getError(),
                            response.code()
                        )
                    )
                }
            } catch (exception: Exception) {

                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", 1))
            }

        }
    }

}

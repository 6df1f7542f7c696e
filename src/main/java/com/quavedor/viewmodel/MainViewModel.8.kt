package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import kotlinx.coroutines.Dispatchers

class MainViewModel constructor(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Each call builds a new LiveData on the IO dispatcher, so every call makes its own request.
     * Observers get loading first, then exactly one success or error.
     */
    fun Place_order(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            // Loading uses errorCode 0, which matches neither an HTTP status nor the exception
            // code 1.
            emit(Resource.loading(data = null, errorCode = 0))
            try {
                val response = mainRepository.getPlaceOrderData(hashMap)
                println("Service Response ==>" + response)
                // Retrofit leaves body() null when the response is not 2xx, so this check splits
                // success from server error.
                if (response.body() != null) {
                    // The body can be read only once, so keep the string for logging and emitting
                    val responseBody = response.body()!!.string()
                    println("Service Response ==>" + responseBody)
                    emit(Resource.success(data = responseBody,response.code()))
                } else {
                    println("eeeeeeeeeeeeeeee 1 ==>" + response.errorBody())
                    // The server's error body is parsed with the same Retrofit converters into
                    // ErrorModel, and its error field becomes the message.
                    val errortype =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )

                    val error = errortype.convert(response.errorBody())
                    // If the error body cannot be parsed into an ErrorModel, error!! throws and
                    // the catch below reports it with code 1 instead of the HTTP status.
                    emit (
                        Resource.error(
                            data = response.errorBody(),
                            message = error!!.error,
                            errorCode = response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                println("eeeeeeeeeeeeeeee 2 ==>")
                // Code 1 marks thrown failures such as network or parsing errors. The fixed text
                // is used when the exception has no message.
                emit(Resource.error(data = null, message = e.message ?: "Error Occurred!", errorCode = 1))
            }

        }

    /**
     * Same loading, success and error flow as Place_order, for the order list request.
     */
    fun order_list(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, errorCode = 0))
            try {
                val response = mainRepository.getOrderListData(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {
                    // The body can be read only once, so keep the string for logging and emitting
                    val responseBody = response.body()!!.string()
                    println("Service Response ==>" + responseBody)
                    emit(Resource.success(data = responseBody, response.code()))
                } else {
                    println("eeeeeeeeeeeeeeee 1 ==>" + response.errorBody())
                    val errortype =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )

                    val error = errortype.convert(response.errorBody())
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            message = error!!.error,
                            errorCode = response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                println("eeeeeeeeeeeeeeee 2 ==>")
                emit(Resource.error(data = null, message = e.message ?: "Error Occurred!", errorCode = 1))
            }

        }

    /**
     * Same flow as Place_order, but this path logs nothing.
     */
    fun order_details(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, errorCode = 0))
            try {
                val response = mainRepository.getOrderDetailsData(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {
                    // The body can be read only once, so keep the string for logging and emitting
                    val responseBody = response.body()!!.string()
                    println("Service Response ==>" + responseBody)
                    emit(Resource.success(data = responseBody, response.code()))
                } else {
                    val errortype =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )

                    val error = errortype.convert(response.errorBody())
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            message = error!!.error,
                            errorCode = response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                emit(Resource.error(data = null, message = e.message ?: "Error Occurred!", errorCode = 1))
            }

        }
}

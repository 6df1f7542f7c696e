package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import java.lang.annotation.Annotation

import kotlinx.coroutines.Dispatchers

/*
 * Each request below emits a loading Resource, then a success Resource holding the
 * response body text, or an error Resource built from the parsed error body or the
 * thrown exception.
 */
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * The block runs on the IO dispatcher while the LiveData is observed. Every call builds a new
     * LiveData, and so a new request.
     */
    fun default_address(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        // Code 0 marks loading, so it is never taken for an HTTP status.
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.getDefaultAddressData(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                // A response body can be read only once. It is turned into a String here so
                // observers get plain text.
                val responceData = response.body()!!.string()

                println("Service Response ==>$responceData")
                emit(Resource.success(data = responceData, code = response.code()))

            } else {
                // A null body means a non-2xx reply, so the error body is parsed into ErrorModel
                // with the shared Retrofit converter. An empty annotation array asks for the plain
                // converter. If parsing throws, the catch below emits code 1 instead.
                val errorMsg =
                    RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                        ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                    ).convert(response.errorBody())!!

                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = errorMsg.error,
                        code = response.code()
                    )
                )

            }
        } catch (exception: Exception) {
            // Code 1 marks a failure with no HTTP reply, such as a network error or a parse error.
            // It can't clash with real status codes, which start at 100. A null exception message
            // falls back to a fixed text.
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    code = 1
                )
            )
        }
    }

    /**
     * Same flow as default_address, for the delivery address request.
     */
    fun delivery_address(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.getDeliveryAddressData(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                val responceData = response.body()!!.string()

                println("Service Response ==>$responceData")
                emit(Resource.success(data = responceData, code = response.code()))

            } else {

                println("eeeeeeeeeeeeeeee 1 ==>"+response.errorBody())
                val errorMsg =
                    RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                        ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                    ).convert(response.errorBody())!!

                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = errorMsg.error,
                        code = response.code()
                    )
                )

            }
        } catch (exception: Exception) {
            println("eeeeeeeeeeeeeeee 2 ==>")
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    code = 1
                )
            )
        }
    }

    /**
     * Same flow as default_address, for the process order request.
     */
    fun Process_order(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.getProcessOrderData(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                val responceData = response.body()!!.string()

                println("Service Response ==>$responceData")
                emit(Resource.success(data = responceData, code = response.code()))

            } else {

                println("eeeeeeeeeeeeeeee 1 ==>"+response.errorBody())
                val errorMsg =
                    RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                        ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                    ).convert(response.errorBody())!!

                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = errorMsg.error,
                        code = response.code()
                    )
                )

            }
        } catch (exception: Exception) {
            println("eeeeeeeeeeeeeeee 2 ==>")
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    code = 1
                )
            )
        }
    }
}

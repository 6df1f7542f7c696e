package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel
import kotlinx.coroutines.Dispatchers
import java.util.HashMap

// Fetches the wish list, logs out and loads reward details through the
// repository and exposes each result as live data.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    fun getWishList(token: String):LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        // Loading is emitted before the request so observers can show progress while the
        // IO-dispatched block waits.
        emit(Resource.loading(data = null, responseCode = 0))
        try {

                val response = mainRepository.getWishlistResponse(token)
                println("Service Response ==>$response")
                if (response.body() != null) {
                    // string() reads the whole body once and closes it, so the text is kept in
                    // data for both the log and the emitted result.
                    val data = response.body()!!.string()
                    println("Service Response ==>" + data)
                    emit(Resource.success(data = data, responseCode = response.code()))
                } else {
                    // Retrofit gives a null body for non-2xx replies, so the error body is parsed
                    // into ErrorModel with the same Retrofit converters. If parsing yields null,
                    // the !! throws and the catch below emits the error instead.
                    val errorData = RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls(0)).convert(response.errorBody())
                    emit(Resource.error(data = response.errorBody(), message = errorData!!.error,responseCode = response.code()))
                }

        } catch (exception: Exception) {

            println("Service Error ==>$exception.message")
            // Response code 1 marks a local exception, such as no network or a parse failure, as
            // opposed to an HTTP status. Code 0 is used only for the loading state.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", responseCode = 1))
        }
    }

    fun logout(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, responseCode = 0))
        try {
                val response = mainRepository.logout(hashMap)
                println("Service Response ==>$response")
                if (response.body() != null) {
                    val data = response.body()!!.string()
                    println("Service Response ==>" + data)
                    emit(Resource.success(data = data, responseCode = response.code()))
                } else {
                    val errorData = RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls(0)).convert(response.errorBody())
                    // Same handling as the wish list.
                    emit(Resource.error(data = response.errorBody(), message = errorData!!.error,responseCode = response.code()))
                }

        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", responseCode = 1))
        }
    }


    fun reward_details(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, responseCode = 0))
        try {
                val response = mainRepository.reward_details(hashMap)
                println("Service Response ==>$response")
                if (response.body() != null) {
                    val data = response.body()!!.string()
                    println("Service Response ==>" + data)
                    emit(Resource.success(data = data, responseCode = response.code()))
                } else {
                    val errorData = RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls(0)).convert(response.errorBody())
                    emit(Resource.error(data = response.errorBody(), message = errorData!!.error,responseCode = response.code()))
                }

        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", responseCode = 1))
        }
    }

}

package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import java.lang.annotation.Annotation
import java.util.HashMap

import kotlinx.coroutines.Dispatchers

// Cart requests: fetching the cart, deleting from it and updating a cart product.
// Each one emits a loading state, calls the repository, then emits success or
// an error built from the response body or the exception message.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Each call builds a new LiveData whose block runs on the IO dispatcher once observed, so each
     * call sends its own request.
     */
    fun getCart(token:String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        // Loading uses code 0, which never matches an HTTP status.
        emit(Resource.loading(data = null, code = 0))
        try {
            val result = mainRepository.CartItem(token)
            println("Service Response ==>" + result)
            // Retrofit leaves body() null for a non-2xx response and puts its payload in
            // errorBody().
            if (result.body() != null) {
                // string() reads the whole body, which can be consumed only once; it is passed on
                // as raw text, not parsed.
                val gson = result.body()!!.string()
                println("Service Response ==>" + gson)
                emit(Resource.success(data = gson, code = result.code()))
            } else {
                // RetrofitBuilder.retrofitInstance must already be set here, or this throws and
                // the catch reports code 1.
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                ).convert(result.errorBody())
                // If the conversion yields null, error!! throws and the catch reports code 1
                // instead of the HTTP code.
                emit(Resource.error(data = result.errorBody(), error!!.error, code = result.code()))
            }
        } catch (exception: Exception) {
            println("Service Error ==>"+exception+".message")
            emit(Resource.error(data = null, exception.message ?: "Error Occurred!", code = 1)) //Our Error Code Is 1..
        }
    }

    /**
     * Same flow as getCart, with hashMap handed straight to the repository.
     */
    fun delete_cart(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val result = mainRepository.getdeleteCart(hashMap)
            println("Service Response ==>" + result)
            if (result.body() != null) {
                val gson = result.body()!!.string()
                println("Service Response ==>" + gson)
                emit(Resource.success(data = gson, code = result.code()))
            } else {
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                        ).convert(result.errorBody())
                emit(Resource.error(data = result.errorBody(), error!!.error, code = result.code()))
            }
        } catch (exception: Exception) {
            emit(Resource.error(data = null, exception.message ?: "Error Occurred!", code = 1)) //Our Error Code Is 1..
        }
    }

    fun updateCartProduct(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val result = mainRepository.getUpdateCart(hashMap)
            println("Service Response ==>" + result)
            if (result.body() != null) {
                val gson = result.body()!!.string()
                println("Service Response ==>" + gson)
                emit(Resource.success(data = gson, code = result.code()))
            } else {
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                ).convert(result.errorBody())
                emit(Resource.error(data = result.errorBody(), error!!.error, code = result.code()))
            }
        } catch (exception: Exception) {
            emit(Resource.error(data = null, exception.message ?: "Error Occurred!", code = 1)) //Our Error Code Is 1..
        }
    }

}

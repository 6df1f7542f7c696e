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

import retrofit2.Converter

/**
 * Calls the repository for remote data and returns it as live data, emitting a
 * loading state first and then either a success or an error state.
 */
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Get all categories data from the API.
     */
    fun getCategories(token: String) = liveData(Dispatchers.IO) {
        // The block runs once the LiveData gets an active observer, and code 0 marks the loading
        // state before any request is made.
        emit(Resource.loading(data = null, 0))
        try {
            val response = mainRepository.getCategoriesResponse(token)
            println("Service Response ==>" + response)
            if(response.body() != null){
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once; the raw text is emitted for the caller to parse.
                val responses = response.body()!!.string()
                println("Service Response ==>" + responses)
                emit(Resource.success(data = responses, response.code()))
            }else{
                // Retrofit leaves body() null for non-2xx responses, so the error body is parsed
                // into ErrorModel with a converter from the Retrofit instance's own converter
                // factories; the empty annotation array asks for no annotation-specific
                // conversion.
                val converter: Converter<ResponseBody, ErrorModel> =
                    RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter(
                        ErrorModel::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                // The HTTP status code is emitted with the parsed error text.
                emit(Resource.error(data = response.errorBody(), (converter.convert(response.errorBody()))!!.getError(), response.code()))
            }

        } catch (exception: Exception) {
            println("Service Error ==>" + exception + ".message")
            // Code 1 marks a failure with no HTTP status, including a null Retrofit instance or a
            // failed or null error-body conversion, which throw into this block; a null exception
            // message falls back to a fixed text.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }

    /**
     * Get filtered products.
     */
    fun getProduct(hashMap: HashMap<String, String>) = liveData(Dispatchers.IO) {
        // Emits the same loading, success and error sequence as getCategories.
        emit(Resource.loading(data = null, 0))
        try {
            val response = mainRepository.getProductData(hashMap)
            println("Service Response ==>" + response)
            if(response.body() != null){
                val responses = response.body()!!.string()
                println("Service Response ==>" + responses)
                emit(Resource.success(data = responses, response.code()))
            }else{
                val converter: Converter<ResponseBody, ErrorModel> =
                    RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter(
                        ErrorModel::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                emit(Resource.error(data = response.errorBody(), (converter.convert(response.errorBody()))!!.getError(), response.code()))
            }
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }

     /**
     * Update address data using the API.
     */
    fun UpdateAddress(hashMap: HashMap<String, String>) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, 0))
        try {
            val response = mainRepository.getUpdateAddressData(hashMap)
            println("Service Response ==>" + response)
            if(response.body() != null){
                val responses = response.body()!!.string()
                println("Service Response ==>" + responses)
                emit(Resource.success(data = responses, response.code()))
            }else{
                val converter: Converter<ResponseBody, ErrorModel> =
                    RetrofitBuilder.getRetrofitInstance()!!.responseBodyConverter(
                        ErrorModel::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                emit(Resource.error(data = response.errorBody(), (converter.convert(response.errorBody()))!!.getError(), response.code()))
            }
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }

}

package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import kotlinx.coroutines.Dispatchers

// Each request runs on the IO dispatcher and emits a loading state, then either
// the raw response body on success or the parsed error message on failure.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {




    /**
     * Each call builds a new LiveData, and the request starts only once it is observed.
     */
    fun return_request(hashMap: HashMap<String?, String?>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, 0))
            try {
                val resp = mainRepository.return_product(hashMap)
                println("Service Response ==>$resp")
                if(resp.body()!=null) {
                    // string() reads and closes the body, so it must be read only once; the logged
                    // and emitted text share this one read.
                    val response1 = resp.body()!!.string()
                    println("Service Response ==>$response1")
                    emit(Resource.success(response1,resp.code()))
                } else {

                    // Retrofit leaves body() null for non-2xx responses, so the error body is
                    // parsed into ErrorModel with the app's own Retrofit converter.
                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(ErrorModel::class.java, arrayOfNulls<Annotation>(0))
                    // If the error body is missing or unparsable, the exception falls to the catch
                    // below and the HTTP code is lost.
                    val error = converter.convert(resp.errorBody())
                    emit(Resource.error(data = resp.errorBody(), error!!.error,resp.code()))
                }
            } catch (exception: Exception) {
                // Code 1 marks a failure with no HTTP status; real status codes are 100 or more,
                // and 0 goes with loading, so they never collide.
                emit(Resource.error(null, exception.message ?: "Error Occurred!",1))
            }
        }
    fun replace_request(hashMap: HashMap<String?, String?>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, 0))
            try {
                val resp = mainRepository.replace_product(hashMap)
                println("Service Response ==>$resp")
                if(resp.body()!=null) {
                    val response1 = resp.body()!!.string()
                    println("Service Response ==>$response1")
                    emit(Resource.success(response1,resp.code()))
                } else {

                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(ErrorModel::class.java, arrayOfNulls<Annotation>(0))
                    val error = converter.convert(resp.errorBody())
                    emit(Resource.error(data = resp.errorBody(), error!!.error,resp.code()))
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!",1))
            }
        }
    fun favourite(hashMap: HashMap<String?, String?>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, 0))
            try {
                val resp = mainRepository.getfavourite(hashMap)
                println("Service Response ==>$resp")
                if(resp.body()!=null) {
                    val response1 = resp.body()!!.string()
                    println("Service Response ==>$response1")
                    emit(Resource.success(response1,resp.code()))
                } else {

                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(ErrorModel::class.java, arrayOfNulls<Annotation>(0))
                    val error = converter.convert(resp.errorBody())
                    emit(Resource.error(data = resp.errorBody(), error!!.error,resp.code()))
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!",1))
            }
        }

}

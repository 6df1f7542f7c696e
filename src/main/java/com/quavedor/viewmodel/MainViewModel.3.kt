package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel
import kotlinx.coroutines.Dispatchers
import okhttp3.RequestBody
import java.util.HashMap

// Exposes repository calls for profile, address and add-address requests as live data,
// emitting a loading state first and then success or error.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * The block runs on Dispatchers.IO once observed. Observers always get loading before any
     * result.
     */
    fun getUpdateProfile(hashMap: HashMap<String, RequestBody>, contenttype: String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val response = mainRepository.getUpdateProfileData(hashMap, contenttype)
            System.out.println("Service Response ==>" + response)
            if (response.body() != null) {
                // The body stream can only be read once, so the text is kept in bodyString and
                // reused for both the log line and the emitted data.
                val bodyString = response.body()!!.string()
                System.out.println("Service Response ==>" + bodyString)
                emit(Resource.success(data = bodyString, code = response.code()))
            } else {
                // Retrofit leaves body() null on non-2xx responses, so the error JSON is parsed
                // into ErrorModel with the shared instance's converter to get a message.
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                // The raw errorBody goes out as data and the parsed ErrorModel.error as the
                // message. A null conversion throws here and ends in the catch below.
                emit(Resource.error(data = response.errorBody(), message = (converter.convert(
                    response.errorBody()
                ))!!.error, code = response.code()))
            }
        } catch (ex: Exception) {
            System.out.println("Service Error ==>" + ex + ".message")
            // Code 1 marks a local failure such as a network error or a null converter result, as
            // distinct from HTTP codes. Code 0 means loading.
            emit(Resource.error(data = null, message = ex.message ?: "Error Occurred!", code = 1))
        }
    }

    fun getAddressData(token: String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val response = mainRepository.getAddressResponse(token)
            System.out.println("Service Response ==>" + response)
            if (response.body() != null) {
                val bodyString = response.body()!!.string()
                System.out.println("Service Response ==>" + bodyString)
                emit(Resource.success(data = bodyString, code = response.code()))
            } else {
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                emit(Resource.error(data = response.errorBody(), message = (converter.convert(
                    response.errorBody()
                ))!!.error, code = response.code()))
            }
        } catch (ex: Exception) {
            System.out.println("Service Error ==>" + ex + ".message")
            emit(Resource.error(data = null, message = ex.message ?: "Error Occurred!", code = 1))
        }
    }

    fun AddAddress(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val response = mainRepository.getAddAddressData(hashMap)
            System.out.println("Service Response ==>" + response)
            if (response.body() != null) {
                val bodyString = response.body()!!.string()
                System.out.println("Service Response ==>" + bodyString)
                emit(Resource.success(data = bodyString, code = response.code()))
            } else {
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                emit(Resource.error(data = response.errorBody(), message = (converter.convert(
                    response.errorBody()
                ))!!.error, code = response.code()))
            }
        } catch (ex: Exception) {
            emit(Resource.error(data = null, message = ex.message ?: "Error Occurred!", code = 1))
        }
    }

}

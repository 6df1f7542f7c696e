package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel

import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

// Functions that send a request through the repository and expose the outcome as
// LiveData of Resource values. Each function emits a loading state first, then a
// success or error state.
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * The block runs on Dispatchers.IO, so the blocking body read below stays off the main thread.
     * It starts once the LiveData has an active observer.
     */
    fun pay_online(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> =
        liveData(Dispatchers.IO) {
            // Loading is emitted first, with code 0, so observers can show progress before the
            // request returns.
            emit(Resource.loading(null, 0))
            try {
                val stringResponse: Response<ResponseBody> =
                    mainRepository.online_payment(hashMap)

                println("Service Response ==>" + stringResponse)
                // Retrofit leaves body() null for non-2xx responses and fills errorBody() instead,
                // so this check separates success from an HTTP error.
                if (stringResponse!!.body() != null) {
                    // string() reads the whole body and closes it. A body can be read only once,
                    // so the text is kept in resultResponse.
                    val resultResponse = stringResponse!!.body()!!.string()
                    println("Service Response ==>" + resultResponse.toString())
                    emit(Resource.success(resultResponse, stringResponse.code()))
                } else {
                    // The error body is decoded with the converter registered on the shared
                    // Retrofit instance. The empty array means no annotations apply.
                    val converter: Converter<ResponseBody, ErrorModel> =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                            ErrorModel::class.java,
                            arrayOfNulls<Annotation>(0),
                        )
                    emit(
                        Resource.error(
                            stringResponse.errorBody(),
                            converter.convert(stringResponse.errorBody())!!.error,
                            stringResponse.code(),
                        ),
                    )
                }
            } catch (exception: Exception) {
                // Network failures and any exception thrown above, including a null error
                // conversion, end here with code 1, which no HTTP status uses.
                emit(Resource.error(null, exception.message ?: "Error Occurred!", 1))
            }
        }

    /**
     * Same loading, success and error flow as pay_online, for the delete request.
     */
    fun delete_favourite(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null, 0))
            try {
                val stringResponse: Response<ResponseBody> =
                    mainRepository.deletefavourite(hashMap)

                println("Service Response ==>" + stringResponse)
                if (stringResponse!!.body() != null) {
                    val resultResponse = stringResponse!!.body()!!.string()
                    println("Service Response ==>" + resultResponse.toString())
                    emit(Resource.success(resultResponse, stringResponse.code()))
                } else {
                    val converter: Converter<ResponseBody, ErrorModel> =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                            ErrorModel::class.java,
                            arrayOfNulls<Annotation>(0),
                        )
                    emit(
                        Resource.error(
                            stringResponse.errorBody(),
                            converter.convert(stringResponse.errorBody())!!.error,
                            stringResponse.code(),
                        ),
                    )
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!", 1))
            }
        }

    /**
     * Same loading, success and error flow as pay_online, for the password update request.
     */
    fun UpdatePassword(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null, 0))
            try {
                val stringResponse: Response<ResponseBody> =
                    mainRepository.passwordupdate(hashMap)

                println("Service Response ==>" + stringResponse)
                if (stringResponse!!.body() != null) {
                    val resultResponse = stringResponse!!.body()!!.string()
                    println("Service Response ==>" + resultResponse.toString())
                    emit(Resource.success(resultResponse, stringResponse.code()))
                } else {
                    val converter: Converter<ResponseBody, ErrorModel> =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                            ErrorModel::class.java,
                            arrayOfNulls<Annotation>(0),
                        )
                    emit(
                        Resource.error(
                            stringResponse.errorBody(),
                            converter.convert(stringResponse.errorBody())!!.error,
                            stringResponse.code(),
                        ),
                    )
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!", 1))
            }
        }
}

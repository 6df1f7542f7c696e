/*
 * Wraps each MainRepository call in a LiveData stream of Resource values for the UI. Every public
 * method passes its form map, token or multipart parts to one repository call inside a liveData
 * builder on Dispatchers.IO. It emits a loading value with code 0 first, then one final value. On
 * success that value is the body read as text with the HTTP status. On failure it is an error
 * carrying the server's error text, converted to ErrorModel through the shared RetrofitBuilder
 * instance (in all but getUpdateProfileData), or the thrown exception's message. The only state is
 * the repository, so calls can come in any order and each call returns a new stream.
 */
package com.quavedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quavedor.repository.MainRepository
import com.quavedor.response.Resource
import com.quavedor.retrofit.RetrofitBuilder
import com.quavedor.utils.ErrorModel
import kotlinx.coroutines.Dispatchers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import java.util.HashMap

/**
 * The repository is the only field, and no method stores a result, so a screen sees an outcome
 * only by observing the LiveData that the call returns.
 */
class MainViewModel (private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Posts the login form with the given content type. The liveData builder starts its block only
     * when the returned LiveData gets an active observer, so nothing is sent until then, and two
     * calls make two separate requests.
     */
    fun getLogin(hashMap : HashMap<String,String>,contenttype:String) = liveData(Dispatchers.IO) {

        // The loading value goes out before the network call so an observer can show progress; its
        // code 0 is a marker, not an HTTP status.
        emit(Resource.loading(data = null,code = 0))
        try {
            // The repository call suspends on an IO thread. A timeout or connection failure thrown
            // here skips the rest of the try and goes straight to the catch block.
            var response = mainRepository.getResponse(hashMap, contenttype)
            // Printing the Retrofit Response shows its status line and URL, not the body, so the
            // body stream is still unread at this point.
            println("Service Response ==>$response")
            // Retrofit fills body() only for a successful reply, so any non-2xx status takes the
            // else branch. A 204 or 205 reply also has a null body and lands there, with
            // errorBody() null as well.
            if(response.body()!=null)
            {
                // string() reads the whole stream into memory and closes it, so the text is kept
                // in a local and both the log line and the emit use that copy.
                val responseBody =  response.body()!!.string()
                println("Service Response ==>$responseBody")

                // Example: a 200 reply with JSON text gives a success Resource holding that raw
                // text and code 200. Parsing it is left to the observer.
                emit(Resource.success(data = responseBody, code = response.code()))
            }else{

                // Parse the error body into the app's error model
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(
                        0
                    )).convert(response.errorBody())!!

                // Example: a 401 reply whose error body converts to an ErrorModel gives an error
                // Resource with code 401, that model's error text as message, and the errorBody
                // object itself as data.
                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = error.error,
                        code = response.code()
                    )
                )
            }

        } catch (exception: Exception) {
            // Any exception in the try ends here: a network failure, a null retrofitInstance, or a
            // null ErrorModel reaching the !!. The message falls back to a fixed text when the
            // exception has none, and code 1 keeps it apart from HTTP statuses and from the
            // loading code 0.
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
     * Fetches master data for the caller's token and emits the body text on success.
     */
    fun getMasterData(token : String) = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,code = 0))
        try {
            // The token is forwarded unchanged; how it is attached to the request is decided by
            // the repository.
            var response = mainRepository.getMasterResponse(token)
            // When the body is null (an HTTP error), the error body's message follows the loading
            // value, as in getLogin.
            if(response.body()!=null)
            {
                val responseBody =  response.body()!!.string()
                println("Service Response ==>$responseBody")

                emit(Resource.success(data = responseBody, code = response.code()))
            }else{
                // responseBodyConverter asks the Retrofit instance's registered converter
                // factories for one that turns a ResponseBody into ErrorModel. The empty
                // annotation array means no annotation affects which converter is chosen.
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(
                        0
                    )).convert(response.errorBody())!!
                // Unlike getLogin, this error value carries no data, only the converted error text
                // and the HTTP status.
                emit(Resource.error(data = null, message = error.error, code = response.code()))
            }
        } catch (exception: Exception) {
            // This exception path reports code 0, which is also the loading code. Every other
            // method in this class uses 1 for exceptions.
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    code = 0
                )
            )
        }
    }

    /**
     * Posts the registration form with the given content type. Its flow matches getLogin step by
     * step, including putting the raw error body into the error value.
     */
    fun getRegisterData(hashMap : HashMap<String,String>,
                        contentype:String
    ) = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,code = 0))
        try {
            // The map and content type reach the repository as given. Nothing is validated here,
            // so empty or missing fields are sent to the server as they are.
            var response = mainRepository.getRegisterResponse(hashMap, contentype)
            println("Service Response ==>$response")
            if(response.body()!=null)
            {
                val responseBody =  response.body()!!.string()
                println("Service Response ==>$responseBody")

                emit(Resource.success(data = responseBody, code = response.code()))
            }else{
                // Parse the error body into the app's error model
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(
                        0
                    )).convert(response.errorBody())!!

                // Only the converted error text reaches the message. Any other fields of
                // ErrorModel are not passed on.
                emit(
                    Resource.error(
                        data = response.errorBody(),
                        message = error.error,
                        code = response.code()
                    )
                )
            }

        } catch (exception: Exception) {
            // Connection failures and failures while converting the error body both end here with
            // code 1, so the message is the only thing that tells them apart.
            emit(
                Resource.error(
                    data = null,
                    message = exception.message ?: "Error Occurred!",
                    code = 1
                )
            )
        }
    }

    // Each request emits a loading state, calls the repository, and then emits a success or error state.

    fun getRegisterVerifyCodeData(hashMap:HashMap<String, String>,contentype:String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {

        // Submits the verification-code form. Unlike the methods above, the return type is
        // declared, so observers receive LiveData<Resource<Any>>.
        emit(Resource.loading(data = null,0))

        try {
            val response = mainRepository.getRegisterVerifyCodeData(hashMap,contentype)
            println("Service Response ==>"+response)
            // Example: a 200 reply with a body takes this branch. A 400 reply has a null body and
            // goes to the converter below.
            if (response.body()!=null) {

                // The body can only be read once
                val responseString = response.body()!!.string()
                println("Service Response ==>"+responseString)
                emit(Resource.success(data = responseString, response.code()))
            }else{
                // Giving the converter the explicit type Converter<ResponseBody, ErrorModel> lets
                // the compiler infer the type argument of responseBodyConverter without naming it
                // at the call.
                val converter: Converter<ResponseBody, ErrorModel> = RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                // convert returns a nullable result. The !! turns a null into a
                // NullPointerException, which the catch block reports with code 1 instead of the
                // HTTP status.
                val errorModel: ErrorModel = converter.convert(response.errorBody())!!
                emit(Resource.error(data = response.errorBody(), errorModel.getError(), response.code()))
            }

        } catch (e: Exception) {
            emit(Resource.error(data = null, e.message ?: "Error Occurred!", 1))
        }
    }

    /**
     * Loads the profile for the given token. Unlike most methods here, its exception path prints
     * the exception before emitting.
     */
    fun getProfileData(token:String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,0))

        try {
            // The token is passed through unchanged; this method does not check whether it is
            // empty.
            val response = mainRepository.getProfileDataResponse(token)
            println("Service Response ==>"+response)
            if (response.body()!=null) {

                // The body can only be read once
                val responseString = response.body()!!.string()
                println("Service Response ==>"+responseString)
                emit(Resource.success(data = responseString, response.code()))
            }else{
                val converter: Converter<ResponseBody, ErrorModel> = RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                    ErrorModel::class.java,
                    arrayOfNulls(0)
                )
                val errorModel: ErrorModel = converter.convert(response.errorBody())!!
                // Example: a 404 reply gives an error Resource with code 404, the raw error body
                // as data and the converted error text as message.
                emit(Resource.error(data = response.errorBody(), errorModel.getError(), response.code()))
            }

        } catch (e: Exception) {
            println("Service Error ==>"+e+".message")
            emit(Resource.error(data = null, e.message ?: "Error Occurred!", 1))
        }
    }

    /**
     * Sends a multipart profile update. The map supplies the text parts as RequestBody values and
     * bodyPart carries one extra part. The declared LiveData<Resource<String>> type ties success
     * data to the body text.
     */
    fun getUpdateProfileData(hashMap:HashMap<String, RequestBody>,bodyPart: MultipartBody.Part,contenttype:String): LiveData<Resource<String>> = liveData(Dispatchers.IO) {

        emit(Resource.loading(data = null,0))

        try {
            // The caller must build the RequestBody and MultipartBody.Part values; they are passed
            // on exactly as received.
            val response = mainRepository.getUpdateProfileMultipartDataResponse(hashMap, bodyPart, contenttype)
            println("Service Response ==>"+response)
            if (response.body()!=null) {

                // The body can only be read once
                val responseString = response.body()!!.string()
                println("Service Response ==>"+responseString)
                emit(Resource.success(data = responseString, response.code()))
            }else{
                // This method alone does not convert the error body. Every non-2xx reply gets the
                // fixed message and null data, so only the HTTP code tells one failure from
                // another. For example, a 422 reply gives message Error Occurred! and code 422.
                emit(Resource.error(data = null, "Error Occurred!", response.code()))
            }

        } catch (e: Exception) {
            println("Service Error ==>"+e+".message")
            emit(Resource.error(data = null, e.message ?: "Error Occurred!", 1))
        }
    }

    // Exposes repository calls for profile, address and add-address requests as live data,
    // emitting a loading state first and then success or error.

    fun getUpdateProfile(hashMap: HashMap<String, RequestBody>, contenttype: String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        // Updates the profile with RequestBody fields but no file part, using a different
        // repository call from getUpdateProfileData.
        emit(Resource.loading(data = null, code = 0))
        try {
            // The content type string is forwarded as given, alongside the map of RequestBody
            // values.
            val response = mainRepository.getUpdateProfileData(hashMap, contenttype)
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
                // The converted model is used inline. If convert returns null, the !! throws
                // before emit runs, and the catch path reports code 1 instead of the HTTP status.
                emit(Resource.error(data = response.errorBody(), message = (converter.convert(
                    response.errorBody()
                ))!!.error, code = response.code()))
            }
        } catch (ex: Exception) {
            System.out.println("Service Error ==>" + ex + ".message")
            emit(Resource.error(data = null, message = ex.message ?: "Error Occurred!", code = 1))
        }
    }

    /**
     * Fetches the saved addresses for the token.
     */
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
                // In this branch data is a ResponseBody object, while on success it is a String.
                // An observer of Resource<Any> must check which type it holds before using it.
                emit(Resource.error(data = response.errorBody(), message = (converter.convert(
                    response.errorBody()
                ))!!.error, code = response.code()))
            }
        } catch (ex: Exception) {
            System.out.println("Service Error ==>" + ex + ".message")
            emit(Resource.error(data = null, message = ex.message ?: "Error Occurred!", code = 1))
        }
    }

    /**
     * Adds an address from the field map. It takes no content type or token argument, so the map
     * is the only input sent to the repository.
     */
    fun AddAddress(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            // An empty map is forwarded as it is; how an empty request is answered depends on the
            // server.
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
            // This catch emits without printing, unlike the two methods above.
            emit(Resource.error(data = null, message = ex.message ?: "Error Occurred!", code = 1))
        }
    }

    /*
     * Calls the repository for remote data and returns it as live data, emitting a
     * loading state first and then either a success or an error state.
     */

    /**
     * Get all categories data from the API.
     */
    fun getCategories(token: String) = liveData(Dispatchers.IO) {
        // The token is the only input. The category list comes back as raw text in the success
        // value and is not parsed here.
        emit(Resource.loading(data = null, 0))
        try {
            val response = mainRepository.getCategoriesResponse(token)
            println("Service Response ==>" + response)
            if(response.body() != null){
                val responses = response.body()!!.string()
                println("Service Response ==>" + responses)
                emit(Resource.success(data = responses, response.code()))
            }else{
                val converter: Converter<ResponseBody, ErrorModel> =
                    RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                        ErrorModel::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                // The error value passes its arguments by position, in the same order as the named
                // calls elsewhere: data, message, code.
                emit(Resource.error(data = response.errorBody(), (converter.convert(response.errorBody()))!!.getError(), response.code()))
            }

        } catch (exception: Exception) {
            // The exception is printed before emit, so it appears in the log even if no observer
            // is active when the value is set.
            println("Service Error ==>" + exception + ".message")
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }

    /**
     * Get filtered products.
     */
    fun getProduct(hashMap: HashMap<String, String>) = liveData(Dispatchers.IO) {
        // The filter map is forwarded whole. An empty map sends a request with no filter fields.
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
                    RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                        ErrorModel::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                // Example: a 500 reply with a convertible error body gives an error Resource with
                // code 500 and that body's error text.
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
        // Sends the edited address fields through getUpdateAddressData. The flow is the same as
        // AddAddress.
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
                    RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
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
     * Builds the LiveData inside an explicit return instead of an expression body; the result
     * behaves the same as in the expression-bodied methods.
     */
    fun getProductDetails(hashMap: HashMap<String, String>): LiveData<Resource<Any>> {
        return liveData(Dispatchers.IO) {

            emit(Resource.loading(data = null, 0))

            try {

                // The Response<ResponseBody?> type makes body() nullable, and the check on the
                // next line guards the cast below.
                var response: Response<ResponseBody?> = mainRepository.getProductDetailsData(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {

                    // The cast only removes nullability. It cannot fail because body() was checked
                    // to be non-null just before.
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
                    // Example: a 403 reply gives an error Resource with code 403, the raw error
                    // body as data and the converted error text as message.
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            (converter.convert(response.errorBody()))!!.getError(),
                            response.code()
                        )
                    )
                }
            } catch (exception: Exception) {

                // Exceptions give an error with null data and code 1; the exception is not printed
                // here.
                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", 1))
            }

        }
    }


    /**
     * Sends the map to getDeleteAddressData. The structure is the same as getProductDetails: a
     * typed response, a cast, then success or a converted error.
     */
    fun deleteAddress(hashMap: HashMap<String, String>): LiveData<Resource<Any>> {
        return liveData(Dispatchers.IO) {

            emit(Resource.loading(data = null, 0))

            try {

                // Whatever fields the server needs to pick the address must be in the map; none
                // are added here.
                var response: Response<ResponseBody?> = mainRepository.getDeleteAddressData(hashMap)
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
     * Sends the map to AddtoCart. Success here means a 2xx reply with a body; whether the item was
     * added is for the observer to read from the returned text.
     */
    fun addtoCartProduct(hashMap: HashMap<String, String>): LiveData<Resource<Any>> {
        return liveData(Dispatchers.IO) {

            emit(Resource.loading(data = null, 0))

            try {

                var response: Response<ResponseBody?> = mainRepository.AddtoCart(hashMap)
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
                    // A null model from convert throws at the !! inside this call, so no error
                    // value with the HTTP code is emitted in that case.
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

    // Cart requests: fetching the cart, deleting from it and updating a cart product.
    // Each one emits a loading state, calls the repository, then emits success or
    // an error built from the response body or the exception message.

    fun getCart(token:String): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        // Loads the cart for the token.
        emit(Resource.loading(data = null, code = 0))
        try {
            val result = mainRepository.CartItem(token)
            println("Service Response ==>" + result)
            if (result.body() != null) {
                val responseString = result.body()!!.string()
                println("Service Response ==>" + responseString)
                emit(Resource.success(data = responseString, code = result.code()))
            } else {
                // Here convert's nullable result is kept as it is, and the !! is applied in the
                // emit below instead. A null still throws and ends in the catch block.
                val error = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java, arrayOfNulls<Annotation>(0)
                ).convert(result.errorBody())
                emit(Resource.error(data = result.errorBody(), error!!.error, code = result.code()))
            }
        } catch (exception: Exception) {
            // The exception is logged before the error value is emitted.
            println("Service Error ==>"+exception+".message")
            emit(Resource.error(data = null, exception.message ?: "Error Occurred!", code = 1)) //Our Error Code Is 1..
        }
    }

    /**
     * Sends the map to getdeleteCart. Apart from not logging exceptions, it follows getCart.
     */
    fun delete_cart(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val result = mainRepository.getdeleteCart(hashMap)
            println("Service Response ==>" + result)
            if (result.body() != null) {
                val responseString = result.body()!!.string()
                println("Service Response ==>" + responseString)
                emit(Resource.success(data = responseString, code = result.code()))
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

    /**
     * Sends the map to getUpdateCart and reports the reply the same way as delete_cart.
     */
    fun updateCartProduct(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
            val result = mainRepository.getUpdateCart(hashMap)
            println("Service Response ==>" + result)
            if (result.body() != null) {
                val responseString = result.body()!!.string()
                println("Service Response ==>" + responseString)
                emit(Resource.success(data = responseString, code = result.code()))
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

    /*
     * Each request below emits a loading Resource, then a success Resource holding the
     * response body text, or an error Resource built from the parsed error body or the
     * thrown exception.
     */

    fun default_address(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        // Sends the map to getDefaultAddressData.
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.getDefaultAddressData(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                val responceData = response.body()!!.string()

                println("Service Response ==>$responceData")
                emit(Resource.success(data = responceData, code = response.code()))

            } else {
                // The !! comes right after convert, so a null model throws before the emit call
                // and the HTTP code of this reply is not reported.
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
     * Sends the map to getDeliveryAddressData, with extra prints on the error and exception paths.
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

                // This prints the ResponseBody object, which shows its object description and not
                // the error text, so the body is still unread when the converter uses it.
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
            // This log line holds no exception detail; the message goes only into the emitted
            // value.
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
     * Sends the order fields to getProcessOrderData. The flow, including the extra prints, is the
     * same as delivery_address.
     */
    fun Process_order(hashMap: HashMap<String, String>): LiveData<Resource<Any>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))

        try {

            // The map is sent unchanged; no field is checked or added before the request.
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

    /**
     * Sends the map to getPlaceOrderData. An exception gives an error value with null data and
     * code 1.
     */
    fun Place_order(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            // Loading uses code 0, which matches neither an HTTP status nor the exception
            // code 1.
            emit(Resource.loading(data = null, code = 0))
            try {
                val response = mainRepository.getPlaceOrderData(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {
                    // The body can be read only once, so keep the string for logging and emitting
                    val responseBody = response.body()!!.string()
                    println("Service Response ==>" + responseBody)
                    emit(Resource.success(data = responseBody,response.code()))
                } else {
                    println("eeeeeeeeeeeeeeee 1 ==>" + response.errorBody())
                    // The converter is fetched first and applied on the next line; the null check
                    // waits until error!! inside the emit.
                    val converter =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )

                    val error = converter.convert(response.errorBody())
                    emit (
                        Resource.error(
                            data = response.errorBody(),
                            message = error!!.error,
                            code = response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                println("eeeeeeeeeeeeeeee 2 ==>")
                emit(Resource.error(data = null, message = e.message ?: "Error Occurred!", code = 1))
            }

        }

    /**
     * Sends the map to getOrderListData. The map's fields go out unchanged, so an empty map sends
     * a request with no fields.
     */
    fun order_list(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, code = 0))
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
                    val converter =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )

                    val error = converter.convert(response.errorBody())
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            message = error!!.error,
                            code = response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                println("eeeeeeeeeeeeeeee 2 ==>")
                emit(Resource.error(data = null, message = e.message ?: "Error Occurred!", code = 1))
            }

        }

    /**
     * Sends the map to getOrderDetailsData. The flow is the same as order_list, without the extra
     * prints.
     */
    fun order_details(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, code = 0))
            try {
                val response = mainRepository.getOrderDetailsData(hashMap)
                println("Service Response ==>" + response)
                if (response.body() != null) {
                    // The body can be read only once, so keep the string for logging and emitting
                    val responseBody = response.body()!!.string()
                    println("Service Response ==>" + responseBody)
                    emit(Resource.success(data = responseBody, response.code()))
                } else {
                    val converter =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )

                    // The converted model may be null. The !! in the next statement then throws,
                    // and the catch emits code 1.
                    val error = converter.convert(response.errorBody())
                    emit(
                        Resource.error(
                            data = response.errorBody(),
                            message = error!!.error,
                            code = response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                emit(Resource.error(data = null, message = e.message ?: "Error Occurred!", code = 1))
            }

        }

    // Each query emits a loading state, then the raw body on success or the parsed
    // ErrorModel message when the server answers without a body.

    fun update_forgot_password(hashMap: HashMap<String, String>) = liveData(Dispatchers.IO) {
        // Sends the map to update_forgot. The error path converts the error body on the fly inside
        // the emit call.
        emit(Resource.loading(data = null, 0))
        try {
            val response=mainRepository.update_forgot(hashMap)
            println("Service Response ==>"+response)
            if (response.body()!= null) {
                var resp=response.body()!!.string()

                println("Service Response ==>"+resp)
                emit(Resource.success(data = resp,response.code()))
            } else {
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(0)
                )

                // After data, the error value's arguments are positional: the converted error
                // text, then the HTTP code.
                emit(
                    Resource.error(data = response.errorBody(), converter.convert(response.errorBody())!!.error,response.code())
                )
            }
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }



    /**
     * Fetches notifications for the token. The exception is printed before the error value goes
     * out.
     */
    fun getNotification(token:String) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, 0))
        try {
            val response=mainRepository.getNotificationResponse(token)

            println("Service Response ==>"+response)

            if (response.body()!= null) {

                val resp=response.body()!!.string()

                println("Service Response ==>"+resp)

                // Example: a 200 reply with a body gives a success Resource holding the
                // notification text and code 200.
                emit(Resource.success(data=resp,code=response.code()))
            } else {

                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(0)
                )

                emit(
                    Resource.error(data = response.errorBody(), converter.convert(response.errorBody())!!.error,response.code())
                )
            }

        } catch (exception: Exception) {

            println("Service Error ==>"+exception+".message")

            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }



    /**
     * Fetches coupons for the token and v_id. Both are forwarded to getCouponResponse without
     * checks, token by name and v_id by position.
     */
    fun getCouponList(token: String,v_id:String) = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, 0))
        try {
            val response=mainRepository.getCouponResponse(token=token,v_id)

            println("Service Response ==>"+response)

            if (response.body()!= null) {

                val resp=response.body()!!.string()

                println("Service Response ==>"+resp)

                emit(Resource.success(data=resp,code=response.code()))
            } else {

                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOfNulls<Annotation>(0)
                )

                // The error body is converted inside the emit call, so a null model throws there
                // and the catch reports code 1.
                emit(
                    Resource.error(data = response.errorBody(), converter.convert(response.errorBody())!!.error,response.code())
                )
            }

        } catch (exception: Exception) {

            println("Service Error ==>"+exception+".message")

            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!",1))
        }
    }

    // Each request function hands the form data to the repository and exposes the outcome as
    // live data: a loading state, then either the success body or an error built from the
    // error response or the thrown exception.

    fun forgot_password_otp(
        hashMap : HashMap<String, String>
    ) = liveData(Dispatchers.IO) {
        // Sends the map to update_forgot_otp.
        emit(Resource.loading(data = null, code = 0))

        try {

            val response = mainRepository.update_forgot_otp(hashMap)

            println("Service Response ==>$response")

            if (response.body() != null) {
                val result = response.body()!!.string()

                println("Service Response ==>$result")
                emit(Resource.success(result, code = response.code()))

            } else {

                // arrayOf() with no elements infers an empty Annotation array from the parameter
                // type, the same as arrayOfNulls(0) elsewhere.
                val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                    ErrorModel::class.java,
                    arrayOf()
                )

                // Here the data argument is passed by position and message and code by name; the
                // values are the same as in the other methods.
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
     * Sends the map to rate_order_item and reports the reply as forgot_password_otp does.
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
     * Sends the map to help_request and reports the reply as forgot_password_otp does.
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

    // Each request runs on the IO dispatcher and emits a loading state, then either
    // the raw response body on success or the parsed error message on failure.

    fun return_request(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            // Sends the map to return_product. Success carries the body text and status; an
            // exception gives null data and code 1.
            emit(Resource.loading(data = null, 0))
            try {
                val resp = mainRepository.return_product(hashMap)
                println("Service Response ==>$resp")
                if(resp.body()!=null) {
                    val responseBody = resp.body()!!.string()
                    println("Service Response ==>$responseBody")
                    emit(Resource.success(responseBody,resp.code()))
                } else {

                    // The converter is fetched only on the error path, so successful replies never
                    // touch the shared Retrofit instance here.
                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(ErrorModel::class.java, arrayOfNulls<Annotation>(0))
                    val error = converter.convert(resp.errorBody())
                    emit(Resource.error(data = resp.errorBody(), error!!.error,resp.code()))
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!",1))
            }
        }
    /**
     * Sends the map to replace_product. The flow is the same as return_request.
     */
    fun replace_request(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, 0))
            try {
                val resp = mainRepository.replace_product(hashMap)
                println("Service Response ==>$resp")
                if(resp.body()!=null) {
                    val responseBody = resp.body()!!.string()
                    println("Service Response ==>$responseBody")
                    emit(Resource.success(responseBody,resp.code()))
                } else {

                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(ErrorModel::class.java, arrayOfNulls<Annotation>(0))
                    val error = converter.convert(resp.errorBody())
                    emit(Resource.error(data = resp.errorBody(), error!!.error,resp.code()))
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!",1))
            }
        }
    /**
     * Sends the map to getfavourite. The flow is the same as return_request.
     */
    fun favourite(hashMap: HashMap<String, String>): LiveData<Resource<Any>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null, 0))
            try {
                val resp = mainRepository.getfavourite(hashMap)
                println("Service Response ==>$resp")
                if(resp.body()!=null) {
                    val responseBody = resp.body()!!.string()
                    println("Service Response ==>$responseBody")
                    emit(Resource.success(responseBody,resp.code()))
                } else {

                    val converter = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(ErrorModel::class.java, arrayOfNulls<Annotation>(0))
                    val error = converter.convert(resp.errorBody())
                    emit(Resource.error(data = resp.errorBody(), error!!.error,resp.code()))
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!",1))
            }
        }

    // Functions that send a request through the repository and expose the outcome as
    // LiveData of Resource values. Each function emits a loading state first, then a
    // success or error state.

    fun pay_online(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> =
        liveData(Dispatchers.IO) {
            // The declared Resource<Any?> type lets the null data of the loading and exception
            // values fit without casting.
            emit(Resource.loading(null, 0))
            try {
                // Typing response as Response<ResponseBody?> makes body() nullable and matches the
                // null check that follows.
                val response: Response<ResponseBody?> =
                    mainRepository.online_payment(hashMap)

                println("Service Response ==>" + response)
                if (response.body() != null) {
                    val resultResponse = response.body()!!.string()
                    println("Service Response ==>" + resultResponse)
                    emit(Resource.success(resultResponse, response.code()))
                } else {
                    val converter: Converter<ResponseBody, ErrorModel> =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                            ErrorModel::class.java,
                            arrayOfNulls<Annotation>(0),
                        )
                    emit(
                        Resource.error(
                            response.errorBody(),
                            converter.convert(response.errorBody())!!.error,
                            response.code(),
                        ),
                    )
                }
            } catch (exception: Exception) {
                // An exception, including one from the !! on a null ErrorModel, gives null data
                // and code 1.
                emit(Resource.error(null, exception.message ?: "Error Occurred!", 1))
            }
        }

    /**
     * Sends the map to deletefavourite. The flow is the same as pay_online.
     */
    fun delete_favourite(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null, 0))
            try {
                val response: Response<ResponseBody?> =
                    mainRepository.deletefavourite(hashMap)

                println("Service Response ==>" + response)
                if (response.body() != null) {
                    val resultResponse = response.body()!!.string()
                    println("Service Response ==>" + resultResponse)
                    emit(Resource.success(resultResponse, response.code()))
                } else {
                    val converter: Converter<ResponseBody, ErrorModel> =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                            ErrorModel::class.java,
                            arrayOfNulls<Annotation>(0),
                        )
                    emit(
                        Resource.error(
                            response.errorBody(),
                            converter.convert(response.errorBody())!!.error,
                            response.code(),
                        ),
                    )
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!", 1))
            }
        }

    /**
     * Sends the map to passwordupdate. The flow is the same as pay_online.
     */
    fun UpdatePassword(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(null, 0))
            try {
                val response: Response<ResponseBody?> =
                    mainRepository.passwordupdate(hashMap)

                println("Service Response ==>" + response)
                if (response.body() != null) {
                    val resultResponse = response.body()!!.string()
                    println("Service Response ==>" + resultResponse)
                    emit(Resource.success(resultResponse, response.code()))
                } else {
                    val converter: Converter<ResponseBody, ErrorModel> =
                        RetrofitBuilder.retrofitInstance!!.responseBodyConverter(
                            ErrorModel::class.java,
                            arrayOfNulls<Annotation>(0),
                        )
                    emit(
                        Resource.error(
                            response.errorBody(),
                            converter.convert(response.errorBody())!!.error,
                            response.code(),
                        ),
                    )
                }
            } catch (exception: Exception) {
                emit(Resource.error(null, exception.message ?: "Error Occurred!", 1))
            }
        }

    // Fetches the wish list, logs out and loads reward details through the
    // repository and exposes each result as live data.
    fun getWishList(token: String):LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        // Loads the wish list for the token. Its exception path prints before emitting.
        emit(Resource.loading(data = null, code = 0))
        try {

                val response = mainRepository.getWishlistResponse(token)
                println("Service Response ==>$response")
                if (response.body() != null) {
                    val data = response.body()!!.string()
                    println("Service Response ==>" + data)
                    emit(Resource.success(data = data, code = response.code()))
                } else {
                    val errorData = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls(0)).convert(response.errorBody())
                    // Example: a 401 reply gives an error Resource with code 401, the raw error
                    // body as data and the converted error text as message.
                    emit(Resource.error(data = response.errorBody(), message = errorData!!.error,code = response.code()))
                }

        } catch (exception: Exception) {

            println("Service Error ==>$exception.message")
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", code = 1))
        }
    }

    /**
     * Sends the map to logout. This method only reports the reply; any local cleanup is up to the
     * caller or the repository.
     */
    fun logout(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
                val response = mainRepository.logout(hashMap)
                println("Service Response ==>$response")
                if (response.body() != null) {
                    val data = response.body()!!.string()
                    println("Service Response ==>" + data)
                    emit(Resource.success(data = data, code = response.code()))
                } else {
                    val errorData = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls(0)).convert(response.errorBody())
                    emit(Resource.error(data = response.errorBody(), message = errorData!!.error,code = response.code()))
                }

        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", code = 1))
        }
    }


    /**
     * Sends the map to reward_details and reports the reply the same way as logout.
     */
    fun reward_details(hashMap: HashMap<String, String>): LiveData<Resource<Any?>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null, code = 0))
        try {
                val response = mainRepository.reward_details(hashMap)
                println("Service Response ==>$response")
                if (response.body() != null) {
                    val data = response.body()!!.string()
                    println("Service Response ==>" + data)
                    emit(Resource.success(data = data, code = response.code()))
                } else {
                    val errorData = RetrofitBuilder.retrofitInstance!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java, arrayOfNulls(0)).convert(response.errorBody())
                    emit(Resource.error(data = response.errorBody(), message = errorData!!.error,code = response.code()))
                }

        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!", code = 1))
        }
    }
}

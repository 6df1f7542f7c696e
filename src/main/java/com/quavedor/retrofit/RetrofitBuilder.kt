package com.quavedor.retrofit

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitBuilder {

    var retrofitInstance: Retrofit? = null
    /**
     * Must stay declared above apiService, because object properties initialise in order and
     * getRetrofit() reads this builder.
     */
    private val mClientBuilder = OkHttpClient.Builder()
            .readTimeout(400, TimeUnit.SECONDS)
            .connectTimeout(400, TimeUnit.SECONDS)


    private fun getRetrofit(): Retrofit {
        if (retrofitInstance == null) {
            retrofitInstance = Retrofit.Builder()
                    .baseUrl("https://shop.example/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(mClientBuilder.build())
                    .build()
        }
        return retrofitInstance!!
    }

    val apiService: ApiService = getRetrofit().create(ApiService::class.java)




}

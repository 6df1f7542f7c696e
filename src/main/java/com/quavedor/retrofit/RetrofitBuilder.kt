/*
 * Builds one shared Retrofit client with Gson conversion and long timeouts, and exposes the
 * ApiService implementation that other code calls. The OkHttp builder is declared first because
 * object properties initialize in declaration order, and apiService calls getRetrofit during that
 * initialization.
 */
package com.quavedor.retrofit

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitBuilder {

    var retrofitInstance: Retrofit? = null
    /**
     * A stalled connect or read fails only after 400 seconds, so a suspended call can wait that
     * long before throwing.
     */
    private val mClientBuilder = OkHttpClient.Builder()
            .readTimeout(400, TimeUnit.SECONDS)
            .connectTimeout(400, TimeUnit.SECONDS)
            .apply {
                // -Dquavedor.api.host=http://127.0.0.1:18765 sends every request, base URL and
                // absolute URLs alike, to that scheme, host and port; path and query stay.
                HttpUrl.parse(System.getProperty("quavedor.api.host") ?: "")?.let { host ->
                    addInterceptor { chain ->
                        val url = chain.request().url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
                        chain.proceed(chain.request().newBuilder().url(url).build())
                    }
                }
            }


    private fun getRetrofit(): Retrofit {
        // Runs once, from the apiService initializer, inside the JVM's one-time object
        // initialization.
        if (retrofitInstance == null) {
            retrofitInstance = Retrofit.Builder()
                    .baseUrl("https://shop.example/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(mClientBuilder.build())
                    .build()
        }
        return retrofitInstance!!
    }

    /**
     * apiService is created once from the Retrofit built at initialization, so setting
     * retrofitInstance later does not change it.
     */
    val apiService: ApiService = getRetrofit().create(ApiService::class.java)




}

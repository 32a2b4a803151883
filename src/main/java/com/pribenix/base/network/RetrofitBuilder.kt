package com.pribenix.base.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    /**
     * Each call builds a new Retrofit and OkHttpClient; nothing is cached between getService
     * calls.
     */
    private fun getRetrofit(baseUrl:String): Retrofit {
        // Lenient Gson accepts some malformed JSON instead of failing conversion.
        val gson: Gson = GsonBuilder()
            .setLenient()
            .create()

        return Retrofit.Builder()
            .baseUrl(serverUrl(baseUrl))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(getClient())
            .build()

    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        builder.addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)

        return builder.build()
    }


    /**
     * [baseUrl] with the scheme, host and port of the system property `pribenix.server` (a local
     * backend) in their place when it is set, keeping the path; unset, [baseUrl] as given.
     */
    fun serverUrl(baseUrl: String): HttpUrl {
        val server = System.getProperty("pribenix.server")?.toHttpUrlOrNull() ?: return baseUrl.toHttpUrl()
        return baseUrl.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    fun <Service> getService(
        serviceClass: Class<Service>,
        baseUrl:String
    ): Service {
        return getRetrofit(baseUrl).create(serviceClass)
    }

}

package com.pribenix.base.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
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
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(getClient())
            .build()

    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        builder.addInterceptor(serverInterceptor).addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)

        return builder.build()
    }


    /**
     * Where the system property `pribenix.server` is set (a local backend), each request goes to its
     * scheme, host and port, keeping the path of the URL built from the base URL; unset, that URL stands.
     */
    val serverInterceptor = Interceptor { chain ->
        val server = System.getProperty("pribenix.server")?.toHttpUrlOrNull()
            ?: return@Interceptor chain.proceed(chain.request())
        val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }

    /** A page's address under the same setting: the server's scheme, host and port with [url]'s path; unset, [url] stands. */
    fun serverUrl(url: String): String {
        val server = System.getProperty("pribenix.server")?.toHttpUrlOrNull() ?: return url
        return url.toHttpUrlOrNull()?.newBuilder()?.scheme(server.scheme)?.host(server.host)?.port(server.port)?.build()?.toString() ?: url
    }

    fun <Service> getService(
        serviceClass: Class<Service>,
        baseUrl:String
    ): Service {
        return getRetrofit(baseUrl).create(serviceClass)
    }

}

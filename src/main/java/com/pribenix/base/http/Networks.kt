/*
 * Builds and caches Retrofit proxies of ProjectApi. Callers take the shared Networks through
 * instance, then call getProjectApi or getFileApi. Each getter builds its proxy on the first call
 * and returns the same one afterwards, and the two proxies differ only in base URL. Each proxy
 * gets its own OkHttpClient from configClient. The caches sit in the companion, so every Networks
 * object shares them.
 */
package com.pribenix.base.http

import com.google.gson.Gson
import com.pribenix.base.network.RetrofitBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Networks {
    //okhttp
    private fun configClient(): OkHttpClient {
        //构建OkHttp的builder对象
        val builder = OkHttpClient.Builder()
        //okhttp的拦截器
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs headers and full bodies of every request and response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        //okhttp的超时时间
        builder.addInterceptor(RetrofitBuilder.serverInterceptor)
        // Interceptors run in the order added: serverInterceptor, then logging, then
        // ResponseInterceptor. The 10-second limit covers only opening the connection; read and
        // write timeouts keep OkHttp's defaults.
        builder.addInterceptor(httpLoggingInterceptor).connectTimeout(10, TimeUnit.SECONDS)
        builder.addInterceptor(ResponseInterceptor())
        return builder.build()
    }

    //retrofit
    private fun <T> configRetrofit(service: Class<T>, baseUrl: String): T {
        //宽松解析并序列化空值
        val gson = Gson().newBuilder().setLenient().serializeNulls().create()
        // setLenient lets Gson accept loosely formed JSON replies, and serializeNulls writes null
        // fields out instead of dropping them.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(configClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(service)
    }

    companion object {
        // 用于存储Networks的单例实例
        private var mNetworks: Networks? = null

        // 用于存储ProjectApi的实例
        private var projectApi: ProjectApi? = null

        /**
         * A second ProjectApi proxy, built by getFileApi against another base URL; every endpoint
         * exists on both, and the getter chosen decides which server a call reaches.
         */
        private var fileApi: ProjectApi? = null

        // 获取Networks的单例实例
        val instance: Networks get() {
            // 如果mNetworks为null，则创建一个新的Networks实例
            if (mNetworks == null) {
                mNetworks = Networks()
            }
            // 返回Networks的单例实例
            return mNetworks!!
        }
    }

    // 获取ProjectApi的实例
    fun getProjectApi(): ProjectApi {
        // 如果projectApi为null，则创建一个新的ProjectApi实例
        if (projectApi == null) {
            projectApi = configRetrofit(ProjectApi::class.java, "https://api.service.example/")
        }
        // 返回ProjectApi的实例
        return projectApi!!
    }


    fun getFileApi(): ProjectApi {
        // 如果fileApi为null，则创建一个新的ProjectApi实例
        if (fileApi == null) {
            fileApi = configRetrofit(ProjectApi::class.java, "https://files.service.example:8098/firman/")
        }
        // 返回ProjectApi的实例
        return fileApi!!
    }

}

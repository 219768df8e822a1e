/*
 * Builds a Retrofit client for the API interface a subclass names, with 15-second connect and read
 * timeouts, Gson parsing and RxJava3 call adapting. The client is built the first time service is
 * read. Its interceptor reads the saved token from preferences on every request, so a token saved
 * after login is sent without rebuilding the client. AppConfig.init must have run before the first
 * request, since the interceptor reads AppConfig.application.
 */
package com.welletia.meitianzhe.baselibs.http

import com.welletia.meitianzhe.baselibs.config.AppConfig
import com.welletia.meitianzhe.baselibs.constant.Constant
import com.welletia.meitianzhe.baselibs.utils.SpUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class RetrofitFactory<T> {

    /** The API; its base URL is the system property shop.api.url when set, else baseUrl(). */
    val service: T by lazy {
        // The lazy block runs once for each factory instance, and later reads of service return
        // the same client.
        Retrofit.Builder()
            .baseUrl(System.getProperty("shop.api.url") ?: baseUrl())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor { chain ->
                        // the stored login goes with every request
                        val token = SpUtils.getString(AppConfig.application, Constant.TOKEN, "")
                        // header replaces any value of that name already on the request; with no
                        // stored token it sends an empty value.
                        chain.proceed(chain.request().newBuilder().header(Constant.TOKEN, token).build())
                    }
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(getService())
    }

    abstract fun getService(): Class<T>

    /**
     * Retrofit requires a base URL ending in "/"; the system property must follow the same rule.
     */
    abstract fun baseUrl(): String
}

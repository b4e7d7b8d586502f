package com.solvotro.common.network2.api

import com.solvotro.common.config.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Retrofit of the JSON stack: base URL the backend host (AppConfig.channel) at first use,
 * the ticket cookie sent with each request, Gson for bodies and replies.
 */
object RetrofitClient {
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .cookieJar(TicketCookieJar())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(AppConfig.getInstance().channel.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getInstance(): Retrofit = retrofit
}

/*
 * Builds one shared Retrofit lazily on the first getInstance call and returns the same object
 * afterwards, so the host value read at that moment stays for the whole process.
 */
package com.solvotro.common.network2.api

import android.os.Handler
import android.os.Looper
import com.solvotro.common.config.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit of the JSON stack: base URL the backend host (AppConfig.host) at first use,
 * the ticket cookie sent with each request, Gson for bodies and replies.
 */
object RetrofitClient {
    private val retrofit: Retrofit by lazy {
        // The slash is trimmed and added back so the base URL ends in exactly one, as Retrofit
        // requires: "host/api//" becomes "host/api/".
        Retrofit.Builder()
            .baseUrl(AppConfig.getInstance().host.trimEnd('/') + "/")
            .client(OkHttpClient.Builder().cookieJar(TicketCookieJar()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) } // callbacks touch the screens
            .build()
    }

    fun getInstance(): Retrofit = retrofit
}

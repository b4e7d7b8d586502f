/*
 * Declares generic Retrofit calls whose endpoint is passed per call through @Url, posting or
 * returning untyped Gson JsonObject bodies.
 */
package com.solvotro.common.network2.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @POST
    fun post(@Url url: String, @Body params: JsonObject): Call<JsonObject>

    @GET
    fun getEnterprise(@Url url: String, @Query("enterprise_id") id: String): Call<JsonObject>

}

/*
 * Exposes one ApiService, created through RetrofitClient on the first read of instance.
 */
package com.solvotro.common.network2

import com.solvotro.common.network2.api.ApiService
import com.solvotro.common.network2.api.RetrofitClient

/**
 * 通用接口请求
 */
object XServer {
    val instance: ApiService by lazy {
        RetrofitClient.getInstance().create(ApiService::class.java)
    }

}

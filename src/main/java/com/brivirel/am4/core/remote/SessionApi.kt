/*
 * Retrofit endpoints that start, update and finish a session, all with the same SessionRequest
 * body. They return raw Response objects for the caller to check, for example with bodyOrThrow.
 */
package com.brivirel.am4.core.remote

import com.brivirel.am4.core.remote.request.SessionRequest
import com.brivirel.am4.core.remote.response.SimpleResponse
import com.brivirel.am4.core.remote.response.StartSessionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

internal interface SessionApi {

    @POST("api/session/start")
    suspend fun startSession(@Body request: SessionRequest): Response<StartSessionResponse>

    @PUT("api/session/update")
    suspend fun updateSession(@Body request: SessionRequest): Response<SimpleResponse>

    @PUT("api/session/finish")
    suspend fun finishSession(@Body request: SessionRequest): Response<SimpleResponse>
}

package com.brivirel.bigfoot.remote

import com.brivirel.bigfoot.remote.request.Payload
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * BigFoot's upload endpoint: the payload is posted to the submit URL itself.
 */
internal interface ApiService {

    @POST(".")
    suspend fun sendPayload(@Body payload: Payload): Response<Unit>
}

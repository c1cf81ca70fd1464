/*
 * Retrofit endpoint that sends GET "region", resolved against the base URL, and decodes the
 * RegionResponse.
 */
package com.brivirel.device.info.location

import retrofit2.http.GET

internal interface RegionService {

    @GET("region")
    suspend fun fetchRegion(): RegionResponse
}

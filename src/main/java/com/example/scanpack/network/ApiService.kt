/*
 * Retrofit declarations of the server's three calls: checking whether a waybill is already known,
 * uploading one photo as a multipart part filed under a waybill, and posting a shipment's details
 * with its photo URLs and hashes. Each call returns Response, so an HTTP error status arrives as a
 * Response to inspect. A network failure is thrown from the suspend call instead.
 */
package com.example.scanpack.network

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    @GET("api/shipments/check")
    suspend fun checkWaybill(@Query("waybill") waybill: String): Response<WaybillCheckResponse>

    @Multipart
    @POST("api/photos")
    suspend fun uploadPhoto(@Query("waybill") waybill: String, @Part photo: MultipartBody.Part): Response<ApiResponse<PhotoData>>

    @POST("api/shipments")
    suspend fun uploadShipment(@Body request: ShipmentUploadRequest): Response<ApiResponse<Any>>
}

data class WaybillCheckResponse(val duplicate: Boolean)

data class ApiResponse<T>(val success: Boolean, val message: String?, val data: T?)

data class PhotoData(val photoUrl: String?)

data class ShipmentUploadRequest(
    val waybill: String,
    val barcode: String,
    val productName: String,
    val note: String,
    val timestamp: Long,
    val photoUrls: List<String>,
    val photoHashes: List<String>,
    val deviceId: String,
    val shipmentType: String,
    val customerName: String
)

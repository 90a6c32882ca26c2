/*
 * Holds the one Retrofit ApiService the app calls. Assigning baseUrl rebuilds it, so code must
 * read apiService at each use to reach the new address.
 */
package com.example.scanpack.network

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /** The server's address; by default the server stand-in on this machine. */
    var baseUrl = "http://127.0.0.1:8080/"
        set(value) {
            // Retrofit's builder rejects a base URL whose path does not end in "/".
            field = value
            apiService = create(value)
        }

    var apiService: ApiService = create(baseUrl)
        private set

    // Whole numbers inside an untyped "data" stay Long, so a shipment's id survives toLongOrNull().
    private fun create(url: String): ApiService = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
        .build()
        .create(ApiService::class.java)
}

// Stand-in for the ScanPack server, which cannot be had here: a small working replacement that keeps
// in memory the photos and shipments it is sent and answers the calls of ApiService. Start it with
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.example.scanpack.server.ServerStubKt
// (on port 8080, ApiClient's default; -Dexec.args=PORT for another).
package com.example.scanpack.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ServerStub(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()
    private val photos = mutableListOf<ByteArray>()

    /** The shipments received, each with the id that the server gave it. */
    val shipments = mutableListOf<JsonObject>()

    val url: String get() = "http://${http.address.hostString}:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 400, mapOf("success" to false, "message" to e.toString()))
            } finally {
                exchange.close()
            }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val waybill = exchange.requestURI.rawQuery?.split('&')
            ?.firstOrNull { it.startsWith("waybill=") }?.let { URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when ("${exchange.requestMethod} $path") {
            "GET /api/shipments/check" -> reply(exchange, 200, mapOf("duplicate" to (waybill != null && isStored(waybill))))
            "POST /api/photos" -> {
                val boundary = exchange.requestHeaders.getFirst("Content-Type").toMediaType().parameter("boundary")!!
                val part = MultipartReader(exchange.requestBody.source().buffer(), boundary).nextPart()!!
                val id = synchronized(photos) {
                    photos.add(part.body.readByteArray())
                    photos.size
                }
                reply(exchange, 200, mapOf("success" to true, "data" to mapOf("photoUrl" to "${url}photos/$id")))
            }
            "POST /api/shipments" -> {
                val shipment = gson.fromJson(exchange.requestBody.reader(), JsonObject::class.java)
                synchronized(shipments) {
                    if (isStored(shipment["waybill"].asString)) {
                        reply(exchange, 200, mapOf("success" to false, "message" to "单号已存在"))
                    } else {
                        shipment.addProperty("id", shipments.size + 1)
                        shipments.add(shipment)
                        reply(exchange, 200, mapOf("success" to true, "data" to mapOf("id" to shipments.size)))
                    }
                }
            }
            else -> {
                val photoId = path.removePrefix("/photos/").toIntOrNull().takeIf { exchange.requestMethod == "GET" && path.startsWith("/photos/") }
                val photo = photoId?.let { synchronized(photos) { photos.getOrNull(it - 1) } }
                if (photo != null) {
                    exchange.responseHeaders.add("Content-Type", "image/jpeg")
                    exchange.sendResponseHeaders(200, photo.size.toLong())
                    exchange.responseBody.write(photo)
                } else {
                    reply(exchange, 404, mapOf("success" to false, "message" to "not found"))
                }
            }
        }
    }

    private fun isStored(waybill: String) = synchronized(shipments) { shipments.any { it["waybill"].asString == waybill } }

    private fun reply(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

fun main(args: Array<String>) {
    val server = ServerStub(args.firstOrNull()?.toInt() ?: 8080)
    println("ScanPack server stand-in listening at ${server.url}")
}

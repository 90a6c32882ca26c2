/*
 * Tests ShipmentViewModel against ServerTest's fresh database and ServerStub. It covers moving and
 * removing photos, saving locally, saving with upload, refusing a known waybill, failing while the
 * server is down, and syncing unsynced records later. save and upload turn the callback APIs into
 * a Pair that is read after waitUntil, and each takes whatever photos the view model holds at that
 * moment.
 */
package com.example.scanpack

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class ShipmentViewModelTest : ServerTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val viewModel by lazy {
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app))[ShipmentViewModel::class.java]
    }

    /**
     * The contents need not be a real JPEG, because the tests only compare hashes and uploaded
     * bytes.
     */
    private fun photo(content: String) = File.createTempFile("photo", ".jpg", app.filesDir).apply { writeText(content) }

    private fun save(waybill: String): Pair<Boolean, String> {
        var result: Pair<Boolean, String>? = null
        viewModel.saveShipment(waybill, "鞋", "", viewModel.photos.value!!) { ok, message -> result = ok to message }
        waitUntil { result != null }
        return result!!
    }

    private fun upload(waybill: String, progress: MutableList<String> = mutableListOf()): Pair<Boolean, String> {
        var result: Pair<Boolean, String>? = null
        viewModel.saveAndUploadShipment(waybill, "鞋", "易碎", viewModel.photos.value!!, onProgress = { done, total -> progress += "$done/$total" }) { ok, message -> result = ok to message }
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun `movePhoto reorders the photos and out-of-range positions change nothing`() {
        listOf("A", "B", "C").forEach { viewModel.addPhoto(it) }
        // [A, B, C] becomes [B, C, A]. Moving to 3 and removing -1 fall outside 0..2 and leave the
        // list unchanged.
        viewModel.movePhoto(0, 2)
        viewModel.movePhoto(0, 3)
        viewModel.removePhoto(-1)
        assertEquals(listOf("B", "C", "A"), viewModel.photos.value!!.map { it.path })
    }

    @Test
    fun `saveShipment keeps a pending record with its photos that getAllRecords lists`() {
        viewModel.addPhoto("/photos/1.jpg", hash = "h1")
        viewModel.addPhoto("/photos/2.jpg")
        assertEquals(true to "记录保存成功，本地存档完成。", save("SF600"))
        assertEquals(emptyList<GalleryItem>(), viewModel.photos.value)
        val record = records(viewModel).single()
        assertEquals(listOf("/photos/1.jpg", "/photos/2.jpg"), record.photoUris)
        // The photo added without a hash is stored as an empty string, which keeps both lists the
        // same length.
        assertEquals(listOf("h1", ""), record.photoHashes)
        assertEquals("PENDING", record.syncStatus)
    }

    @Test
    fun `saveAndUploadShipment uploads the photos and marks the record SYNCED with the server's id`() {
        val files = listOf(photo("front"), photo("back"))
        files.forEach { viewModel.addPhoto(it.path) }
        val progress = mutableListOf<String>()
        assertEquals(true to "云端同步完成！", upload("SF100", progress))
        assertEquals(listOf("1/3", "2/3", "3/3"), progress)
        assertEquals(emptyList<GalleryItem>(), viewModel.photos.value)

        val shipment = server.shipments.single()
        val sha256 = files.map { file -> MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) } }
        assertEquals(sha256, shipment["photoHashes"].asJsonArray.map { it.asString })
        // Each URL is fetched from the server and must serve the bytes of the file at the same
        // index.
        shipment["photoUrls"].asJsonArray.forEachIndexed { i, url -> assertArrayEquals(files[i].readBytes(), URL(url.asString).readBytes()) }
        val record = records(viewModel).single()
        assertEquals("SYNCED", record.syncStatus)
        assertEquals(shipment["id"].asLong, record.remoteId)
    }

    @Test
    fun `saveAndUploadShipment refuses a known waybill and keeps a FAILED record while the server is down`() {
        upload("SF200")
        // The second SF200 is refused before anything is stored, so only one record exists.
        assertEquals(false to "单号已存在，请勿重复上传！", upload("SF200"))
        assertEquals(1, records(viewModel).size)

        server.stop()
        // With the server stopped the upload fails, yet its record is kept as FAILED for a later
        // sync.
        val (ok, message) = upload("SF300")
        assertEquals(false, ok)
        assertTrue(message, message.startsWith("服务器上传异常："))
        assertEquals("FAILED", records(viewModel).single { it.waybill == "SF300" }.syncStatus)
    }

    @Test
    fun `syncUnsyncedRecords uploads each unsynced record and counts a known waybill as failed`() {
        var counts: Pair<Int, Int>? = null
        val progress = mutableListOf<String>()
        val sync = {
            counts = null
            viewModel.syncUnsyncedRecords({ current, total -> progress += "$current/$total" }) { success, failed -> counts = success to failed }
            waitUntil { counts != null }
        }
        sync()
        assertEquals(0 to 0, counts)
        assertEquals(emptyList<String>(), progress)

        // Sets up two unsynced records. SF400 is uploaded and then saved again as PENDING, and
        // SF500 is saved as PENDING with one photo, since save empties the photo list.
        upload("SF400")
        save("SF400")
        viewModel.addPhoto(photo("side").path)
        save("SF500")
        sync()
        assertEquals(listOf("1/2", "2/2"), progress)
        // SF400's second record is refused as known and turns FAILED, while SF500 uploads: one
        // success and one failure.
        assertEquals(1 to 1, counts)
        assertEquals(1, server.shipments.single { it["waybill"].asString == "SF500" }["photoUrls"].asJsonArray.size())
        // Newest first, since getAllLive orders by timestamp and then id, both descending.
        assertEquals(listOf("SF500 SYNCED", "SF400 FAILED", "SF400 SYNCED"), records(viewModel).map { "${it.waybill} ${it.syncStatus}" })
    }
}

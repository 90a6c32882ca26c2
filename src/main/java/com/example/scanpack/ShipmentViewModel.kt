/*
 * Holds the list of photos for one shipment as observable state and turns it into stored shipment
 * records, which can also be pushed to the server. Callers add, remove, reorder and clear photos
 * through the list helpers. The save methods copy a GalleryItem list into a PENDING
 * ShipmentRecord, insert it through the DAO, and then clear the photo list. The interactive upload
 * and the batch resync follow the same sequence: a waybill duplicate check, one multipart upload
 * per photo, then one metadata request whose result sets the record to SYNCED or FAILED. All
 * background work runs in viewModelScope.
 */
package com.example.scanpack

import android.app.Application
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.scanpack.data.AppDatabase
import com.example.scanpack.data.ShipmentDao
import com.example.scanpack.data.ShipmentRecord
import com.example.scanpack.network.ApiClient
import com.example.scanpack.network.ShipmentUploadRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.security.MessageDigest

/**
 * 快递单记录 ViewModel
 */
class ShipmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every database read and write in this class goes through this one DAO, which comes from the
     * app-wide database instance.
     */
    private val shipmentDao: ShipmentDao =
        AppDatabase.getInstance(application).shipmentDao()

    /**
     * Starts as an empty list, not null. Each mutator builds and assigns a whole new list rather
     * than editing in place, and it uses the value setter, so mutators must be called on the main
     * thread.
     */
    private val _photos = MutableLiveData<List<GalleryItem>>(emptyList())
    val photos: LiveData<List<GalleryItem>> = _photos

    /**
     * Appends to the end. A null hash is stored empty in the local record and is computed from the
     * file at upload time instead.
     */
    fun addPhoto(path: String, timestamp: Long = System.currentTimeMillis(), hash: String? = null) {
        val current = _photos.value.orEmpty()
        _photos.value = current + GalleryItem(path, timestamp, hash)
    }

    /**
     * A position outside the list is ignored and nothing is published, so a stale adapter position
     * cannot throw.
     */
    fun removePhoto(pos: Int) {
        val mutable = _photos.value.orEmpty().toMutableList()
        if (pos in mutable.indices) {
            mutable.removeAt(pos)
            _photos.value = mutable
        }
    }

    /**
     * Works as remove then insert: moving from 0 to 2 in [A,B,C] removes A to give [B,C], then
     * inserts at index 2, which is the end, giving [B,C,A]. Both indices are checked against the
     * original size, so a target at the last index is still valid after the removal.
     */
    fun movePhoto(from: Int, to: Int) {
        val mutable = _photos.value.orEmpty().toMutableList()
        if (from in mutable.indices && to in mutable.indices) {
            val item = mutable.removeAt(from)
            mutable.add(to, item)
            _photos.value = mutable
        }
    }

    /**
     * Both save methods call this once the record is in the database, whatever the upload result.
     */
    fun clearPhotos() {
        _photos.value = emptyList()
    }

    /**
     * Passes the DAO's query straight through with no mapping.
     */
    fun getAllRecords() = shipmentDao.getAllLive()

    /**
     * 保存记录并上传云端
     */
    fun saveAndUploadShipment(
        waybill: String,
        productName: String,
        note: String,
        galleryItems: List<GalleryItem>,
        shipmentType: String = "EXPRESS",
        customerName: String = "",
        onProgress: (uploaded: Int, total: Int) -> Unit,
        callback: (success: Boolean, message: String) -> Unit
    ) {
        // The coroutine runs on viewModelScope's main dispatcher, which is why clearPhotos can set
        // the LiveData value directly at the end.
        viewModelScope.launch {
            try {
                // 1. 唯一性预检
                try {
                    // The save stops here only when the server answers successfully with duplicate
                    // true. A thrown error or an error status falls through to a normal save and
                    // upload.
                    val checkResp = ApiClient.apiService.checkWaybill(waybill)
                    if (checkResp.isSuccessful && checkResp.body()?.duplicate == true) {
                        try { callback(false, "单号已存在，请勿重复上传！") } catch (e: Exception) { Log.e("ShipmentVM", "duplicate callback crash", e) }
                        // Returning here skips the local insert, so a duplicate leaves no row and
                        // keeps the photo list intact.
                        return@launch
                    }
                } catch (e: Exception) {
                    // 预检失败不阻断，继续上传
                }

                // 2. 保存到本地数据库
                val record = ShipmentRecord(
                    waybill = waybill,
                    barcode = waybill,
                    productName = productName,
                    note = note,
                    photoUris = galleryItems.map { it.path },
                    photoHashes = galleryItems.map { it.hash ?: "" },
                    syncStatus = "PENDING",
                    shipmentType = shipmentType, // ⭐ 存入本地记录
                    customerName = customerName
                )
                // The row is written as PENDING before any network upload. The value insert
                // returns is what later marks it SYNCED or FAILED.
                val recordId = shipmentDao.insert(record)

                // 3. 上传所有照片到云端
                val serverPhotoUrls = mutableListOf<String>()
                val photoHashes = mutableListOf<String>()
                // Three photos give totalSteps 4. Progress reads 1/4, 2/4 and 3/4 before each
                // photo, then 4/4 after the metadata call.
                val totalSteps = galleryItems.size + 1  // +1 for shipment metadata
                var uploadedCount = 0

                for (item in galleryItems) {
                    // The count goes up before the attempt, so a skipped or failed photo still
                    // advances progress.
                    uploadedCount++
                    onProgress(uploadedCount, totalSteps)

                    try {
                        val file = File(item.path)
                        // A missing file adds neither a URL nor a hash. Both lists can then be
                        // shorter than galleryItems, but they stay aligned with each other.
                        if (!file.exists()) continue

                        // A stored non-empty hash is reused; otherwise the file is hashed now.
                        val hash = item.hash?.takeIf { it.isNotEmpty() } ?: computeSha256(file)

                        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                        val photoPart = MultipartBody.Part.createFormData(
                            "photo",
                            file.name,
                            requestBody
                        )

                        val photoResp = ApiClient.apiService.uploadPhoto(
                            waybill = waybill,
                            photo = photoPart
                        )
                        // The server URL is used only for a successful response with success true
                        // and a non-null photoUrl. Every other outcome sends the local path in its
                        // place.
                        photoResp.body()?.let {
                            if (photoResp.isSuccessful && it.success) {
                                serverPhotoUrls.add(it.data?.photoUrl ?: item.path)
                            } else {
                                serverPhotoUrls.add(item.path)
                            }
                        } ?: serverPhotoUrls.add(item.path)
                        photoHashes.add(hash)
                    } catch (e: Exception) {
                        // After an exception the local path stands in for the URL, and the hash is
                        // taken from the file again, with an empty string as the fallback.
                        serverPhotoUrls.add(item.path)
                        photoHashes.add(
                            try { computeSha256(File(item.path)) } catch (e: Exception) { "" }
                        )
                    }
                }

                // 4. 上传记录元数据
                val deviceId = Settings.Secure.getString(
                    getApplication<Application>().contentResolver,
                    Settings.Secure.ANDROID_ID
                ) ?: "unknown_device"

                // The timestamp comes from the same record object that was inserted, so the server
                // and the local row share one value.
                val uploadRequest = ShipmentUploadRequest(
                    waybill = waybill,
                    barcode = waybill,
                    productName = productName,
                    note = note,
                    timestamp = record.timestamp,
                    photoUrls = serverPhotoUrls,
                    photoHashes = photoHashes,
                    deviceId = deviceId,
                    shipmentType = shipmentType, // ⭐ 一并上传分类
                    customerName = customerName
                )

                try {
                    val response = ApiClient.apiService.uploadShipment(uploadRequest)
                    // Progress is counted only once the request returns, whatever its status. The
                    // exception path below jumps straight to the total instead.
                    uploadedCount++
                    onProgress(uploadedCount, totalSteps)

                    val body = response.body()
                    if (response.isSuccessful && body?.success == true) {
                        // The remote id is kept only when data is a map whose id text parses as a
                        // Long. For example, "57" gives 57, while anything unparseable gives null
                        // and the row is still marked SYNCED.
                        val remoteId = (body.data as? Map<*, *>)?.get("id")?.toString()?.toLongOrNull()
                        shipmentDao.updateSyncStatus(recordId, "SYNCED", remoteId)
                        // The callback is wrapped so that an exception it throws is logged rather
                        // than reaching the outer catch, which would report a second, failed
                        // result.
                        try { callback(true, "云端同步完成！") } catch (e: Exception) { Log.e("ShipmentVM", "upload callback crash", e) }
                    } else {
                        // The server's message is preferred; the fixed text covers a missing body
                        // or message.
                        val err = body?.message ?: "服务器上传异常，请稍后重试"
                        shipmentDao.updateSyncStatus(recordId, "FAILED", null)
                        try { callback(false, err) } catch (e: Exception) { Log.e("ShipmentVM", "upload callback crash", e) }
                    }
                } catch (e: Exception) {
                    // Progress is forced to complete so a progress display can finish even though
                    // the metadata step failed.
                    onProgress(totalSteps, totalSteps)
                    shipmentDao.updateSyncStatus(recordId, "FAILED", null)
                    try { callback(false, "服务器上传异常：${e.message}") } catch (ex: Exception) { Log.e("ShipmentVM", "upload error callback crash", ex) }
                }

                // 记录已保存到本地，无论上传结果如何都清空待拍照片
                clearPhotos()
            } catch (e: Exception) {
                // This is reached for failures outside the inner handlers, such as the local
                // insert. clearPhotos is skipped then, so the photos stay for another try.
                try { callback(false, "保存失败：${e.message}") } catch (e2: Exception) { Log.e("ShipmentVM", "saveAndUpload error callback crash", e2) }
            }
        }
    }

    /**
     * 仅保存到本地数据库
     */
    fun saveShipment(
        waybill: String,
        productName: String,
        note: String,
        galleryItems: List<GalleryItem>,
        shipmentType: String = "EXPRESS",
        customerName: String = "",
        callback: (success: Boolean, message: String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // This builds the same record shape as the upload path, but makes no network calls
                // and leaves the row PENDING.
                val record = ShipmentRecord(
                    waybill = waybill,
                    barcode = waybill,
                    productName = productName,
                    note = note,
                    photoUris = galleryItems.map { it.path },
                    photoHashes = galleryItems.map { it.hash ?: "" },
                    syncStatus = "PENDING",
                    shipmentType = shipmentType, // ⭐ 存入本地记录
                    customerName = customerName
                )

                shipmentDao.insert(record)
                // The success callback runs before clearPhotos. Wrapping it means a throwing
                // callback is logged instead of triggering the failure message below.
                try { callback(true, "记录保存成功，本地存档完成。") } catch (e: Exception) { Log.e("ShipmentVM", "saveShipment callback crash", e) }

                clearPhotos()
            } catch (e: Exception) {
                try { callback(false, "保存失败：${e.message}") } catch (ex: Exception) { Log.e("ShipmentVM", "saveShipment error callback crash", ex) }
            }
        }
    }

    /**
     * Reads on the IO dispatcher, off the main thread, in 8 KB chunks, so a large photo is never
     * held in memory whole. Returns 64 lowercase hex characters, or "" on any error.
     */
    private suspend fun computeSha256(file: File): String = withContext(Dispatchers.IO) {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { fis ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var bytesRead: Int
                // read returns -1 only at end of stream. Only bytesRead bytes of the last chunk,
                // which may be partial, go into the digest.
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }
            // Negative bytes still format as two digits; for example, -1 becomes ff.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) { "" }
    }

    /**
     * Retries each record that getUnsynced returns, one at a time in list order. It repeats the
     * check, photo and metadata steps of saveAndUploadShipment but never touches the photo list.
     */
    fun syncUnsyncedRecords(
        onProgress: (current: Int, total: Int) -> Unit,
        onComplete: (success: Int, failed: Int) -> Unit
    ) {
        viewModelScope.launch {
            val unsynced = shipmentDao.getUnsynced()
            // An empty backlog still reports 0 and 0, so the caller can always finish.
            if (unsynced.isEmpty()) { onComplete(0, 0); return@launch }
            val total = unsynced.size
            var successCount = 0
            var failedCount = 0

            // Progress is reported before each record's work, so five records report 1/5 through
            // 5/5.
            unsynced.forEachIndexed { index, record ->
                onProgress(index + 1, total)
                try {
                    val checkResp = ApiClient.apiService.checkWaybill(record.waybill)
                    // Unlike the interactive path, a duplicate here marks the stored record
                    // FAILED, counts it, and moves on to the next record.
                    if (checkResp.isSuccessful && checkResp.body()?.duplicate == true) {
                        shipmentDao.updateSyncStatus(record.id, "FAILED", null)
                        failedCount++
                        return@forEachIndexed
                    }
                } catch (e: Exception) {}

                try {
                    val serverPhotoUrls = mutableListOf<String>()
                    val hashes = mutableListOf<String>()

                    for ((photoIdx, photoPath) in record.photoUris.withIndex()) {
                        val file = File(photoPath)
                        // Stored hashes are matched to photoUris by index. A missing or empty
                        // entry is recomputed, and an unreadable file yields an empty string.
                        val hash = record.photoHashes.getOrNull(photoIdx)?.takeIf { it.isNotEmpty() } ?: computeSha256(file)
                        // As in the interactive path, a missing file adds nothing to either list.
                        if (!file.exists()) continue
                        try {
                            val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                            val photoPart = MultipartBody.Part.createFormData("photo", file.name, requestBody)
                            val photoResp = ApiClient.apiService.uploadPhoto(waybill = record.waybill, photo = photoPart)
                            photoResp.body()?.let {
                                if (photoResp.isSuccessful && it.success) serverPhotoUrls.add(it.data?.photoUrl ?: photoPath)
                                else serverPhotoUrls.add(photoPath)
                            } ?: serverPhotoUrls.add(photoPath)
                            hashes.add(hash)
                        } catch (e: Exception) {
                            serverPhotoUrls.add(photoPath)
                            // After an exception the hash resolved above is kept rather than
                            // recomputed.
                            hashes.add(hash)
                        }
                    }

                    // ANDROID_ID is read again for every record; when it is null, unknown_device
                    // is sent.
                    val deviceId = Settings.Secure.getString(getApplication<Application>().contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown_device"
                    val uploadRequest = ShipmentUploadRequest(
                        waybill = record.waybill, barcode = record.barcode,
                        productName = record.productName, note = record.note,
                        timestamp = record.timestamp,
                        photoUrls = serverPhotoUrls, photoHashes = hashes,
                        deviceId = deviceId,
                        shipmentType = record.shipmentType,
                        customerName = record.customerName
                    )

                    // Only a successful status with success true counts as synced. Any other
                    // reply, or an exception, marks the record FAILED.
                    val response = ApiClient.apiService.uploadShipment(uploadRequest)
                    val body = response.body()
                    if (response.isSuccessful && body?.success == true) {
                        val remoteId = (body.data as? Map<*, *>)?.get("id")?.toString()?.toLongOrNull()
                        shipmentDao.updateSyncStatus(record.id, "SYNCED", remoteId)
                        successCount++
                    } else {
                        shipmentDao.updateSyncStatus(record.id, "FAILED", null)
                        failedCount++
                    }
                } catch (e: Exception) {
                    shipmentDao.updateSyncStatus(record.id, "FAILED", null)
                    failedCount++
                }
            }
            // Every record lands in exactly one branch above, so successCount plus failedCount
            // equals total here.
            onComplete(successCount, failedCount)
        }
    }
}

/*
 * Room access to shipment_records: a live newest-first list, an insert that returns the new row
 * id, the records still to upload, and a way to record a sync result.
 */
package com.example.scanpack.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ShipmentDao {
    @Query("SELECT * FROM shipment_records ORDER BY timestamp DESC, id DESC")
    fun getAllLive(): LiveData<List<ShipmentRecord>>

    @Insert
    suspend fun insert(record: ShipmentRecord): Long

    /**
     * Both PENDING and FAILED records qualify, oldest id first.
     */
    @Query("SELECT * FROM shipment_records WHERE syncStatus != 'SYNCED' ORDER BY id")
    suspend fun getUnsynced(): List<ShipmentRecord>

    @Query("UPDATE shipment_records SET syncStatus = :status, remoteId = :remoteId WHERE id = :id")
    suspend fun updateSyncStatus(id: Long, status: String, remoteId: Long?)
}

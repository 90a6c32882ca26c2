package com.example.scanpack.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地快递单记录；syncStatus 为 PENDING、SYNCED 或 FAILED
 */
@Entity(tableName = "shipment_records")
data class ShipmentRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val waybill: String,
    val barcode: String,
    val productName: String,
    val note: String,
    val photoUris: List<String>,
    val photoHashes: List<String>,
    val syncStatus: String,
    val shipmentType: String,
    val customerName: String,
    val timestamp: Long = System.currentTimeMillis(),
    val remoteId: Long? = null
)

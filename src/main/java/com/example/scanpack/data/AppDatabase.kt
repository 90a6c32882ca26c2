/*
 * Room database for the shipment_records table, shared as one process-wide instance from
 * getInstance.
 */
package com.example.scanpack.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson

@Database(entities = [ShipmentRecord::class], version = 1, exportSchema = false)
@TypeConverters(AppDatabase.Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun shipmentDao(): ShipmentDao

    /** Photo paths and hashes are stored as JSON arrays. */
    class Converters {
        private val gson = Gson()

        @TypeConverter
        fun fromList(list: List<String>): String = gson.toJson(list)

        @TypeConverter
        fun toList(json: String): List<String> = gson.fromJson(json, Array<String>::class.java).toList()
    }

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "scanpack.db")
                .build().also { instance = it }
        }
    }
}

/*
 * Shared setup for tests that need the database and the HTTP server. Subclasses read server for
 * what it received and use waitUntil or records to wait on work that finishes on the main looper.
 */
package com.example.scanpack

import android.os.Looper.getMainLooper
import com.example.scanpack.data.AppDatabase
import com.example.scanpack.data.ShipmentRecord
import com.example.scanpack.network.ApiClient
import com.example.scanpack.server.ServerStub
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts on a fresh database (Room's singleton outlives a Robolectric test) with
 * ApiClient pointed at a new server stand-in.
 */
abstract class ServerTest {
    lateinit var server: ServerStub

    @Before
    fun startServer() {
        // Kotlin keeps a companion's backing field as a static field of the outer class, so
        // reflection reads and clears it with a null receiver.
        val instance = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        // Opened here: Room's executor thread would open it under an earlier test's data folder.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.writableDatabase
        server = ServerStub()
        // ServerStub() takes a free port, and this assignment rebuilds ApiClient.apiService for
        // it.
        ApiClient.baseUrl = server.url
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper, where viewModelScope resumes, until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(getMainLooper()).idle()
            // idle() runs only what is queued now. The pause lets Room and network threads post
            // more work before the next check.
            Thread.sleep(10)
        }
    }

    /** What getAllRecords lists once it has been read. */
    fun records(viewModel: ShipmentViewModel): List<ShipmentRecord> {
        var records: List<ShipmentRecord>? = null
        viewModel.getAllRecords().observeForever { records = it }
        waitUntil { records != null }
        return records!!
    }
}

/*
 * Drives CameraCaptureActivity under Robolectric with ServerTest's database and ServerStub. The
 * launcher must open it with one view model, and captures, taps and close must keep the thumbnails
 * and photo list in step. Done must upload the intent's waybill and then finish.
 */
package com.example.scanpack

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.example.scanpack.databinding.ActivityCameraCaptureBinding
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraCaptureActivityTest : ServerTest() {
    /**
     * setup() takes the activity through create, start, resume and visible. Capturing relies on
     * the laid-out preview, which gives a frame only once it has a size.
     */
    private fun start(intent: Intent): CameraCaptureActivity =
        Robolectric.buildActivity(CameraCaptureActivity::class.java, intent).setup().get()

    /** The views on screen, bound from the content that the activity set. */
    private fun CameraCaptureActivity.screen() =
        ActivityCameraCaptureBinding.bind(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))

    @Test
    fun `the launcher opens the camera screen with one view model`() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(CameraCaptureActivity::class.java.name, launch.component!!.className)
        val activity = start(launch)
        assertTrue(activity.screen().previewView.isShown)
        assertEquals(1, activity.viewModelStore.keys().size)
    }

    @Test
    fun `captures show as thumbnails, a tap removes one and close clears them`() {
        val activity = start(Intent())
        // Same store and class, so this returns the activity's existing instance, and the owner's
        // default factory is never asked to build one.
        val viewModel = ViewModelProvider(activity)[ShipmentViewModel::class.java]
        val screen = activity.screen()
        val strip = screen.thumbnailStrip
        screen.buttonCapture.run { performClick(); performClick() }
        assertEquals(2, strip.childCount)
        assertEquals(activity.getString(R.string.photo_count, 2), screen.textPhotoCount.text.toString())
        val photos = viewModel.photos.value!!
        assertEquals(2, photos.map { it.path }.distinct().size)
        // Each capture wrote its own file, and each file starts with the JPEG marker bytes FF D8.
        photos.forEach { assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), File(it.path).readBytes().copyOf(2)) }

        // Tapping the first thumbnail removes position 0, which leaves the second photo and a
        // strip of one.
        strip.getChildAt(0).performClick()
        assertEquals(listOf(photos[1]), viewModel.photos.value)
        assertEquals(1, strip.childCount)
        screen.buttonClose.performClick()
        assertEquals(emptyList<GalleryItem>(), viewModel.photos.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `Done uploads the waybill from the intent, then closes the screen`() {
        val activity = start(Intent().putExtra(CameraCaptureActivity.EXTRA_WAYBILL, "SF700"))
        val screen = activity.screen()
        screen.buttonCapture.performClick()
        screen.buttonDone.performClick()
        val overlay = screen.processingOverlay
        // Checked right after the click, before any looper run lets the callback hide the overlay
        // again.
        assertEquals(View.VISIBLE, overlay.visibility)
        waitUntil { activity.isFinishing }
        assertEquals(View.GONE, overlay.visibility)
        assertEquals("云端同步完成！", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.shipments.single { it["waybill"].asString == "SF700" }["photoUrls"].asJsonArray.size())
        assertEquals("SYNCED", records(ViewModelProvider(activity)[ShipmentViewModel::class.java]).single().syncStatus)
    }
}

/*
 * Checks the view binding generated for the camera layout. inflate must tie all nine ids to the
 * views in the tree, and bind must throw a message that names a required view that is absent.
 */
package com.example.scanpack

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.example.scanpack.databinding.ActivityCameraCaptureBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityCameraCaptureBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun `inflate binds all nine views of the layout`() {
        val binding = ActivityCameraCaptureBinding.inflate(inflater)
        val views = mapOf(
            R.id.buttonCapture to binding.buttonCapture, R.id.buttonClose to binding.buttonClose,
            R.id.buttonDone to binding.buttonDone, R.id.buttonFlash to binding.buttonFlash,
            R.id.previewView to binding.previewView, R.id.processingOverlay to binding.processingOverlay,
            R.id.textPhotoCount to binding.textPhotoCount, R.id.thumbnailScroll to binding.thumbnailScroll,
            R.id.thumbnailStrip to binding.thumbnailStrip
        )
        // Each field is compared by identity with what the tree holds under its id, so a field
        // pointing at a wrong view would fail.
        views.forEach { (id, view) -> assertSame(view, binding.root.findViewById(id)) }
    }

    @Test
    fun `bind names the view that the layout lacks`() {
        val root = inflater.inflate(R.layout.activity_camera_capture, null) as FrameLayout
        // buttonDone must be a direct child of the root, because removeView ignores a view it does
        // not hold and bind would then succeed.
        root.removeView(root.findViewById(R.id.buttonDone))
        val error = assertThrows(NullPointerException::class.java) { ActivityCameraCaptureBinding.bind(root) }
        assertEquals("Missing required view with ID: com.example.scanpack:id/buttonDone", error.message)
    }
}

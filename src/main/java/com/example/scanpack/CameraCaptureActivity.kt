/*
 * Takes parcel photos, shows them as thumbnails, then saves and uploads them with the waybill,
 * product name and note from the launching Intent. The photo list lives only in ShipmentViewModel,
 * which is built from this activity's own ViewModelStore. Capture and thumbnail taps change the
 * list, and the observer redraws the count and strip from each new value. Done hands the list to
 * saveAndUploadShipment and keeps an overlay up until its callback answers.
 */
package com.example.scanpack

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.example.scanpack.databinding.ActivityCameraCaptureBinding
import java.io.File

/**
 * 拍照界面：拍下快递照片，完成后保存并上传 Intent 带来的快递单
 */
class CameraCaptureActivity : Activity(), ViewModelStoreOwner {

    /**
     * Belongs to this instance only, so a recreated activity builds a new ShipmentViewModel.
     */
    override val viewModelStore = ViewModelStore()

    private lateinit var binding: ActivityCameraCaptureBinding
    private lateinit var viewModel: ShipmentViewModel

    private val photosObserver = Observer<List<GalleryItem>> { showPhotos(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[ShipmentViewModel::class.java]
        // android.app.Activity is not a LifecycleOwner, so the observer is added forever and must
        // be removed in onDestroy.
        viewModel.photos.observeForever(photosObserver)

        binding.buttonCapture.setOnClickListener { capturePhoto() }
        binding.buttonClose.setOnClickListener {
            viewModel.clearPhotos()
            finish()
        }
        binding.buttonDone.setOnClickListener { saveAndUpload() }
    }

    override fun onDestroy() {
        viewModel.photos.removeObserver(photosObserver)
        // Clearing ends the view model, which cancels work still running in its viewModelScope.
        viewModelStore.clear()
        super.onDestroy()
    }

    private fun capturePhoto() {
        // getBitmap gives null while the preview has no size, and then the press does nothing.
        val frame = binding.previewView.bitmap ?: return
        // The clock may stand still between presses, so the name is not made from the time.
        val file = File.createTempFile("photo_", ".jpg", filesDir)
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        viewModel.addPhoto(file.path)
    }

    private fun showPhotos(photos: List<GalleryItem>) {
        binding.textPhotoCount.text = getString(R.string.photo_count, photos.size)
        binding.thumbnailStrip.removeAllViews()
        val size = binding.thumbnailScroll.layoutParams.height
        // The strip is rebuilt on every change, so the position each tap captures matches the
        // current list. decodeFile returns null for a file it cannot decode, which leaves that
        // thumbnail blank.
        photos.forEachIndexed { position, photo ->
            val thumb = ImageView(this)
            thumb.scaleType = ImageView.ScaleType.CENTER_CROP
            thumb.setImageBitmap(BitmapFactory.decodeFile(photo.path))
            thumb.setOnClickListener { viewModel.removePhoto(position) }
            binding.thumbnailStrip.addView(thumb, LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT).apply { marginEnd = 8 })
        }
    }

    private fun saveAndUpload() {
        binding.processingOverlay.visibility = View.VISIBLE
        // Missing extras are sent as empty strings. On failure the screen stays open for another
        // try.
        viewModel.saveAndUploadShipment(
            waybill = intent.getStringExtra(EXTRA_WAYBILL).orEmpty(),
            productName = intent.getStringExtra(EXTRA_PRODUCT_NAME).orEmpty(),
            note = intent.getStringExtra(EXTRA_NOTE).orEmpty(),
            galleryItems = viewModel.photos.value.orEmpty(),
            onProgress = { _, _ -> }
        ) { success, message ->
            binding.processingOverlay.visibility = View.GONE
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            if (success) finish()
        }
    }

    companion object {
        const val EXTRA_WAYBILL = "waybill"
        const val EXTRA_PRODUCT_NAME = "productName"
        const val EXTRA_NOTE = "note"
    }
}

package com.example.scanpack

/**
 * 待上传的一张照片
 */
data class GalleryItem(val path: String, val timestamp: Long, val hash: String?)

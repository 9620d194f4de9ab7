/*
 * Turns an image behind a content Uri into a Base64 PNG payload. createResizedBitmap decodes a
 * subsampled bitmap, shrinkToMaxDimension caps its longer side at MAX_DIM, rotateImageIfRequired
 * applies the EXIF orientation, and bitmapToBase64 encodes the result. Each resize or rotation
 * recycles its input bitmap, so only the bitmap returned by a step stays usable.
 */
package de.fenvonia.flinkster.api.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Base64

import androidx.exifinterface.media.ExifInterface

import de.fenvonia.flinkster.api.hal3.damage.model.Base64Image

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

import kotlin.math.max

class Base64ImageFactory {

    companion object {

        /**
         * Cap in pixels for the longer side; createBase64 also passes it as the requested size for
         * subsampling.
         */
        private var MAX_DIM = 800

        /**
         * Returns null when the Uri cannot be decoded into a bitmap; the MIME type is PNG because
         * bitmapToBase64 always compresses as PNG.
         */
        fun createBase64(context: Context, imageUri: Uri, imageTitle: String): Base64Image? {
            val bitmap = createBitmap(context, imageUri, MAX_DIM, MAX_DIM)
            return bitmap?.let {
                val base64String = bitmapToBase64(it)
                Base64Image(base64String, imageTitle, "image/png")
            }
        }

        /**
         * Whatever reqWidth and reqHeight are, the result is afterwards capped at MAX_DIM on its
         * longer side, and if the EXIF data cannot be read the unrotated bitmap is returned.
         */
        fun createBitmap(context: Context, imageUri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {

            val bitmap = createResizedBitmap(context, imageUri, reqWidth, reqHeight)
            return bitmap?.let {
                val bitmapForCompression = shrinkToMaxDimension(it, MAX_DIM)
                try {
                    return rotateImageIfRequired(context, bitmapForCompression, imageUri)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return bitmapForCompression
            }
        }

        @Suppress("DEPRECATION")
        private fun shrinkToMaxDimension(bitmap: Bitmap, maxDim: Int): Bitmap {
            val height = bitmap.height
            val width = bitmap.width

            val newWidth: Int
            val newHeight: Int

            // Taller-than-wide images scale by height, all others by width; with a cap of 800,
            // 1500x1000 becomes 800x533 because 1000*(800/1500) truncates to 533. An image already
            // within the cap is returned as is and not recycled.
            if (height > width && height > maxDim) {
                newHeight = maxDim
                newWidth = (width * (maxDim.toDouble() / height)).toInt()
            } else if (width > maxDim) {
                newWidth = maxDim
                newHeight = (height * (maxDim.toDouble() / width)).toInt()
            } else {
                return bitmap
            }

            val newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
            bitmap.recycle()
            return newBitmap
        }

        private fun createResizedBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
            var stream = context.contentResolver.openInputStream(uri)
            val options = BitmapFactory.Options()
            // The first pass reads only the dimensions without allocating pixels; it consumes the
            // stream, so a second stream is opened for the real decode.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(stream, null, options)
            stream?.close()

            val photoWidth = options.outWidth
            val photoHeight = options.outHeight

            // Integer division gives a whole factor, e.g. 3000x2000 against 800x800 gives max(3,
            // 2) = 3, which the decoder rounds down to 2, decoding 1500x1000. Images smaller than
            // the request give 0, which the decoder treats as no subsampling.
            val scaleFactor = max(photoWidth / reqWidth, photoHeight / reqHeight)
            options.inJustDecodeBounds = false
            options.inSampleSize = scaleFactor
            options.inPurgeable = true

            stream = context.contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(stream, null, options)
            stream?.close()
            return bitmap
        }

        @Suppress("DEPRECATION")
        @Throws(IOException::class)
        private fun rotateImageIfRequired(context: Context, bitmap: Bitmap, uri: Uri): Bitmap {

            // A decoded Bitmap carries no EXIF data, so orientation is read from a fresh stream. A
            // missing stream or tag counts as normal orientation. The stream is closed also when
            // its metadata cannot be read.
            val input: InputStream? = context.contentResolver.openInputStream(uri)
            val ei: ExifInterface? = input?.use { ExifInterface(it) }

            val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL

            // Rotation runs after shrinking, so a 90 or 270 degree turn only swaps width and
            // height and the cap still holds.
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270)
                else -> bitmap
            }
        }

        private fun rotateImage(bitmap: Bitmap, degrees: Int): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            val rotatedImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
            return rotatedImg
        }

        private fun bitmapToBase64(bitmap: Bitmap): String {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value has no effect; Base64.DEFAULT inserts line
            // breaks into the encoded text.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        }
    }
}

/*
 * Holds bitmap helpers and Glide loading calls. The companion object holds helpers that keep no
 * state between calls. They decode files, URIs and streams into bitmaps, correct camera rotation
 * from EXIF data, recolor pixels, and turn bitmaps into PNG or JPEG bytes, Base64 text or a
 * re-saved JPEG file. ratioAndSave chains getBitmap, readPictureDegree and rotaingImageView before
 * it writes. Instances come from getInstance and only start Glide loads into an ImageView, with
 * placeholders and rounded or circular crops. ratio and BitmapToBase64 downsample an image before
 * encoding it.
 */
package com.pribenix.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ImageUtils {

    companion object {

        /**
         * Created lazily by getInstance and reused after that; the private setter keeps other code
         * from replacing it.
         */
        private var instance: ImageUtils? = null
            private set

        @JvmStatic
        fun getInstance(): ImageUtils {
            if (instance == null) {
                instance = ImageUtils()
            }
            return instance!!
        }

        // sd card
        private val path: String
            get() {
                // Each read of this property calls mkdirs on the folder under the external storage
                // root, which does nothing if it already exists. The result of mkdirs is not
                // checked, so the path is returned whether or not the folder could be made.
                val path =
                    Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
                val file = File(path)
                file.mkdirs()
                return path
            }




        /**
         * è§£å†³å›¾ç‰‡æ—‹è½¬é—®é¢˜
         *
         * @param angle
         * @param bitmap
         * @return
         */
        fun rotaingImageView(angle: Int, bitmap: Bitmap?): Bitmap {
            // æ—‹è½¬å›¾ç‰‡åŠ¨ä½œ
            val matrix = Matrix()
            // For 90 or 270 the new bitmap swaps width and height; the filter flag smooths the
            // resampled pixels.
            matrix.postRotate(angle.toFloat())
            // åˆ›å»ºæ–°çš„å›¾ç‰‡
            return Bitmap.createBitmap(
                bitmap!!, 0, 0, bitmap.width,
                bitmap.height, matrix, true
            )
        }

        /**
         * åˆ¤æ–­å›¾ç‰‡æ—‹è½¬çš„è§’åº¦ï¼Œé’ˆå¯¹æ‹ç…§
         * è·¯å¾„
         */
        fun readPictureDegree(path: String?): Int {
            // Stays 0 when the file has no orientation tag, uses a flip or transpose orientation,
            // or cannot be read. A null path throws at the !! instead, since only IOException is
            // caught.
            var degree = 0
            try {
                val exifInterface = ExifInterface(path!!)
                val orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                // Maps EXIF orientation codes to the degrees rotaingImageView takes; for example,
                // ORIENTATION_ROTATE_90 gives 90.
                degree = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return degree
        }

        /**
         * å›¾ç‰‡è½¬æˆ98ç
         *
         * @param bmp
         * @return
         */
        fun bmpToByteArray(bmp: Bitmap): ByteArray {
            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value has no effect here and any alpha channel is
            // kept.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * jpg å°å›¾
         *
         * @param bmp
         * @return
         */
        fun bmpToByteArrayUnder32(bmp: Bitmap): ByteArray {
            var options = 100
            val output = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
            // Loops while the size in whole kilobytes is over 32, lowering quality by 5 each pass
            // and stopping at quality 0.
            // Integer division lets up to 33,791 bytes through; for example, 40,000 bytes gives 39
            // and triggers a retry at quality 95.
            while (output.toByteArray().size / 1024 > 32 && options > 0) {
                output.reset() // é‡ç½® baos å³æ¸…ç©º baos
                options -= 5 // æ¯æ¬¡éƒ½å‡å°‘5
                bmp.compress(Bitmap.CompressFormat.JPEG, options, output) // è¿™é‡Œå‹ç¼©optionsï¼ŒæŠŠå‹ç¼©åçš„æ•°æ®å­˜æ”¾åˆ°bass
            }
            // After 20 passes the quality reaches 0 and the loop ends, so an image still over the
            // limit at quality 0 is returned as it is.
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }


        /**
         * æ¯”ä¾‹ç¼©æ”¾
         *
         * @param path
         * @return
         */
        fun ratioAndSave(path: String): String {
            // Decodes the file, turns it upright by the EXIF angle, then re-encodes it as JPEG at
            // quality 30 into a sibling file.
            var image = getBitmap(path)
            var cacheFilePath: String
            val degree = readPictureDegree(path)
            if (degree != 0) {
                image = rotaingImageView(degree, image)
            }
            // Replaces every ".jpg", matching case. If the path has no ".jpg", "_temp.jpg" is
            // appended so the source file is kept.
            cacheFilePath = path.replace(".jpg", "_temp.jpg")
            // Example: "/a/b.jpg" becomes "/a/b_temp.jpg", while "/a/b.png" matches nothing and
            // becomes "/a/b.png_temp.jpg".
            if (cacheFilePath == path) {
                cacheFilePath = path + "_temp.jpg"
            }
            val cacheFile = File(cacheFilePath)
            val baos = ByteArrayOutputStream()
            // Throws if getBitmap decoded nothing, because this !! runs before any try block.
            image!!.compress(Bitmap.CompressFormat.JPEG, 30, baos)
            var fOut: FileOutputStream? = null
            var bos: BufferedOutputStream? = null
            try {
                fOut = FileOutputStream(cacheFile)
                bos = BufferedOutputStream(fOut)
                bos.write(baos.toByteArray())
                bos.flush()
                fOut.flush()
                fOut.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fOut?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Returned even when opening or writing the file failed, because those exceptions are
            // only printed; the result alone does not show whether the file exists.
            return cacheFilePath
        }

        /**
         * imageView or button è®¾ç½®åœ†å½¢æ·¡å…¥æ·¡å‡ºå›¾ç‰‡åŠ è½½è¿‡ç¨‹
         *
         * @param context
         * @param resourceId
         * @return
         */
        private fun loadTransform(context: Context, resourceId: Int): RequestBuilder<Drawable> {
            // Builds the circular request for a resource id that displayCircleImage passes to
            // thumbnail.
            return Glide.with(context).load(resourceId)//æ—¢ä¸æ˜¯ç½‘å€åˆä¸æ˜¯æœ¬åœ°å›¾ç‰‡ï¼Œè€Œæ˜¯å›¾ç‰‡è½¬Drawableåçš„
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
        }

        /**
         * imageView or button è®¾ç½®åœ†å½¢æ·¡å…¥æ·¡å‡ºå›¾ç‰‡åŠ è½½è¿‡ç¨‹
         *
         * @param context
         * @param resourceId
         * @return
         */
        private fun loadTransformRoundDp(
            context: Context,
            resourceId: Int,
            dp: Int
        ): RequestBuilder<Drawable> {
            // Works like loadTransform but applies RoundedCorners with the given radius;
            // displayRoundImageDP passes the value it already got from DensityUtils.dp2px.
            return Glide.with(context).load(resourceId)//æ—¢ä¸æ˜¯ç½‘å€åˆä¸æ˜¯æœ¬åœ°å›¾ç‰‡ï¼Œè€Œæ˜¯å›¾ç‰‡è½¬Drawableåçš„
                .apply(RequestOptions.bitmapTransform(RoundedCorners(dp)))

        }

        fun getBitmap(imgPath: String?): Bitmap? {
            // Get bitmap through image path
            val newOpts = BitmapFactory.Options()
            // Decodes every pixel at full size in RGB_565, which uses two bytes per pixel and has
            // no alpha.
            newOpts.inJustDecodeBounds = false
            newOpts.inPurgeable = true
            newOpts.inInputShareable = true
            // Do not compress
            newOpts.inSampleSize = 1
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565
            var bitmap = BitmapFactory.decodeFile(imgPath, newOpts)

            // decodeFile returns null on failure. The retry decodes the same file through a stream
            // with default options, and a missing file leaves the result null.
            if (bitmap == null) {
                try {
                    bitmap = FileInputStream(imgPath).use { BitmapFactory.decodeStream(it) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

            }
            return bitmap
        }

        /**
         * å›¾ç‰‡è½¬æˆstringå­—ç¬¦
         */
        fun imgToBase64(bitmap: Bitmap?): String {
            // A null bitmap throws at the !! below.
            val output = ByteArrayOutputStream()
            //è¯»å–å›¾ç‰‡åˆ°ByteArrayOutputStream
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, output)
            try {
                output.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // close has no effect on a ByteArrayOutputStream, so the bytes can still be read after
            // it. NO_WRAP keeps the Base64 text on one line.
            val bytes = output.toByteArray()
            return android.util.Base64.encodeToString(
                bytes, 0, bytes.size,
                android.util.Base64.NO_WRAP
            )
        }

        fun readFileToByteArray(file: File): ByteArray? {
            // Returns null for a missing file, an empty file or an IOException. Otherwise the
            // buffer is sized from available() and filled by a single read call.
            if (!file.exists()) {
                return null
            }
            var fi: FileInputStream? = null
            var read: ByteArray? = null
            try {
                fi = FileInputStream(file)
                if (fi.channel.size() == 0L) {
                    return null
                }
                val buffer = ByteArray(fi.available())
                fi.read(buffer)
                read = buffer
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fi?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            return read
        }

        /**
         * Change the bitmap color
         *
         * @return
         */
        fun changeBitmapColor(bitmap: Bitmap, color: Int): Bitmap {
            // Builds a new ARGB_8888 bitmap of the same size; the source bitmap is left as it is.
            val x = bitmap.width
            val y = bitmap.height

            val pixels = IntArray(x * y)
            var pos = 0
            // Rows form the outer loop and columns the inner one, so pos fills pixels in row-major
            // order, as createBitmap reads them. In a 3-wide bitmap, the pixel at x 1, y 2 lands
            // at index 2 * 3 + 1 = 7.
            for (i in 0 until y) {
                for (j in 0 until x) {
                    var pixColor = bitmap.getPixel(j, i)
                    //åŸå›¾åƒé€æ˜ä¸å¤„ç†
                    if (pixColor != 0) {
                        pixColor = color
                    }
                    pixels[pos] = pixColor
                    pos++
                }
            }
            return Bitmap.createBitmap(pixels, x, y, Bitmap.Config.ARGB_8888)
        }

        fun uri2Bitmap(context: Context, uri: Uri?): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val contentResolver = context.contentResolver
                // A null uri throws at the !!. Like any failure to open or decode, that exception
                // is swallowed and the method returns null.
                val inputStream = contentResolver.openInputStream(uri!!)
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream)
                    inputStream.close()
                }
            } catch (e: Exception) {
            }
            return bitmap
        }
    }

    fun displayImage(imageView: ImageView, path: Any?, imageRes: Int) {
        // Unlike the two overloads below, this one does not return early when path is null.
        val mOptions = RequestOptions()
            .placeholder(imageRes)
            .dontAnimate()
        Glide.with(imageView.context)
            .load(path)
            .apply(mOptions)
            .into(imageView)
    }

    fun displayImage(imageView: ImageView, path: Any?) {
        path ?: return
        val mOptions = RequestOptions()
            .dontAnimate()
        Glide.with(imageView.context)
            .load(path)
            .apply(mOptions)
            .into(imageView)
    }

    fun displayImage(imageView: ImageView, path: Any?, error: Int, placeholder: Int) {
        path ?: return
        val mOptions = RequestOptions()
            .placeholder(placeholder)
            .error(error)
        Glide.with(imageView.context)
            .load(path)
            .apply(mOptions)
            .into(imageView)
    }

    /**
     * åœ†è§’å›¾
     */
    fun displayRoundImage(imageView: ImageView, path: String?) {
        val mContext = imageView.context
        val transformation = RoundedCornersTransform(
            mContext,
            DensityUtils.dp2px(mContext, 10f)
        )
        transformation.setNeedCorner(true, true, false, false)
        val options = RequestOptions()
            .transform(transformation)
        // asBitmap makes this load decode to a Bitmap before the transformation runs.
        Glide.with(mContext).asBitmap().load(path)
            .apply(options)
            .into(imageView)
    }

    //åŠ è½½gif
    fun displayGIFImage(imageView: ImageView, path: Any?) {
        // asGif makes Glide decode the source as an animated GIF.
        Glide.with(imageView.context)
            .asGif()
            .load(path)
            .into(imageView)
    }

    //åŠ è½½gif
    fun displayGIFImage(imageView: ImageView, path: Any?, imageRes: Int) {
        Glide.with(imageView.context)
            .asGif()
            .load(path)
            .placeholder(imageRes)
            .into(imageView)
    }

    fun displayRoundImageDP(imageView: ImageView, path: Any?, dp: Int, imageRes: Int) {
        // The value from DensityUtils.dp2px is the corner radius for both the main image and the
        // thumbnail, so both get the same rounding.
        val round = DensityUtils.dp2px(imageView.context, dp)
        // The thumbnail request loads imageRes with the same corners and is shown until the main
        // image arrives; dontAnimate turns off Glide's transition when the main image replaces it.
        Glide.with(imageView.context)
            .load(path)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(round)))
            .thumbnail(loadTransformRoundDp(imageView.context, imageRes, round)) //å±•ç¤ºæ·¡å…¥æ·¡å‡ºçš„åŠ¨ç”»æ•ˆæœ
            .dontAnimate()//ç¦æ­¢åŠ¨ç”»
            .placeholder(imageRes)
            .into(imageView)
    }

    fun displayRoundImageDP(imageView: ImageView, path: Any?, dp: Int) {
        val round = DensityUtils.dp2px(imageView.context, dp)
        Glide.with(imageView.context)
            .load(path)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(round)))
            .dontAnimate()
            .into(imageView)
    }

    fun displayRoundImage(imageView: ImageView, path: Any?, dp: Int, resourceId: Int, isAll: Boolean) {
        val options = RequestOptions()
            .placeholder(resourceId)
            .dontAnimate()
            .transform(GlideRoundTransform(dp, isAll))

        Glide.with(imageView.context).load(path).apply(options).into(imageView)
    }

    fun displayCircleImage(imageView: ImageView, path: Any?) {
        Glide.with(imageView.context)
            .load(path)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .dontAnimate()//ç¦æ­¢åŠ¨ç”»
            .into(imageView)
    }

    //Glideè®¾ç½®åœ†è§’å›¾ç‰‡
    fun displayCircleImage(imageView: ImageView?, path: Any?, imageRes: Int) {
        if (imageView == null) return
        Glide.with(imageView.context)
            .load(path)
            .placeholder(imageRes)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .thumbnail(loadTransform(imageView.context, imageRes)) //å±•ç¤ºæ·¡å…¥æ·¡å‡ºçš„åŠ¨ç”»æ•ˆæœ
            .dontAnimate()//ç¦æ­¢åŠ¨ç”»
            .into(imageView)
    }

    fun displayCircleImage(mActivity: Activity?, imageView: ImageView?, path: Any?, imageRes: Int) {
        // Glide.with throws for an activity that is already destroyed, so the load is skipped once
        // the activity is finishing or destroyed. A null view or activity also returns here.
        if (imageView == null || mActivity == null ||
            mActivity.isFinishing || mActivity.isDestroyed
        ) return
        Glide.with(mActivity)
            .load(path)
            .placeholder(imageRes)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .thumbnail(loadTransform(imageView.context, imageRes)) //å±•ç¤ºæ·¡å…¥æ·¡å‡ºçš„åŠ¨ç”»æ•ˆæœ
            .dontAnimate()//ç¦æ­¢åŠ¨ç”»
            .into(imageView)
    }

    fun BitmapToBase64(path: String?, width: Float, height: Float): String {

        // A null path or an undecodable file makes ratio throw at its !!.
        val bitmap = ratio(getBitmap(path), width, height) //åˆ›å»ºBitmapå¯¹è±¡

        return imgToBase64(bitmap)
    }

    /**
     * æŒ‰æ¯”ä¾‹ç¼©æ”¾å‹ç¼©å›¾ç‰‡
     *
     * @param pixelW ç›®æ ‡å®½åº¦
     * @param pixelH ç›®æ ‡é«˜åº¦
     */
    fun ratio(image: Bitmap?, pixelW: Float, pixelH: Float): Bitmap? {
        val os = ByteArrayOutputStream()
        image!!.compress(Bitmap.CompressFormat.JPEG, 100, os)
        // More than 1024 whole kilobytes means at least 1,049,600 bytes; such images are
        // re-encoded at quality 50 before sampling.
        if (os.toByteArray().size / 1024 > 1024) {
            os.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 50, os)
        }
        val bis = ByteArrayInputStream(os.toByteArray())
        val newOpts = BitmapFactory.Options()
        //å¼€å§‹è¯»å…¥å›¾ç‰‡ï¼Œæ­¤æ—¶æŠŠoptions.inJustDecodeBoundså‚æ•°è®¾ä¸ºtrue
        newOpts.inJustDecodeBounds = true
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888// æ˜¾ç¤ºæ•ˆæœæ›´å¥½çš„é…ç½®
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // pixels, so the bytes are decoded twice.
        BitmapFactory.decodeStream(bis, null, newOpts)
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight
        var be = 1//be=1è¡¨ç¤ºä¸ç¼©æ”¾
        // Square images follow the width branch.
        if (w >= h && w > pixelW) {//å¦‚æœå®½åº¦å¤§çš„è¯æ ¹æ®å®½åº¦å›ºå®šå¤§å°ç¼©æ”¾
            // Example: 4000x3000 with pixelW 800 gives 4000 / 800 = 5. With a width of 1000, 1000
            // / 800 = 1.25 truncates to 1.
            be = (newOpts.outWidth / pixelW).toInt()
        } else if (w < h && h > pixelH) {//å¦‚æœé«˜åº¦é«˜çš„è¯æ ¹æ®å®½åº¦å›ºå®šå¤§å°ç¼©æ”¾
            be = (newOpts.outHeight / pixelH).toInt()
        }
        // Clamps any factor below 1 to 1, such as one from a failed bounds decode that reports -1.
        be = if (be <= 0) 1 else be
        newOpts.inSampleSize = be//è®¾ç½®ç¼©æ”¾æ¯”ä¾‹
        //é‡æ–°è¯»å…¥å›¾ç‰‡ï¼Œæ³¨æ„æ­¤æ—¶å·²ç»æŠŠoptions.inJustDecodeBoundsè®¾å›false
        val bitmap = BitmapFactory.decodeStream(
            ByteArrayInputStream(
                os.toByteArray()
            )
            , null, newOpts)
        // Null if the second decode fails.
        return bitmap
    }


}

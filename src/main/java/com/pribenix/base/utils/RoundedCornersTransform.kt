/*
 * Draws the centre-cropped bitmap through a shader onto a rounded rectangle, then squares the
 * corners that are switched off. The corner switches and the radius feed the disk cache key,
 * equals and hashCode alike, so Glide caches each radius and corner set separately.
 */
package com.pribenix.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Crops the image to the view's size and rounds its corners by a radius in pixels; [setNeedCorner]
 * picks which corners (all four by default).
 */
open class RoundedCornersTransform(private val radius: Float) : BitmapTransformation() {
    /**
     * All true by default; only setNeedCorner changes them.
     */
    private var leftTop = true
    private var rightTop = true
    private var leftBottom = true
    private var rightBottom = true

    /**
     * Takes the radius in whole pixels.
     */
    constructor(context: Context, radius: Int) : this(radius.toFloat())

    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // A pooled ARGB_8888 bitmap, so the cut corners can be transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Both bitmaps share a size, so the shader maps the source one to one and CLAMP only
        // matters at the edges.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // Corners that stay square are painted over with plain rectangles.
        if (!leftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (!rightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (!leftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    /** The four corner switches as bits: left top 8, right top 4, left bottom 2, right bottom 1. */
    private fun corners(): Int =
        (if (leftTop) 8 else 0) + (if (rightTop) 4 else 0) + (if (leftBottom) 2 else 0) + (if (rightBottom) 1 else 0)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
        // Eight bytes: the float radius, then the corner bits; for example, a top-only
        // GlideRoundTransform adds 8 + 4 = 12.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(corners()).array())
    }

    /**
     * The classes must match too, so a subclass never equals a plain instance with the same
     * values.
     */
    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransform && other.javaClass == javaClass &&
                other.radius == radius && other.corners() == corners()

    /**
     * Multiplying by 16 leaves room for corners(), which lies between 0 and 15.
     */
    override fun hashCode(): Int = (ID.hashCode() * 31 + radius.hashCode()) * 16 + corners()

    companion object {
        private const val ID = "com.pribenix.base.utils.RoundedCornersTransform"
    }
}

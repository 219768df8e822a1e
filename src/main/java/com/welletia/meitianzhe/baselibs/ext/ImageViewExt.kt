/*
 * Sizing and decoding helpers for ImageViews and resource bitmaps. setScaleImg waits for a posted
 * frame, then sets the view height to the drawable height times the vertical scale in imageMatrix.
 * decodeSampledBitmapFromResource decodes twice: first bounds only, then with a power-of-two
 * inSampleSize from calculateInSampleSize. The last two functions forward to the ImageView
 * extensions.
 */
package com.welletia.meitianzhe.baselibs.ext

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File

fun ImageView.setScaleImg(bitmap: Bitmap) {
    // Posting defers the work until the view has been laid out, so imageMatrix holds its real
    // scale.
    post {
        setImageBitmap(bitmap)
        val width = drawable.bounds.width()
        val height = drawable.bounds.height()

        val matrix = imageMatrix
        val values = FloatArray(9)
        matrix.getValues(values)
        val widthScale = values[0]
        val heightScale = values[4]
        layoutParams.apply {
            // For example, a drawable 400 high at scale 0.5 gives a view height of 200.
            this.height = (height * heightScale).toInt()
            layoutParams = this
        }
    }
}
fun decodeSampledBitmapFromResource(
    res: Resources, resId: Int,
    reqWidth: Int, reqHeight: Int,
): Bitmap {
    // 首先使用inJustDecodeBounds = true来解析bitmap尺寸用于计算
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeResource(res, resId, options)
    // 计算一个合适inSampleSize大小
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
    // 使用计算的inSampleSize解码位图到内存
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeResource(res, resId, options)
}

private fun calculateInSampleSize(
    options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int,
): Int {
    // 这是传递进来的bitmap的原始尺寸
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1
    // For a 3000×4000 image and a 1000×1000 request, the halves are 1500 and 2000. Size 2 passes
    // the check, but 750 < 1000 stops the loop, so the result is 2.
    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2
        // 计算最大的inSampleSize值是2的次幂，并且同时保持高度和宽度都大于请求的高度和宽度
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun loadUrl(iv: ImageView, url: String) = iv.loadUrl(url)

fun loadFile(iv: ImageView, file: File) = iv.loadFile(file)

/*
 * Extension functions on ImageView that start Glide requests from URL strings, base64 text,
 * bitmaps, files, URIs, resource ids or any object. Most build a request from the view's context,
 * optionally add a placeholder and crop transformations, and finish with into(this), so Glide owns
 * the loading and display. The base64 variant decodes the text into a Bitmap on the calling thread
 * before Glide sees it. The blurry variant sets the loaded bitmap as the view's background instead
 * of its image. No state is shared between calls.
 */
package com.welletia.meitianzhe.baselibs.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

/**
 * glide 加载图片 带网络地址
 */
fun ImageView.loadUrl(url: String, baseUrl: String = "") {
    Glide.with(context).load(baseUrl + url).into(this)
}

/**
 * glide 加载 base64 编码的图片
 */
fun ImageView.loadBase64Url(url: String, baseUrl: String = "") {
    // Decoding happens synchronously on the caller's thread, and the baseUrl parameter takes no
    // part in it.
    val bytes = Base64.decode(url, Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    Glide.with(context).load(bitmap).into(this)
}

/**
 * glide 加载图片 带网络地址
 */
fun ImageView.loadNet(url: String, iDefault: Int = -1, baseUrl: String = "") {
    val builder: RequestBuilder<Drawable> = Glide.with(context).load((baseUrl + url).replace(Regex("(?<!:)//"), "/"))
    // -1 is the sentinel meaning no placeholder, so only a caller-supplied resource id is applied.
    if (iDefault != -1) {
        builder.apply(builder.placeholder(iDefault))
    }
    builder.into(this)
}

/**
 * glide 加载图片 带网络地址
 */
fun ImageView.loadNetCircle(url: String, iDefault: Int, baseUrl: String = "") {
    // CenterCrop first fills the view's box, then CircleCrop clips that result to a circle.
    Glide.with(context).load(baseUrl + url).placeholder(iDefault).transform(
        MultiTransformation(CenterCrop(), CircleCrop())
    ).into(this)
}

/**
 * glide 加载图片 带网络地址
 * @param defaultRound   圆角大小(dp)
 */
fun ImageView.loadNetRounded(url: String, iDefault: Int, defaultRound: Int = 10) {
    // Unlike the other network loaders, url is used as given with no base prefix, and defaultRound
    // passes through getDp before becoming the corner radius.
    Glide.with(context).load(url).placeholder(iDefault).centerCrop().transform(
        MultiTransformation(
            CenterCrop(),
            RoundedCorners(getDp(defaultRound))
        )
    ).into(this)
}

/**
 * glide 加载图片 带网络地址
 */
fun ImageView.loadResRounded(url: String, iDefault: Int, baseUrl: String = "") {
    // The transformation is CenterCrop then CircleCrop, the same circular result as loadNetCircle.
    Glide.with(context).load(baseUrl + url).placeholder(iDefault).centerCrop().transform(
        MultiTransformation(
            CenterCrop(),
            CircleCrop()
        )
    ).into(this)
}

fun ImageView.loadBitmap(bitmap: Bitmap) {
    Glide.with(context).load(bitmap).into(this)
}

/**
 * glide 加载图片 带文件路径
 */
fun ImageView.loadFile(file: File) {
    Glide.with(context).load(file).into(this)
}

/**
 * glide 加载图片 带文件路径
 */
fun ImageView.loadFile(file: File, iDefault: Int) {
    Glide.with(context).load(file).placeholder(iDefault).into(this)
}

/**
 * glide 加载图片 带 uri
 */
fun ImageView.loadUri(uri: Uri, iDefault: Int) {
    Glide.with(context).load(uri).placeholder(iDefault).into(this)
}

fun ImageView.loadAllType(url: Any) {
    // Glide chooses how to load from the runtime type of url.
    Glide.with(context).load(url).into(this)
}

/**
 * glide 加载图片
 */
fun ImageView.load(resId: Int) {
    Glide.with(context).load(resId).into(this)
}

fun ImageView.loadUrlBlurry(url: String, baseUrl: String) {
    // The request targets a CustomTarget rather than the view's image, so the drawable shown by
    // the ImageView is left unchanged.
    Glide.with(this)
        .asBitmap()
        .load(baseUrl + url)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The bitmap is wrapped with the view's resources and replaces the background.
                background = BitmapDrawable(resources, resource)
            }
            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
}

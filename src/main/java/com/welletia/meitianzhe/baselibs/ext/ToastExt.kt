/*
 * Shows a CustomToast for a context or a fragment; a fragment that is not attached has a null
 * context and shows nothing.
 */
package com.welletia.meitianzhe.baselibs.ext

import android.content.Context
import androidx.fragment.app.Fragment
import com.welletia.meitianzhe.baselibs.widget.CustomToast

fun Context.showToast(msg: String) {
    CustomToast(this, msg).show()
}

fun Fragment.showToast(msg: String) {
    context?.showToast(msg)
}

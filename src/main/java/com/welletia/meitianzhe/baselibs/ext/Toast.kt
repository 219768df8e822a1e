/*
 * Top-level forms of the showToast extensions; a null context shows nothing.
 */
package com.welletia.meitianzhe.baselibs.ext

import android.content.Context
import androidx.fragment.app.Fragment

fun showToast(context: Context?, msg: String) {
    context?.showToast(msg)
}

fun showToast(fragment: Fragment, msg: String) {
    fragment.showToast(msg)
}

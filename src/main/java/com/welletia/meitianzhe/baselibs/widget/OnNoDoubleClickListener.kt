/*
 * Click listener that forwards a click to onNoDoubleClick only when more than mThrottleFirstTime
 * ms have passed since the last forwarded click.
 */
package com.welletia.meitianzhe.baselibs.widget

import android.view.View

abstract class OnNoDoubleClickListener(private var mThrottleFirstTime: Long = 1000) :
    View.OnClickListener {
    private var mLastClickTime: Long = 0

    override fun onClick(v: View?) {
        val currentTime: Long = System.currentTimeMillis()
        if (currentTime - mLastClickTime > mThrottleFirstTime) {
            mLastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View?)
}

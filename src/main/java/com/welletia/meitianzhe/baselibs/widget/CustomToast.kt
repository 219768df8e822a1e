/*
 * Builds a toast from a custom layout whose tv_prompt text shows the message, centered on screen
 * with the given duration; nothing appears until show is called.
 */
package com.welletia.meitianzhe.baselibs.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.welletia.meitianzhe.baselibs.R

/**
 * 自定义吐司
 */
class CustomToast @JvmOverloads constructor(
    context: Context?,
    message: String,
    duration: Int = Toast.LENGTH_SHORT
) {
    private val toast: Toast = Toast(context)
    private val textView: TextView

    init {
        toast.duration = duration
        val view = View.inflate(context, R.layout.toast_custom, null)
        textView = view.findViewById<View>(R.id.tv_prompt) as TextView
        textView.text = message
        toast.view = view
        // Zero offsets keep the toast at the exact screen center.
        toast.setGravity(Gravity.CENTER, 0, 0)
    }

    fun show() {
        toast.show()
    }
}

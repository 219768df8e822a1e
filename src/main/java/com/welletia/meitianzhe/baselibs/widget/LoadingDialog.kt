/*
 * Modal loading dialog with a wave spinner and an optional message, built and shown in one step by
 * showDialog. showDialog applies the LoadingDialog style and layout, hides the message view when
 * the text is null or blank, blocks dismissal by outside touch, and centers the window over a
 * lightly dimmed background. The spinner drawable is set when window focus changes.
 */
package com.welletia.meitianzhe.baselibs.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.style.Wave
import com.welletia.meitianzhe.baselibs.R

class LoadingDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Relies on the layout holding R.id.loadingBar already being set, as showDialog does, and sets
     * a new Wave drawable on every focus change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val spinKitView = findViewById<SpinKitView>(R.id.loadingBar)
        spinKitView.indeterminateDrawable = Wave()
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        fun showDialog(context: Context, cancelable: Boolean): LoadingDialog {
            return showDialog(context, null, cancelable)
        }

        fun showDialog(
            context: Context,
            message: CharSequence?,
            cancelable: Boolean
        ): LoadingDialog {
            val dialog = LoadingDialog(context, R.style.LoadingDialog)
            dialog.setContentView(R.layout.layout_loading_dialog)
            if (message.isNullOrBlank()) {
                val textView = dialog.findViewById<TextView?>(R.id.tv_load_msg)
                textView?.visibility = View.GONE
            } else {
                val textView = dialog.findViewById<TextView?>(R.id.tv_load_msg)
                textView?.visibility = View.VISIBLE
                textView?.text = message
            }
            dialog.setCanceledOnTouchOutside(false)
            // Here cancelable only decides whether the back key closes the dialog; outside touches
            // stay blocked either way.
            dialog.setCancelable(cancelable)
            // dim背景变暗
            val window = dialog.window
            val dialogLp = window?.attributes
            dialogLp?.gravity = Gravity.CENTER
            dialogLp?.dimAmount = 0.2f
            dialog.window?.attributes = dialogLp
            dialog.show()
            return dialog
        }
    }
}

/*
 * Shows or hides the soft keyboard for an EditText through the system input method service.
 */
package com.welletia.meitianzhe.baselibs.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtil {
    fun openKeyBord(et: EditText, context: Context) {
        // Focus comes first because the keyboard is shown for the focused view; SHOW_IMPLICIT
        // leaves the system free to decline.
        et.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Hiding uses the field's window token; a field not attached to a window has none, and then
     * nothing is hidden.
     */
    fun closeKeyBord(et: EditText, context: Context) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(et.windowToken, 0)
    }
}

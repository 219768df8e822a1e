// Stand-in for SpinKit's SpinKitView: an indeterminate ProgressBar showing the Wave drawable in
// the theme's accent colour.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.ybq.android.spinkit.style.Wave;

public class SpinKitView extends android.widget.ProgressBar {
    private int color;

    /**
     * Ignores the SpinKit_Style and SpinKit_Color attributes, which SpinKit reads from attrs.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) color = value.data;
        setIndeterminate(true);
        setIndeterminateDrawable(new Wave());
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        if (d instanceof Wave && color != 0) ((Wave) d).setColor(color);
        super.setIndeterminateDrawable(d);
    }
}

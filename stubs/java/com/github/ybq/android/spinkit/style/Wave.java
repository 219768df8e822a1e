// Stand-in for SpinKit's Wave: an animatable drawable of five bars whose heights rise and fall in
// a travelling wave.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Draws five bars across the bounds, each one ninth of the width with equal gaps between them.
 * Each bar's height runs from 40% to 100% of the bounds along a clipped sine, each bar lagging the
 * one before by a tenth of the 1200 ms period. While running, each draw schedules the next one 16
 * ms later.
 */
public class Wave extends Drawable implements Animatable {
    private static final int BARS = 5;
    private static final long PERIOD_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = this::invalidateSelf;
    private boolean running;
    private long startTime;

    public Wave() {
        paint.setColor(0xFF888888);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float barWidth = b.width() / (BARS * 2f - 1);
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        for (int i = 0; i < BARS; i++) {
            double phase = 2 * Math.PI * ((elapsed % PERIOD_MS) / (double) PERIOD_MS - i * 0.1);
            float scale = 0.4f + 0.6f * (float) Math.max(0, Math.sin(phase));
            float h = b.height() * scale;
            float left = b.left + i * 2 * barWidth;
            float top = b.exactCenterY() - h / 2;
            canvas.drawRect(left, top, left + barWidth, top + h, paint);
        }
        if (running) scheduleSelf(tick, SystemClock.uptimeMillis() + 16);
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(tick);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

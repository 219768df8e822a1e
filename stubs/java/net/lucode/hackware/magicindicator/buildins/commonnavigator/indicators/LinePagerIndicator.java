// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title that
// slides to the next title as the pager scrolls; MODE_EXACTLY gives it a fixed width centred on
// the title, otherwise it spans the title (less xOffset on each side).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float xOffset;
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int[] colors = new int[0];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float offset;
    private int selected;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titleBounds.size();
        // With no colours set nothing is drawn here, while the library's indicator still draws in
        // the paint's default colour.
        if (count == 0 || colors.length == 0) return;
        int from = Math.max(0, Math.min(position, count - 1));
        int to = Math.min(from + 1, count - 1);
        Rect a = titleBounds.get(from);
        Rect b = titleBounds.get(to);
        float left;
        float right;
        // Any other mode, including the library's MODE_WRAP_CONTENT that fits the line to the
        // title's content, spans the full title bounds here.
        if (mode == MODE_EXACTLY) {
            float center = a.exactCenterX() + (b.exactCenterX() - a.exactCenterX()) * offset;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        } else {
            left = a.left + xOffset + (b.left - a.left) * offset;
            right = a.right - xOffset + (b.right - a.right) * offset;
        }
        float bottom = getHeight() - yOffset;
        line.set(left, bottom - lineHeight, right, bottom);
        // The colour jumps from title to title here; the library blends the current and next
        // title's colours by the scroll offset.
        paint.setColor(colors[from % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(selected, 0f, 0);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }
}

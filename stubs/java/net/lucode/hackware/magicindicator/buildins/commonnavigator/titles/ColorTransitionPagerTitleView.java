// Stand-in for MagicIndicator's ColorTransitionPagerTitleView: a SimplePagerTitleView whose text
// colour blends between normal and selected while the pager scrolls to or from its page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor(ColorUtils.blendARGB(selectedColor, normalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(ColorUtils.blendARGB(normalColor, selectedColor, enterPercent));
    }
}

// Stand-in for AAChartCore's AAColor: builds a CSS rgba() colour string.
package com.github.AAChartModel.AAChartCore.AATools;

public class AAColor {
    public static String AARgba(int red, int green, int blue, float alpha) {
        return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")";
    }
}

// Stand-in for AAChartCore's AALinearGradientDirection: the direction of a linear gradient fill.
package com.github.AAChartModel.AAChartCore.AATools;

public enum AALinearGradientDirection {
    ToBottom
}

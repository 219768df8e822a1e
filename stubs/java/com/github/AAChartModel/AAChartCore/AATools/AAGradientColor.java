// Stand-in for AAChartCore's AAGradientColor: a linear gradient fill described as a map of its
// direction and its start and end colours.
package com.github.AAChartModel.AAChartCore.AATools;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AAGradientColor {
    public static Map<String, Object> linearGradient(
            AALinearGradientDirection direction, String startColor, String endColor) {
        Map<String, Object> gradient = new LinkedHashMap<>();
        gradient.put("direction", direction);
        gradient.put("stops", Arrays.asList(startColor, endColor));
        return gradient;
    }
}

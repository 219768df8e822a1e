// Stand-in for AAChartCore's AAChartView (a WebView chart renderer): a plain view that keeps the
// last chart model it was asked to draw; it draws nothing.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AAChartView extends View {
    private AAChartModel chartModel;

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        this.chartModel = chartModel;
    }
}

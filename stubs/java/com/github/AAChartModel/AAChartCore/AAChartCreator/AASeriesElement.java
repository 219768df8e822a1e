// Stand-in for AAChartCore's AASeriesElement: holds one data series as the builder chain sets it.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

/**
 * Each setter stores its argument as given and returns this element for chaining.
 */
public class AASeriesElement {
    public String name;
    public Number lineWidth;
    public Object color;
    public Object fillColor;
    public Object[] data;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement lineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public AASeriesElement color(Object color) {
        this.color = color;
        return this;
    }

    public AASeriesElement fillColor(Object fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}

// Stand-in for AAChartCore's AAChartModel: holds the chart options the builder chain sets
// (nothing renders them).
package com.github.AAChartModel.AAChartCore.AAChartCreator;

/**
 * Each chained setter stores its argument as given in the public field of the same name and
 * returns this model, so an option stays null until set and nothing checks it.
 */
public class AAChartModel {
    public String chartType;
    public String[] categories;
    public Number markerRadius;
    public String markerSymbolStyle;
    public String markerSymbol;
    public Number yAxisLineWidth;
    public Number yAxisGridLineWidth;
    public Boolean legendEnabled;
    public AASeriesElement[] series;

    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAChartModel markerRadius(Number markerRadius) {
        this.markerRadius = markerRadius;
        return this;
    }

    public AAChartModel markerSymbolStyle(String markerSymbolStyle) {
        this.markerSymbolStyle = markerSymbolStyle;
        return this;
    }

    public AAChartModel markerSymbol(String markerSymbol) {
        this.markerSymbol = markerSymbol;
        return this;
    }

    public AAChartModel yAxisLineWidth(Number yAxisLineWidth) {
        this.yAxisLineWidth = yAxisLineWidth;
        return this;
    }

    public AAChartModel yAxisGridLineWidth(Number yAxisGridLineWidth) {
        this.yAxisGridLineWidth = yAxisGridLineWidth;
        return this;
    }

    public AAChartModel legendEnabled(Boolean legendEnabled) {
        this.legendEnabled = legendEnabled;
        return this;
    }

    public AAChartModel series(AASeriesElement[] series) {
        this.series = series;
        return this;
    }
}

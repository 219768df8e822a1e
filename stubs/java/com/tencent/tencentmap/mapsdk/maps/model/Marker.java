// Stand-in for the Tencent map SDK's Marker: a marker on the stand-in map and whether its info
// window (title and snippet) is enabled and shown.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private final MarkerOptions options;
    private boolean infoWindowEnable;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) infoWindowShown = false;
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindowEnable;
    }
}

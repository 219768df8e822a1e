// Stand-in for the Tencent location SDK's TencentLocationRequest: whether a GPS fix is preferred.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private boolean gpsFirst;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }
}

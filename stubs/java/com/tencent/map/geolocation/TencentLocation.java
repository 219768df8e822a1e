// Stand-in for the Tencent location SDK's TencentLocation: one position fix, with error codes in
// the SDK's style.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    String getName();

    String getProvince();

    String getCity();

    String getDistrict();
}

// Stand-in for the Tencent location SDK's TencentLocationManagerOptions: the service key is not
// needed by the stand-in location manager, so it is ignored.
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {
    public static void setKey(String key) {
    }
}

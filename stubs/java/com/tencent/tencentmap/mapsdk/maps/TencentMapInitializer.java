// Stand-in for the Tencent map SDK's TencentMapInitializer: the stand-in map collects nothing, so
// the consent answer changes nothing.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    public static void setAgreePrivacy(boolean agree) {
    }
}

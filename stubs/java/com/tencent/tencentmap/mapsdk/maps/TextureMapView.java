// Stand-in for the Tencent map SDK's TextureMapView (a native map renderer): a plain view whose
// TencentMap keeps the markers and camera it is given; no map is drawn.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final TencentMap map = new TencentMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }
}

// Stand-in for the Baidu Map SDK MapView: a FrameLayout holding its BaiduMap's marker rows (no map tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MapView extends FrameLayout {
    private BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scroll = new ScrollView(context);
        LinearLayout markerLayer = new LinearLayout(context);
        markerLayer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(markerLayer);
        addView(scroll);
        map = new BaiduMap(markerLayer);
    }

    /** A map drawn as a list has no zoom levels, so there are no zoom controls to show or hide. */
    public void showZoomControls(boolean show) {
    }

    public BaiduMap getMap() {
        return map;
    }
}

// Stand-in for the Baidu Map SDK BaiduMap: the markers of a MapView (no tile rendering), shown as tappable rows.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaiduMap {
    private final ViewGroup markerLayer;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(ViewGroup markerLayer) {
        this.markerLayer = markerLayer;
    }

    /**
     * The Baidu SDK adds markers via addOverlay and draws them; here a title only becomes a
     * tappable text row.
     */
    public Marker addMarker(String title) {
        final Marker marker = new Marker();
        TextView row = new TextView(markerLayer.getContext());
        row.setText(title);
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerLayer.addView(row);
        return marker;
    }

    public void clear() {
        markerLayer.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}

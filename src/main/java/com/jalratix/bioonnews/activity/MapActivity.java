/*
 * Shows a Baidu map of the places that match the "address" extra. onCreate starts a city search
 * with that keyword. onGetPoiResult draws the hits as markers through PoiClickOverlay; tapping a
 * marker starts a detail search for its uid, and onGetPoiDetailResult toasts the place's name and
 * address. The poiSearch and baiduMap fields are set in onCreate before the first search, and the
 * search object is destroyed in onDestroy.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:地图Activity
 */
public class MapActivity extends BaseFragmentActivity implements OnGetPoiSearchResultListener, View.OnClickListener {

    private PoiSearch poiSearch = null;
    private BaiduMap baiduMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Intent intent = getIntent();
        String keyWord = intent.getStringExtra("address");

        MapView mapView = (MapView) findViewById(R.id.map);
        findViewById(R.id.back_map).setOnClickListener(this);

        poiSearch = PoiSearch.newInstance();
        // The listener is registered before searchInCity so that the first search's result is
        // delivered here.
        poiSearch.setOnGetPoiSearchResultListener(this);

        // 隐藏地图 logo 或缩放控件
        View view = mapView.getChildAt(1);
        // Only the map view's child at index 1 is checked, and it is hidden only if it is an
        // ImageView or ZoomControls; INVISIBLE keeps its layout space.
        if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
            view.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        // Uses an empty city with the keyword and asks only for the first result page, page 0.
        poiSearch.searchInCity((new PoiCitySearchOption()).city("").keyword(keyWord).pageNum(0));

    }

    @Override
    protected void onDestroy() {
        poiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Any error code gives the not-found toast; only NO_ERROR shows the name and address.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showSingleToast(this, "抱歉，未找到结果");
        } else {
            ToastUtils.showSingleToast(this, result.getName() + ": " + result.getAddress());
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result and RESULT_NOT_FOUND share one message; error codes other than the three
        // handled here show nothing.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtils.showSingleToast(this, "未找到结果");
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Markers from an earlier result are cleared first, and the new overlay becomes the
            // marker click listener so taps reach onPoiClick.
            baiduMap.clear();
            PoiOverlay overlay = new PoiClickOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // Each suggested city is followed by a comma; for suggestions A and B the message
            // reads 在A,B,找到结果.
            String msg = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                msg += cityInfo.city;
                msg += ",";
            }
            msg += "找到结果";
            ToastUtils.showSingleToast(this, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class PoiClickOverlay extends PoiOverlay {

        public PoiClickOverlay(BaiduMap map) {
            super(map);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is the marker's position in the current result's POI list; the detail lookup
            // answers through onGetPoiDetailResult.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return super.onPoiClick(index);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_map) {
            finish();
        }

    }
}

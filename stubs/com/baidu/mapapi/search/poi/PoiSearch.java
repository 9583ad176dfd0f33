// Stand-in for the Baidu search SDK PoiSearch: answers from the place list in stubs/com/baidu/mapapi/places.txt (system property "places.file").
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    /**
     * Page size is fixed at 10 here, whereas the SDK's PoiCitySearchOption also takes a
     * pageCapacity.
     */
    private static final int PAGE_CAPACITY = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places whose name or address holds the keyword; matches only in other cities make an AMBIGUOUS_KEYWORD reply. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (listener == null || option.keyword == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (PoiInfo poi : loadPlaces()) {
            // Every call rereads the place file and keeps a place when its name or address
            // contains the keyword exactly, case and all; the SDK sends the keyword to Baidu's
            // online search service instead.
            if (poi.name.contains(option.keyword) || poi.address.contains(option.keyword)) {
                if (TextUtils.isEmpty(option.city) || poi.city.equals(option.city)) {
                    found.add(poi);
                } else {
                    otherCities.add(poi.city);
                }
            }
        }
        final PoiResult result = new PoiResult();
        int from = Math.min(option.pageNum * PAGE_CAPACITY, found.size());
        result.allPoi.addAll(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
        if (!result.allPoi.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } else if (found.isEmpty() && !otherCities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (String city : otherCities) {
                CityInfo cityInfo = new CityInfo();
                cityInfo.city = city;
                result.suggestCityList.add(cityInfo);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetPoiSearchResultListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (listener == null || option.poiUid == null) {
            return false;
        }
        final PoiDetailResult result = new PoiDetailResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo poi : loadPlaces()) {
            if (poi.uid.equals(option.poiUid)) {
                result.name = poi.name;
                result.address = poi.address;
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        }
        final OnGetPoiSearchResultListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    /** Replies not yet delivered are dropped. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static List<PoiInfo> loadPlaces() {
        String path = System.getProperty("places.file", "stubs/com/baidu/mapapi/places.txt");
        List<PoiInfo> places = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\\|");
                if (line.startsWith("#") || fields.length < 4) {
                    continue;
                }
                PoiInfo poi = new PoiInfo();
                poi.name = fields[0];
                poi.address = fields[1];
                poi.city = fields[2];
                poi.uid = fields[3];
                places.add(poi);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("place list " + path, e);
        }
        return places;
    }
}

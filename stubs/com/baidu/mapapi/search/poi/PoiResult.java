// Stand-in for the Baidu search SDK PoiResult: the places of a city search, or the cities to try instead.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    final List<PoiInfo> allPoi = new ArrayList<>();
    final List<CityInfo> suggestCityList = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}

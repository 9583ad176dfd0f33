// Stand-in for the Baidu Map SDK Marker: one point added to a BaiduMap, told apart by identity.
package com.baidu.mapapi.map;

public final class Marker {
    Marker() {
    }
}

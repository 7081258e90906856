// Stand-in for the Baidu map SDK's overlay helper, written from the app's calls: puts a line of
// points on the map and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    protected abstract List<LatLng> getPoints();

    public void addToMap() {
        List<LatLng> points = getPoints();
        if (!points.isEmpty()) {
            mBaiduMap.addOverlay(points);
        }
    }

    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLng p : points) {
            north = Math.max(north, p.latitude);
            south = Math.min(south, p.latitude);
            east = Math.max(east, p.longitude);
            west = Math.min(west, p.longitude);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng((north + south) / 2, (east + west) / 2)));
    }
}

// Stand-in for the Baidu map SDK's overlay helper, written from the app's calls: a driving route
// on the map, from each step's entrance to the route's terminal.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    protected List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (mRouteLine != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                points.add(step.getEntrance().getLocation());
            }
            points.add(mRouteLine.getTerminal().getLocation());
        }
        return points;
    }
}

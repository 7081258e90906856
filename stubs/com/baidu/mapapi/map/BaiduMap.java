// Stand-in for the Baidu map SDK, written from the app's calls: keeps the map's centre, overlays and
// info window; the info window's view is shown in the centre of the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
    }

    private final MapView mMapView;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private MapStatusUpdate mMapStatus;
    private InfoWindow mInfoWindow;
    private final List<List<LatLng>> mOverlays = new ArrayList<List<LatLng>>();

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update;
    }

    public MapStatusUpdate getMapStatus() {
        return mMapStatus;
    }

    public void addOverlay(List<LatLng> points) {
        mOverlays.add(points);
    }

    public List<List<LatLng>> getOverlays() {
        return mOverlays;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        // Adds the window's view centred in the MapView and ignores its LatLng position and
        // offset, unlike the Baidu SDK, which draws an info window at its position on the map.
        mMapView.addView(infoWindow.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.getView());
            mInfoWindow = null;
        }
    }

    public void clear() {
        mOverlays.clear();
        hideInfoWindow();
    }
}

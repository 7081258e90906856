// Stand-in for the Baidu map SDK, written from the app's calls. Baidu's route search is an online
// service; this one answers from a table of place coordinates (the places of the app's location
// data): one driving step from start to end, its length the straight-line distance. The answer
// reaches the listener later on the main thread, as the real search's does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanSearch {

    private static final Map<String, LatLng> PLACES = new HashMap<String, LatLng>();

    static {
        place("北京市", 39.9042, 116.4074);
        place("东城区", 39.9288, 116.4163);
        place("朝阳区", 39.9215, 116.4431);
        place("上海市", 31.2304, 121.4737);
        place("黄浦区", 31.2317, 121.4846);
        place("浦东新区", 31.2215, 121.5447);
        place("江苏省", 32.0617, 118.7632);
        place("南京市", 32.0603, 118.7969);
        place("玄武区", 32.0507, 118.7979);
        place("秦淮区", 32.0336, 118.7946);
        place("无锡市", 31.4912, 120.3119);
        place("锡山区", 31.5894, 120.3571);
        place("惠山区", 31.6811, 120.2981);
        place("浙江省", 30.2670, 120.1529);
        place("杭州市", 30.2741, 120.1551);
        place("上城区", 30.2425, 120.1693);
        place("西湖区", 30.2592, 120.1300);
        place("宁波市", 29.8683, 121.5440);
        place("海曙区", 29.8597, 121.5508);
        place("鄞州区", 29.8167, 121.5469);
        place("广东省", 23.1317, 113.2663);
        place("广州市", 23.1291, 113.2644);
        place("荔湾区", 23.1259, 113.2442);
        place("天河区", 23.1246, 113.3613);
        place("深圳市", 22.5431, 114.0579);
        place("罗湖区", 22.5484, 114.1315);
        place("福田区", 22.5410, 114.0550);
    }

    private static void place(String name, double latitude, double longitude) {
        PLACES.put(name, new LatLng(latitude, longitude));
    }

    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = plan(option.from, option.to);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Clears only the listener, so a result already posted by drivingSearch is dropped when it
     * runs, because run() checks mListener at that time.
     */
    public void destroy() {
        mListener = null;
    }

    private static DrivingRouteResult plan(PlanNode from, PlanNode to) {
        LatLng start = PLACES.get(from.place);
        LatLng end = PLACES.get(to.place);
        // Only exact names from PLACES resolve, and the city argument is ignored, so any other
        // name gives RESULT_NOT_FOUND with null route lines, unlike Baidu's online service, which
        // can resolve names it was not given in advance.
        if (start == null || end == null) {
            return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        steps.add(new DrivingRouteLine.DrivingStep(new RouteNode(start),
                "从" + from.place + "到" + to.place));
        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        lines.add(new DrivingRouteLine(steps, new RouteNode(end), distance(start, end)));
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    /** Great-circle (haversine) distance in metres. */
    private static int distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}

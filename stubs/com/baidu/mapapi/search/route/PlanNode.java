// Stand-in for the Baidu map SDK, written from the app's calls: a start or end of a route search.
package com.baidu.mapapi.search.route;

public class PlanNode {
    final String place;

    private PlanNode(String place) {
        this.place = place;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        return new PlanNode(place);
    }
}

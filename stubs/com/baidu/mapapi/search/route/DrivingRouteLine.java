// Stand-in for the Baidu map SDK, written from the app's calls: a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public static class DrivingStep extends RouteStep {

        DrivingStep(RouteNode entrance, String instructions) {
            this.entrance = entrance;
            this.instructions = instructions;
        }
    }

    DrivingRouteLine(List<DrivingStep> steps, RouteNode terminal, int distance) {
        super(steps, terminal, distance);
    }
}

// Stand-in for the Baidu map SDK, written from the app's calls: a route of steps up to a terminal.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
    private final List<T> steps;
    private final RouteNode terminal;
    private final int distance;

    protected RouteLine(List<T> steps, RouteNode terminal, int distance) {
        this.steps = steps;
        this.terminal = terminal;
        this.distance = distance;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Length of the route in metres. */
    public int getDistance() {
        return distance;
    }
}

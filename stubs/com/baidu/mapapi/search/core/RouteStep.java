// Stand-in for the Baidu map SDK, written from the app's calls: one step of a route.
package com.baidu.mapapi.search.core;

public class RouteStep {
    protected RouteNode entrance;
    protected String instructions;

    public RouteNode getEntrance() {
        return entrance;
    }

    public String getInstructions() {
        return instructions;
    }
}

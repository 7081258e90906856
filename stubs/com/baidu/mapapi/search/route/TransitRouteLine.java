// Stand-in for the Baidu map SDK, written from the app's calls: the stand-in plans no transit routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteStep;

public class TransitRouteLine {

    public static class TransitStep extends RouteStep {
    }
}

// Stand-in for the Baidu map SDK, written from the app's calls: the stand-in plans no walking routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}

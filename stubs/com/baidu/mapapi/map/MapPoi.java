// Stand-in for the Baidu map SDK, written from the app's calls: a point of interest on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}

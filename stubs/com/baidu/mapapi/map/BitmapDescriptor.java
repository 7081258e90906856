// Stand-in for the Baidu map SDK, written from the app's calls: an icon for a map marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}

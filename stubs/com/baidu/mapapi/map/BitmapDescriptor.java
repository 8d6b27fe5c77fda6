// Stand-in for the Baidu map SDK (a renderer, not served here): a marker icon, an app resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}

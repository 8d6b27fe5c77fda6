// Stand-in for the Baidu map SDK (a renderer, not served here): the map needs no setup.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}

// Stand-in for the Baidu map SDK (a renderer, not served here): a new status is applied as it is.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatus newMapStatus(MapStatus status) {
        return status;
    }
}

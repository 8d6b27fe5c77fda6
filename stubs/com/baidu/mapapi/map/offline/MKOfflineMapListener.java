// Stand-in for the Baidu offline map (an online service, not served here): told of download states.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}

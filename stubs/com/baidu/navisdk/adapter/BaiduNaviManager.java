// Stand-in for the Baidu navigation SDK (a device and online service, not served here): plans a route between two valid points, keeps
// it for the guidance screen and hands over to it.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private String folder;
    private List<BNRoutePlanNode> route;

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName, Object initListener, Object ttsCallback) {
        folder = sdcardRootPath + "/" + appFolderName;
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps, RoutePlanListener listener) {
        boolean valid = folder != null && nodes.size() == 2;
        for (BNRoutePlanNode node : nodes)
            valid &= Math.abs(node.getLatitude()) <= 90 && Math.abs(node.getLongitude()) <= 180
                    && (node.getLatitude() != 0 || node.getLongitude() != 0);
        if (valid) {
            route = nodes;
            listener.onJumpToNavigator();
        } else {
            listener.onRoutePlanFailed();
        }
        return valid;
    }

    public List<BNRoutePlanNode> getRoute() {
        return route;
    }
}

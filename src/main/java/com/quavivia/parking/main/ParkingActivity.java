/*
 * Shows one parking lot's details and can start turn-by-turn navigation to it. When xid is empty,
 * only the static name and address are shown. Otherwise a GET for that lot fills the name,
 * address, price, space counts and image from the JSON reply. The navi button builds a two-point
 * route from MainActivity.mUserLoc to the lot, and BaiduNaviManager opens BaiduNaviActivity once
 * the route is ready. The json field links the request callback and the click handler: until a
 * reply has been parsed, navigation falls back to the static location.
 */
package com.quavivia.parking.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows one parking lot. The static xid, name and address are read in onCreate, so they must be
 * set before this activity starts, and xid must not be null. location is the lot's place on the
 * map.
 */
public class ParkingActivity extends NavigationActivity {
    public static String xid, name, address;
    public static LatLng location;
    /**
     * Stays null until a reply parses. An empty reply parses to {}, and the end point then becomes
     * (0, 0), because getJSONDouble returns 0 for missing keys.
     */
    private JSONObject json;
    @ViewInject(R.id.name)
    TextView nameText;
    @ViewInject(R.id.addr)
    TextView addrText;
    @ViewInject(R.id.money)
    TextView moneyText;
    @ViewInject(R.id.space)
    TextView spaceText;
    @ViewInject(R.id.image)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking);
        ViewUtils.inject(this);


        // In this branch no request is made, so the price, space and image views keep whatever the
        // layout gives them.
        if (xid.isEmpty()) {
            nameText.setText(name);
            addrText.setText(address);
        } else {
            // The path is relative, so Utils.get puts Utils' host in front of it.
            Utils.get("/parking/" + xid, null, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Utils.toJSON gives null for text that does not parse, and those replies
                    // change nothing on screen. Missing keys show as "" through getJSONString.
                    json = Utils.toJSON(responseInfo.result);
                    if (json != null) {
                        nameText.setText(Utils.getJSONString(json, "name"));
                        addrText.setText(Utils.getJSONString(json, "address"));
                        // For example, price "5" and unit "15" give "5元/15分钟".
                        moneyText.setText(Utils.getJSONString(json, "price") + "元/" + Utils.getJSONString(json, "unit") + "分钟");
                        // Each of the three kinds is shown as left/sum, so left_normal "3" and
                        // sum_normal "20" give "普通 3/20; ".
                        spaceText.setText("普通 " + Utils.getJSONString(json, "left_normal") + "/" + Utils.getJSONString(json, "sum_normal") + "; " +
                                "充电 " + Utils.getJSONString(json, "left_charge") + "/" + Utils.getJSONString(json, "sum_charge") + "; " +
                                "加大 " + Utils.getJSONString(json, "left_bigger") + "/" + Utils.getJSONString(json, "sum_bigger") + "; ");
                        // The image value may be a full http(s) URL or a path that Utils.display
                        // joins to the host with "/".
                        Utils.display(ParkingActivity.this, imageView, Utils.getJSONString(json, "image"));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the views stay as the layout left them.
                    Toast.makeText(ParkingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.paid)
    public void paidClick(View view) {

    }

    @OnClick(R.id.navi)
    public void naviClick(View view) {
        List<BNRoutePlanNode> list = new ArrayList<>();
        // BNRoutePlanNode takes longitude first and then latitude, while LatLng on the next lines
        // is built as (latitude, longitude), so the order of arguments matters here.
        list.add(new BNRoutePlanNode(MainActivity.mUserLoc.longitude, MainActivity.mUserLoc.latitude, "起点", null));
        // The end point comes from the loaded json, or from the map's place while there is none (a
        // city POI, or a lot whose answer has not come yet).
        LatLng end = json == null ? location : new LatLng(Utils.getJSONDouble(json, "latitude"), Utils.getJSONDouble(json, "longitude"));
        list.add(new BNRoutePlanNode(end.longitude, end.latitude, "终点", null));
        // Once planning succeeds, onJumpToNavigator opens BaiduNaviActivity with the same slide
        // animation as other screens.
        BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new BaiduNaviManager.RoutePlanListener() {
            @Override
            public void onJumpToNavigator() {
                Utils.startActivity(ParkingActivity.this, BaiduNaviActivity.class);
            }

            @Override
            public void onRoutePlanFailed() {

            }
        });
    }
}

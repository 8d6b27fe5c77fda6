/*
 * Reads the route that BaiduNaviManager planned last and shows its nodes in order on one line, for
 * example "起点 (39.915, 116.404) → 终点 (39.9087, 116.4015)".
 */
package com.quavivia.parking.main;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;

import java.util.List;

/**
 * Guidance along the route that BaiduNaviManager planned, shown from start to end.
 */
public class BaiduNaviActivity extends NavigationActivity {
	@ViewInject(R.id.route) TextView routeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		ViewUtils.inject(this);
		String text = "";
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
		for (BNRoutePlanNode node : route) {
			// The arrow goes only between nodes because it is skipped while text is still empty;
			// an empty route leaves the view blank.
			text += (text.isEmpty() ? "" : " → ") + node.getName() + " (" + node.getLatitude() + ", " + node.getLongitude() + ")";
		}
		routeText.setText(text);
	}
}

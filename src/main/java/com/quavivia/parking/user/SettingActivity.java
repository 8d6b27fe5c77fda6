/*
 * Settings menu whose four entries each open another screen through Utils.startActivity: offline
 * maps, the agreement, about and the ask screen.
 */
package com.quavivia.parking.user;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.login.LawActivity;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

public class SettingActivity extends NavigationActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must run after setContentView so the four click handlers bind to the inflated views.
		ViewUtils.inject(this);
    }

	@OnClick(R.id.offline) public void offlineClick(View view) {
		Utils.startActivity(this, OfflineActivity.class);
	}

	@OnClick(R.id.aggrement) public void lawClick(View view) {
		Utils.startActivity(this, LawActivity.class);
	}

	@OnClick(R.id.about) public void aboutClick(View view) {
		Utils.startActivity(this, AboutActivity.class);
	}

	@OnClick(R.id.ask) public void askClick(View view) {
		Utils.startActivity(this, AskActivity.class);
	}
	
}

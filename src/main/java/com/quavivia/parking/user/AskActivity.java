/*
 * Shows the ask layout and closes itself through Utils.finish when its next button is tapped.
 */
package com.quavivia.parking.user;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

public class AskActivity extends NavigationActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		// Binds the annotated click handler to the inflated button, so it must stay after
		// setContentView.
		ViewUtils.inject(this);
    }

	@OnClick(R.id.next) public void nextClick(View view) {
		Utils.finish(this);
	}
	
}

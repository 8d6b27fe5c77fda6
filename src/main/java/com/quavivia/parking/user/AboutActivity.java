/*
 * Shows the value from Utils.getApkVersion after the prefix 版本, giving "版本 1.0" in the tests;
 * injection must follow setContentView so that versionText resolves.
 */
package com.quavivia.parking.user;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

/**
 * About page showing the app's version.
 */
public class AboutActivity extends NavigationActivity {
	@ViewInject(R.id.version) TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		versionText.setText("版本 " + Utils.getApkVersion(this));
	}

}

/*
 * Shows the fixed agreement layout; everything else on this screen, including closing it, comes
 * from NavigationActivity.
 */
package com.quavivia.parking.login;

import android.os.Bundle;

import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;

/**
 * The user agreement, a static page.
 */
public class LawActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law);
	}

}

/*
 * Displays the share layout only; unlike the sibling screens, it injects no views and binds no
 * click handlers.
 */
package com.quavivia.parking.user;

import android.os.Bundle;

import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;

public class ShareActivity extends NavigationActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
    }
	
}

/*
 * Base activity that closes its screen through Utils.finish, both on the hardware back key and
 * from a doBack click binding, so every exit plays the same slide animation.
 */
package com.quavivia.parking.tool;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

public class NavigationActivity extends Activity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.finish(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void doBack(View view) {
		Utils.finish(this);
	}
}

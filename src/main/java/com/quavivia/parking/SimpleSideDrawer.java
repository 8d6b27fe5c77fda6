package com.quavivia.parking;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu laid over the left of the activity's content, hidden until toggled. Its views are in the
 * window, so findViewById and ViewUtils.inject find them.
 */
public class SimpleSideDrawer {
	private final Activity mActivity;
	private View mLeftView;

	public SimpleSideDrawer(Activity activity) {
		mActivity = activity;
	}

	public void setLeftBehindContentView(int layout) {
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		mLeftView = View.inflate(mActivity, layout, null);
		mLeftView.setVisibility(View.GONE);
		content.addView(mLeftView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void toggleLeftDrawer() {
		mLeftView.setVisibility(mLeftView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}

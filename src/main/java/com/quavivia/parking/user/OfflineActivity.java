/*
 * Lets the user download, cancel or remove the offline map for the city held in
 * MainActivity.mCity. onCreate looks the city up in the offline engine, shows its name and size,
 * and starts a once-a-second poll that relabels the button from the download ratio. The click
 * handler then acts on whichever label the poll last set. onDestroy stops the poll before it
 * releases the engine.
 */
package com.quavivia.parking.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.tool.NavigationActivity;

import java.util.ArrayList;

public class OfflineActivity extends NavigationActivity {

	private Handler handler = new Handler();
	
	/**
	 * Offline map engine. It is created and initialised in onCreate and destroyed in onDestroy,
	 * and every other use falls between those two calls.
	 */
	private MKOfflineMap mOffline;
	
	@ViewInject(R.id.city) TextView cityText;
	@ViewInject(R.id.many) TextView manyText;
	@ViewInject(R.id.next) Button   nextBtn;
	
	/**
	 * Holds the ID of the first search match. It stays 0 when the search finds nothing, and in
	 * that case no label is set and no poll is started.
	 */
	private int mCityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		ViewUtils.inject(this);
		mOffline = new MKOfflineMap();
		// The listener ignores state callbacks, so the screen learns progress only from polling.
		mOffline.init(new MKOfflineMapListener() {
			
			@Override
			public void onGetOfflineMapState(int type, int state) {
				
			}
		});
		ArrayList<MKOLSearchRecord> list = mOffline.searchCity(MainActivity.mCity);
		if (list.size() > 0) {
			mCityId = list.get(0).cityID;
			// Integer division by 1000000 floors the size, so a size of 25600000 shows as 25M.
			cityText.setText(list.get(0).cityName + "(" + (list.get(0).size / 1000000) + "M)");
			// Poll the download state once per second until the screen is destroyed
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					showState();
					handler.postDelayed(this, 1000);
				}
			});
		}
    }
	
	private void showState() {
		// The ratio chooses the label: 0 or below shows the download label, 1 to 99 shows the
		// cancel label with the percentage, and 100 or above shows the remove label. A null
		// element leaves the labels unchanged.
		MKOLUpdateElement element = mOffline.getUpdateInfo(mCityId);
		if (element != null) {
			if (element.ratio <= 0) {
				nextBtn.setText("下载");
				manyText.setVisibility(View.GONE);
			} else if (element.ratio < 100) {
				nextBtn.setText("取消");
				manyText.setText(element.ratio+"%");
				manyText.setVisibility(View.VISIBLE);
			} else {
				nextBtn.setText("移除");
				manyText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The action is picked from the current button text, so these strings must match the ones
	 * showState sets exactly. Both cancel and remove call remove with the same city ID.
	 */
	@OnClick(R.id.next) public void nextClick(View view) {
		if ("下载".equals(nextBtn.getText().toString())) {
			mOffline.start(mCityId);
		} else if ("取消".equals(nextBtn.getText().toString())) {
			mOffline.remove(mCityId);
		} else if ("移除".equals(nextBtn.getText().toString())) {
			mOffline.remove(mCityId);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the polling and releases the offline engine with the screen.
		handler.removeCallbacksAndMessages(null);
		// The engine is destroyed only after the poll is removed, so no queued showState can query
		// a released engine.
		mOffline.destroy();
		super.onDestroy();
	}
	
}

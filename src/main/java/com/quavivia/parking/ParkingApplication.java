package com.quavivia.parking;

import android.app.Application;

import com.quavivia.parking.tool.Utils;

/**
 * Points every relative request at the server named by the host resource.
 */
public class ParkingApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.setHost(getString(R.string.host));
	}
}

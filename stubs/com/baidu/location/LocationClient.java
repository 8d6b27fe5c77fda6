// Stand-in for the Baidu location SDK (a device, not served here): hands on to Android's LocationManager (GPS updates)
// and, when the option asks for an address, Android's Geocoder for the city and address line.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private LocationClientOption option = new LocationClientOption();
    private BDLocationListener listener;
    private LocationListener updates;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        updates = location -> {
            String city = null, addrStr = null;
            if (option.needAddress)
                try {
                    List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        city = found.get(0).getLocality();
                        addrStr = found.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    // The fix goes on without an address.
                }
            listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude(), city, addrStr));
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, updates, Looper.getMainLooper());
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }
}

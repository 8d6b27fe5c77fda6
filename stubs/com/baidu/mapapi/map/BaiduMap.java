// Stand-in for the Baidu map SDK (a renderer, not served here): keeps the map status, shows each marker as a clickable
// icon in the MapView and the info window's view above them.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

public class BaiduMap {
    private final MapView mapView;
    private MapStatus status = new MapStatus.Builder().build();
    private OnMarkerClickListener listener;
    private View infoView;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.listener = listener;
    }

    public void setMapStatus(MapStatus status) {
        this.status = status;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        Marker marker = new Marker(markerOptions.position);
        ImageView icon = new ImageView(mapView.getContext());
        icon.setImageResource(markerOptions.icon.resId);
        icon.setTag(marker);
        icon.setOnClickListener(view -> {
            if (listener != null)
                listener.onMarkerClick(marker);
        });
        mapView.addView(icon);
        return marker;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        infoView = infoWindow.view;
        mapView.addView(infoView);
    }

    public void hideInfoWindow() {
        mapView.removeView(infoView);
        infoView = null;
    }
}

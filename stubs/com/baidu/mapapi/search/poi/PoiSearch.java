// Stand-in for the Baidu POI search (an online service, not served here): looks through the POI table in stubs/pois.json
// for the city's places whose name holds the keyword, and answers later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream("/pois.json")) {
            JSONArray pois = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                // Unlike Baidu's online search, this matches places only from a bundled table, and
                // only where the city equals the option's city exactly and the name contains the
                // keyword, with no paging.
                if (poi.getString("city").equals(option.city) && poi.getString("name").contains(option.keyword)) {
                    PoiInfo info = new PoiInfo();
                    info.name = poi.getString("name");
                    info.address = poi.getString("address");
                    info.location = new LatLng(poi.getDouble("latitude"), poi.getDouble("longitude"));
                    found.add(info);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        PoiResult result = new PoiResult(found);
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetPoiResult(result));
        return true;
    }
}

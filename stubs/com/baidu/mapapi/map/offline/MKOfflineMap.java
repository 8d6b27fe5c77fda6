// Stand-in for the Baidu offline map (an online service, not served here): finds cities in the table stubs/cities.json; a
// started download rises 20 percent a second, on the app's clock, to 100; a removed one is back at 0.
package com.baidu.mapapi.map.offline;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MKOfflineMap {
    private final Map<Integer, Long> started = new HashMap<>();

    public boolean init(MKOfflineMapListener listener) {
        return true;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String city) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        try (InputStream in = MKOfflineMap.class.getResourceAsStream("/cities.json")) {
            JSONArray cities = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < cities.length(); i++) {
                JSONObject json = cities.getJSONObject(i);
                if (city != null && json.getString("name").contains(city)) {
                    MKOLSearchRecord record = new MKOLSearchRecord();
                    record.cityID = json.getInt("id");
                    record.cityName = json.getString("name");
                    record.size = json.getInt("size");
                    list.add(record);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        if (!started.containsKey(cityID))
            return null;
        Long start = started.get(cityID);
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.ratio = start == null ? 0 : (int) Math.min(100, (SystemClock.uptimeMillis() - start) / 50);
        return element;
    }

    public boolean start(int cityID) {
        started.put(cityID, SystemClock.uptimeMillis());
        return true;
    }

    public boolean remove(int cityID) {
        return started.put(cityID, null) != null;
    }

    public void destroy() {
        // No engine runs here, so there is nothing to release.
    }
}

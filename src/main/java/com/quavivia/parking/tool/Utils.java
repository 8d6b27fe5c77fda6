/*
 * Static helpers shared by the activities. One HttpUtils client sends every request, and relative
 * URLs get the mHost prefix set by setHost. The JSON helpers swallow errors and return null, "" or
 * 0 instead. Values are stored in the private SharedPreferences file "Setup". There are also unit
 * and date conversions and activity transitions with fixed slide animations. Because the client is
 * a single static object, its cookie store and response charset setting apply to all requests, and
 * setHost must be called before the first relative request.
 */
package com.quavivia.parking.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavivia.parking.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    final static String TAG = "Utils";
    /**
     * Shared by every request in the process, so the cookies it receives are what getCookie reads.
     */
    final static HttpUtils mHttp = new HttpUtils();
    /**
     * Stays "" until setHost is called, so relative paths are sent unchanged until then.
     */
    static String mHost = "";

    public static void setHost(String host) {
        mHost = host;
    }

    public static String getHost() {
        return mHost;
    }

    public static void setResponseCharset(String charSet) {
        mHttp.configResponseTextCharset(charSet);
    }

    /**
     * The cast assumes the xUtils client is an AbstractHttpClient. Returns the value of the first
     * cookie with a matching name, or null if there is none.
     */
    public static String getCookie(String name) {
        AbstractHttpClient aClient = (AbstractHttpClient) mHttp.getHttpClient();
        List<Cookie> cookies = aClient.getCookieStore().getCookies();
        for (Cookie item : cookies)
            if (item.getName().equals(name))
                return item.getValue();
        return null;
    }

    public static void post(String url, RequestParams params, RequestCallBack<String> callback) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            mHttp.send(HttpRequest.HttpMethod.POST, url, params, callback);
        else
            mHttp.send(HttpRequest.HttpMethod.POST, mHost + url, params, callback);
    }

    /**
     * Uses the same URL rule as post.
     */
    public static void get(String url, RequestParams params, RequestCallBack<String> callback) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            mHttp.send(HttpRequest.HttpMethod.GET, url, params, callback);
        else
            mHttp.send(HttpRequest.HttpMethod.GET, mHost + url, params, callback);
    }

    /**
     * Uses the same URL rule as post.
     */
    public static void put(String url, RequestParams params, RequestCallBack<String> callback) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            mHttp.send(HttpRequest.HttpMethod.PUT, url, params, callback);
        else
            mHttp.send(HttpRequest.HttpMethod.PUT, mHost + url, params, callback);
    }

    /**
     * Uses the same URL rule as post. The downloaded file is written to the target path.
     */
    public static void download(String url, String target, RequestCallBack<File> callback) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            mHttp.download(url, target, callback);
        else
            mHttp.download(mHost + url, target, callback);
    }

    /**
     * Arguments alternate key and value, so ("a","1","b","2") adds body parameters a=1 and b=2.
     * With an odd count, the last key is dropped.
     */
    public static RequestParams httpParams(String... pairs) {
        RequestParams params = new RequestParams();
        String key = "";
        Integer index = 0;
        for (String value : pairs) {
            if (index % 2 == 0)
                key = value;
            else
                params.addBodyParameter(key, value);
            index++;
        }

        return params;
    }

    public static void upload(String url, String key, String path, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        // Sends the file as a body part under key, and the URL rule matches post. This method does
        // not check whether the path exists.
        params.addBodyParameter(key, new File(path));
        if (url.startsWith("http://") || url.startsWith("https://"))
            mHttp.send(HttpRequest.HttpMethod.POST, url, params, callBack);
        else
            mHttp.send(HttpRequest.HttpMethod.POST, mHost + url, params, callBack);
    }

    /**
     * Unlike the request methods, this joins relative paths with "/": "img/p.jpg" becomes mHost +
     * "/img/p.jpg". A new BitmapUtils is made on each call.
     */
    public static void display(Context context, View view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            new BitmapUtils(context).display(view, url);
        else
            new BitmapUtils(context).display(view, mHost + "/" + url);
    }

    /**
     * The file lives in the app's cache directory and is created empty if missing. A failed create
     * is ignored, and the File is returned anyway.
     */
    public static File getFile(Context context, String filename) {
        File dir = context.getCacheDir();
        File file = new File(dir.toString() + "/" + filename);
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        return file;
    }

    /**
     * Reads the whole file as text in 4096-char chunks. A read failure leaves "" and so yields an
     * empty object.
     */
    public static JSONObject toJSON(File file) {
        String json = "";
        try {
            Reader in = new InputStreamReader(new FileInputStream(file));
            int len;
            char temp[] = new char[4096];
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(temp)) > 0) {
                String s = new String(temp, 0, len);
                json += s;
            }
            in.close();
        } catch (Exception e) {
        }
        return toJSON(json);
    }

    /**
     * Writes the text in the platform's default charset. Errors are ignored, which can leave a
     * partial file.
     */
    public static void saveJSON(JSONObject json, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(json.toString().getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * Empty text becomes {}, and text that does not parse gives null. A null s throws on isEmpty.
     */
    public static JSONObject toJSON(String s) {
        JSONObject json = null;
        s = s.isEmpty() ? "{}" : s;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Empty text becomes [], and text that does not parse gives null.
     */
    public static JSONArray toJSONArray(String s) {
        JSONArray json = null;
        s = s.isEmpty() ? "[]" : s;
        try {
            json = new JSONArray(s);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Arguments alternate key and value, and each key is cast to String. For example, ("id", 3,
     * "ok", true) gives {"id":3,"ok":true}. A final key without a value is ignored.
     */
    public static JSONObject createJSON(Object... pairs) {
        JSONObject json = new JSONObject();
        String key = "";
        Integer index = 0;
        for (Object value : pairs) {
            if (index % 2 == 0)
                key = (String) value;
            else
                setJSON(json, key, value);
            index++;
        }
        return json;
    }

    /**
     * Returns null when the key is missing.
     */
    public static Object getJSON(JSONObject json, String key) {
        Object value = null;
        try {
            value = json.get(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Returns null when the position is out of range or the element is not an object.
     */
    public static JSONObject getJSON(JSONArray json, int position) {
        JSONObject value = null;
        try {
            value = json.getJSONObject(position);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * When the key is missing or its value is not an array, a new empty array is stored under the
     * key, replacing the old value. Later additions to the returned array then show up inside
     * json.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray value;
        try {
            value = json.getJSONArray(key);
        } catch (JSONException e) {
            value = new JSONArray();
            setJSON(json, key, value);
        }
        return value;
    }

    /**
     * Uses the same rule as getJSONArray, but for a nested object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject value;
        try {
            value = json.getJSONObject(key);
        } catch (JSONException e) {
            value = new JSONObject();
            setJSON(json, key, value);
        }
        return value;
    }

    /**
     * Returns "" when the key is missing. org.json turns other values into text, so a number 12
     * comes back as "12".
     */
    public static String getJSONString(JSONObject json, String key) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Returns 0 when the key is missing or its value cannot be read as a number.
     */
    public static Long getJSONLong(JSONObject json, String key) {
        Long value;
        try {
            value = json.getLong(key);
        } catch (JSONException e) {
            value = new Long(0);
        }
        return value;
    }

    /**
     * Returns 0 when the key is missing or its value cannot be read as a number. ParkingActivity's
     * coordinates depend on this default.
     */
    public static Double getJSONDouble(JSONObject json, String key) {
        Double value;
        try {
            value = json.getDouble(key);
        } catch (JSONException e) {
            value = new Double(0);
        }
        return value;
    }

    /**
     * Errors from put, such as a NaN double, are ignored. In org.json, putting a null value
     * removes the key.
     */
    public static void setJSON(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }

    /**
     * All the shared-value helpers use the same private file, "Setup". commit writes
     * synchronously.
     */
    public static void setSharedString(Context context, String name, String value) {
        SharedPreferences preferences = context.getSharedPreferences("Setup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (name != null)
            editor.putString(name, value);
        else
            editor.remove(name);
        editor.commit();
    }

    /**
     * Returns "" when the name is absent, which SearchActivity depends on.
     */
    public static String getSharedString(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("Setup", Context.MODE_PRIVATE);
        return preferences.getString(name, "");
    }

    public static void setSharedFloat(Context context, String name, float value) {
        SharedPreferences preferences = context.getSharedPreferences("Setup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(name, value);
        editor.commit();
    }

    /**
     * Returns 0 when the name is absent.
     */
    public static float getSharedFloat(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("Setup", Context.MODE_PRIVATE);
        return preferences.getFloat(name, 0);
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. The 0x0f mask drops sign
     * extension, so byte -1 gives "FF" and 0x0A gives "0A".
     */
    public static String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder("");
        char[] hex = new char[2];
        for (int i = 0; i < b.length; i++) {
            hex[0] = "0123456789ABCDEF".charAt((b[i] >> 4) & 0x0f);
            hex[1] = "0123456789ABCDEF".charAt((b[i] >> 0) & 0x0f);
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest whole number for positive values: 3dp at
     * density 1.5 gives 4.5 + 0.5, which is 5px.
     */
    public static int dp2px(Context context, float data) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (data * scale + 0.5f);
    }

    /**
     * Rounds the same way: 5px at density 1.5 gives about 3.33 + 0.5, which is 3dp.
     */
    public static int px2dp(Context context, float data) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (data / scale + 0.5f);
    }

    /**
     * Formats the current time in the device's default time zone.
     */
    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH时mm分ss秒");
        return format.format(new Date());
    }

    public static String getDate(Date date, String formatString) {
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        return format.format(date);
    }

    /**
     * Expects a UTC timestamp of the form yyyy-MM-ddTHH:mm:ss.sssZ. It replaces the first "T" with
     * a space and removes the first "any char, three digits, Z" match. It parses the rest, adds a
     * fixed 8 hours whatever the device's zone, and formats the result. Calendar carries the hours
     * over midnight. Text that does not parse gives null.
     */
    public static String getISODate(String date, String formatString) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //replace 'T', 'Z' and millisecond
        date = date.replaceFirst("T", " ").replaceFirst(".\\d{3}Z", "");

        //and add 8 hours
        Date d = null;
        String ret = null;
        try {
            d = fmt.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.HOUR_OF_DAY, 8);
            ret = getDate(calendar.getTime(), formatString);
        } catch (ParseException e) {
        }
        return ret;
    }

    /**
     * overridePendingTransition has to follow startActivity directly for the slide-from-right
     * animation to apply.
     */
    public static void startActivity(Activity activity, Class<?> clz) {
        Intent intent = new Intent(activity, clz);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Finishing uses the left-side slide animations, which pair with startActivity's right-side
     * ones.
     */
    public static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Checks the views in order, shakes only the first empty one and returns true. Returns false
     * when every view has text or when none are given.
     */
    public static boolean emptyTextView(Context context, TextView... items) {
        for (TextView item : items)
            if (item.getText().length() == 0) {
                item.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                return true;
            }
        return false;
    }

    /**
     * Returns "" if the package lookup fails.
     */
    public static String getApkVersion(Activity activity) {
        String versionName = "";
        try {
            String pkName = activity.getPackageName();
            versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Uses the edit box's own window token, so the box must be attached to a window.
     */
    public static void hideInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no network
     * list.
     */
    public static boolean isConnected(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo value : info) {
                if (value.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}

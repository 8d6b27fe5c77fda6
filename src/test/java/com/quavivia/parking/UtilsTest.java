/*
 * Exercises the app's Utils helpers: HTTP requests and image loading, writing and reading a JSON
 * file, form-encoding parameters, ISO date formatting, and the fallbacks of the JSON getters. The
 * request test collects each asynchronous outcome in an Answer. It then waits with the inherited
 * await until every answer and the image have arrived before it asserts.
 */
package com.quavivia.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavivia.parking.tool.Utils;

import java.io.File;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTest {
    /** Collects a request's outcome: the body, or "failed". */
    static class Answer extends RequestCallBack<String> {
        /**
         * Stays null until a callback runs, so the wait treats null as "not answered yet".
         */
        String text;

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            text = info.result;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure records a fixed marker rather than the message, so the test can tell it
            // apart from any response body.
            text = "failed";
        }
    }

    @Test
    public void requestsTakeHostPrefixUnlessAbsolute() {
        Answer relative = new Answer(), absolute = new Answer(), missing = new Answer();
        Utils.get("/parking/p1", null, relative);
        // This is the same request shape with the host already prefixed; the test expects it not
        // to be prefixed twice, so it must still reach p2.
        Utils.get(Utils.getHost() + "/parking/p2", null, absolute);
        // This path is expected to fail, so its Answer must take the onFailure route.
        Utils.get("/parking/none", null, missing);
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        Utils.display(RuntimeEnvironment.getApplication(), image, "img/lot1.png");
        // The test waits on all four results at once, the image included, because each one arrives
        // asynchronously after its call returns.
        await(() -> relative.text != null && absolute.text != null && missing.text != null && image.getDrawable() != null);
        assertTrue(relative.text.contains("\"_id\":\"p1\""));
        assertTrue(absolute.text.contains("\"_id\":\"p2\""));
        assertEquals("failed", missing.text);
    }

    @Test
    public void jsonFileKeepsTextAcrossChunks() {
        File file = Utils.getFile(RuntimeEnvironment.getApplication(), "lots.json");
        // 1400 repeats of a three-character string give 4200 characters, or 12600 bytes in UTF-8,
        // so the file is long enough that a chunked read crosses chunk boundaries inside
        // multi-byte characters.
        JSONObject json = Utils.createJSON("name", "停车场".repeat(1400));
        Utils.saveJSON(json, file);
        assertEquals(json.toString(), Utils.toJSON(file).toString());
    }

    @Test
    public void httpParamsPairKeysWithValuesAndDropOddKey() throws Exception {
        // 京 is expected as its three UTF-8 bytes, percent-encoded, and the trailing key c, which
        // has no value, is expected to be left out.
        assertEquals("a=1&b=%E4%BA%AC", EntityUtils.toString(Utils.httpParams("a", "1", "b", "京", "c").getEntity()));
    }

    @Test
    public void isoDateGainsEightHoursOrIsNull() {
        // 20:30 UTC plus eight hours crosses both midnight and the year, giving 04:30 on the next
        // day.
        assertEquals("2027-01-01 04:30", Utils.getISODate("2026-12-31T20:30:00.000Z", "yyyy-MM-dd HH:mm"));
        // An empty input is expected to give null rather than throw.
        assertNull(Utils.getISODate("", "MM-dd HH:mm"));
    }

    @Test
    public void jsonHelpersFallBackToDefaults() {
        // Empty text gives an empty object while malformed text gives null, so callers must tell
        // the two apart.
        assertEquals(0, Utils.toJSON("").length());
        assertNull(Utils.toJSON("{bad"));
        assertEquals(0, Utils.toJSONArray("").length());
        assertNull(Utils.toJSONArray("[bad"));
        // The trailing key without a value is dropped, leaving two entries.
        JSONObject json = Utils.createJSON("n", 5, "s", "x", "odd");
        assertEquals(2, json.length());
        assertEquals("", Utils.getJSONString(json, "missing"));
        assertEquals("5", Utils.getJSONString(json, "n"));
        // The value "x" is not a number, so it is expected to read as 0 rather than throw.
        assertEquals(0L, (long) Utils.getJSONLong(json, "s"));
        assertEquals(0.0, Utils.getJSONDouble(json, "missing"), 0);
        assertNull(Utils.getJSON(new JSONArray(), 0));
        // Asking for a missing array is expected to add a new one to the object, so the second
        // call returns that same instance.
        JSONArray added = Utils.getJSONArray(json, "list");
        assertSame(added, Utils.getJSONArray(json, "list"));
        assertEquals("", Utils.getSharedString(RuntimeEnvironment.getApplication(), "missing"));
    }
}

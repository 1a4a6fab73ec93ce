// Stand-in for Alibaba Cloud Push's AndroidPopupActivity (com.alibaba.sdk.android.push): the
// activity a push notification opens; it hands the notification's title, summary and extras to
// onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads these extras from its starting Intent:
 * <ul>
 * <li>{@code "title"} (String): the notification's title;</li>
 * <li>{@code "summary"} (String): the notification's summary;</li>
 * <li>{@code "ext"} (String): the extras as a JSON object, e.g.
 * {@code {"order_type":"1","order_id":"123","notify_type":"1"}}; each value is passed as a
 * string. Missing or not JSON: no extras.</li>
 * </ul>
 * onCreate calls {@link #onSysNoticeOpened} with them, then finishes the activity (it shows
 * nothing of its own).
 */
public abstract class AndroidPopupActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SUMMARY = "summary";
    private static final String EXTRA_EXT = "ext";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String summary = getIntent().getStringExtra(EXTRA_SUMMARY);
        onSysNoticeOpened(title, summary, parseExtras(getIntent().getStringExtra(EXTRA_EXT)));
        finish();
    }

    /**
     * Called once the notification has been opened.
     */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);

    private static Map<String, String> parseExtras(String json) {
        Map<String, String> extras = new HashMap<>();
        if (json == null) {
            return extras;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.put(key, object.get(key).toString());
            }
        } catch (JSONException e) {
            extras.clear();
        }
        return extras;
    }
}

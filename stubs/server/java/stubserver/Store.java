// Stand-in back end's state: everything the server knows, kept in memory as JSON, seeded from
// seed.json on the class path. Every Api class reads and changes it through these members.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Store {

    /** Thrown for a missing or unknown app_token; the server answers it with error_code 11. */
    public static class InvalidToken extends RuntimeException {
        InvalidToken() {
            super("Token无效");
        }
    }

    private final JSONObject mData;
    private final Map<String, JSONObject> mSessions = new HashMap<>();
    private int mNextId = 1000;

    private Store(JSONObject data) {
        mData = data;
    }

    static Store seeded() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            return new Store(JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8)));
        }
    }

    /** A top-level collection of the seed data, e.g. "users". */
    public JSONArray list(String key) {
        JSONArray list = mData.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            mData.put(key, list);
        }
        return list;
    }

    /** A top-level object of the seed data, e.g. "version". */
    public JSONObject object(String key) {
        return mData.getJSONObject(key);
    }

    /** The first element of a collection whose field equals the value, or null. */
    public JSONObject find(String key, String field, Object value) {
        for (Object item : list(key)) {
            JSONObject row = (JSONObject) item;
            if (String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** Opens a session for a user and gives back its new token. */
    public String openSession(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, user);
        return token;
    }

    /** The user whose session the token names. */
    public JSONObject user(String token) {
        JSONObject user = token == null ? null : mSessions.get(token);
        if (user == null) {
            throw new InvalidToken();
        }
        return user;
    }

    /** A new id, unique in this server's life, with the given prefix. */
    public String newId(String prefix) {
        return prefix + (++mNextId);
    }

    /** The present time as the app reads server times: yyyyMMddHHmmss in UTC. */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}

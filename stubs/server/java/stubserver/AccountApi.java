// Stand-in back end: logging in, the app's own endpoints under /app.
package stubserver;

import com.alibaba.fastjson.JSONObject;

class AccountApi {
    private final StubServer mServer;

    AccountApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("POST", "/app/login", this::login);
        mServer.route("POST", "/app/installationid/set", this::setInstallationId);
    }

    /** POST /app/login {username, password}: the user's record, flat, with a new app_token. */
    private StubServer.Reply login(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().find("users", "username", body.getString("username"));
        JSONObject reply = new JSONObject();
        if (user == null || !user.getString("password").equals(body.getString("password"))) {
            reply.put("error_code", 1);
            reply.put("error_msg", "用户名或密码错误");
            return StubServer.Reply.json(reply);
        }
        reply.putAll(user);
        reply.remove("password");
        reply.put("error_code", 0);
        reply.put("app_token", mServer.store().openSession(user));
        return StubServer.Reply.json(reply);
    }

    /**
     * POST /app/installationid/set {user_id, app_token, installation_id}: binds the push device id
     * to the token's user; the next login reports it as installation_id.
     */
    private StubServer.Reply setInstallationId(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject reply = new JSONObject();
        String installationId = body.getString("installation_id");
        if (!user.getString("id").equals(body.getString("user_id"))) {
            reply.put("error_code", 1);
            reply.put("error_message", "用户不符");
        } else if (installationId == null || installationId.isEmpty()) {
            reply.put("error_code", 1);
            reply.put("error_message", "设备号为空");
        } else {
            user.put("installation_id", installationId);
            reply.put("error_code", 0);
        }
        return StubServer.Reply.json(reply);
    }
}

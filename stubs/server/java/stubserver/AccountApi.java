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
}

// Stands in for the WA server's account endpoints: login (/v9/init.do), token refresh, login ways, bound accounts,
// bind and unbind, new account, WA ids of platform users and the user-center account. Keeps its users, their tokens
// and bindings in memory; checks each osign with the app key of the manifest.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class UserRoutes {
    /** a WA user: its current token (an expired one answers 4014 until refreshed) and its bound platform ids */
    public static final class User {
        public final String id;
        public String token;
        public boolean expired;
        public String name, password;
        /** real-name status and age, sent with each login once known (-1: unknown) */
        public int realNameStatus = -1, age = -1;
        public final Map<String, String> bound = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    private static final List<User> users = new ArrayList<>();

    private UserRoutes() {
    }

    public static synchronized User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public static synchronized User boundUser(String platform, String puserId) {
        for (User u : users) if (puserId != null && puserId.equals(u.bound.get(platform))) return u;
        return null;
    }

    /** the user whose current token this is, not expired */
    public static synchronized User tokenUser(String token) {
        for (User u : users) if (token != null && token.equals(u.token)) return u.expired ? null : u;
        return null;
    }

    /** the user's token now answers 4014 until it is refreshed */
    public static synchronized void expireToken(String userId) {
        user(userId).expired = true;
    }

    public static void register(LoopbackServer server) {
        server.handle("/v9/init.do", r -> signed(r, UserRoutes::init, "appId", "+", "bindType", "sdkVer", "sdkType",
                "clientId", "runPlatform", "gamePlatform", "platform", "requestFrom", "accessToken", "userFlag?",
                "ghwToken?", "userId?", "cpsChannel?", "publishChannel"));
        server.handle("/v3/refresh_token.do", r -> signed(r, UserRoutes::refresh, "os", "sdkType", "runPlatform",
                "appId", "+", "sdkVer", "clientId", "ghwToken", "userId"));
        server.handle("/v4/login_way.do", r -> signed(r, p -> reply(200, "ok").put("data", new JSONArray()
                        .put(way("GUEST")).put(way("WINGA")).put(way("WECHAT")).put(way("QQ"))).put("size", 4),
                "appId", "+", "sdkVer", "os", "runPlatform", "sdkType", "clientId"));
        server.handle("/v3/bind_list.do", r -> signed(r, UserRoutes::bindList, "appId", "+", "ghwToken", "clientId",
                "sdkVer", "userId"));
        server.handle("/v2/bind.do", r -> signed(r, UserRoutes::bind, "appId", "+", "accessToken", "clientId",
                "extInfo", "ots", "platform", "prePlatform", "preUserId", "sdkVer", "userId", "extra"));
        server.handle("/v2/disbind.do", r -> signed(r, UserRoutes::unbind, "appId", "+", "clientId", "ghwToken",
                "platform", "pUserId", "sdkVer", "userId"));
        server.handle("/v2/new_account.do", r -> signed(r, UserRoutes::newAccount, "appId", "+", "sdkVer", "clientId",
                "ghwToken?", "userId?"));
        server.handle("/v2/user_list.do", r -> signed(r, UserRoutes::userList, "appId", "+", "userId", "clientId",
                "sdkVer", "platform", "puserIds"));
        server.handle("/v1/game/create_winga_account.do", r -> signed(r, UserRoutes::userCenter, "appId", "+",
                "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "clientId", "ghwToken", "userId", "platform"));
    }

    private interface Answer {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    private static synchronized JSONObject init(Map<String, String> p) throws Exception {
        String platform = p.get("platform"), puserId = p.get("puserId");
        User user;
        if ("GUEST".equals(platform)) {
            puserId = p.get("clientId");
            user = boundUser(platform, puserId);
        } else if ("WINGA".equals(platform)) {
            user = issued(p.get("userId"), p.get("ghwToken"));
            if (user == null) return reply(4014, "token invalid");
            puserId = user.id;
        } else if (empty(puserId) || empty(p.get("accessToken"))) {
            return reply(4010, "platform account invalid");
        } else {
            user = boundUser(platform, puserId);
        }
        if (user == null) user = newUser(platform, puserId);
        JSONObject reply = reply(200, "ok");
        if (user.age >= 0) reply.put("userRealNameStatus", user.realNameStatus).put("age", user.age);
        return reply.put("userId", user.id).put("token", newToken(user)).put("puserId", puserId)
                .put("isBindMobile", user.bound.containsKey("WINGA") ? 1 : 0).put("isFirstLogin", 0);
    }

    private static synchronized JSONObject refresh(Map<String, String> p) throws Exception {
        User user = issued(p.get("userId"), p.get("ghwToken"));
        return user == null ? reply(4014, "token invalid") : reply(200, "ok").put("ghwToken", newToken(user));
    }

    private static synchronized JSONObject bindList(Map<String, String> p) throws Exception {
        User user = authorised(p);
        if (user == null) return reply(4014, "token invalid");
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> e : user.bound.entrySet()) {
            data.put(new JSONObject().put("platform", e.getKey()).put("puserId", e.getValue())
                    .put("mobile", "WINGA".equals(e.getKey()) ? e.getValue() : ""));
        }
        return reply(200, "ok").put("data", data);
    }

    private static synchronized JSONObject bind(Map<String, String> p) throws Exception {
        User user = user(p.get("userId"));
        String platform = p.get("platform"), puserId = p.get("puserId");
        if (user == null) return reply(4014, "token invalid");
        if (empty(puserId) || empty(p.get("accessToken"))) return reply(4010, "platform account invalid");
        User owner = boundUser(platform, puserId);
        if (owner != null && owner != user) return reply(4018, "bound to another user");
        user.bound.put(platform, puserId);
        return reply(200, "ok").put("puserId", puserId);
    }

    private static synchronized JSONObject unbind(Map<String, String> p) throws Exception {
        User user = authorised(p);
        if (user == null) return reply(4014, "token invalid");
        if (!user.bound.remove(p.get("platform"), p.get("pUserId"))) return reply(4016, "account not bound");
        return reply(200, "ok");
    }

    /** a fresh user that takes over this device's guest login */
    private static synchronized JSONObject newAccount(Map<String, String> p) throws Exception {
        if (p.containsKey("userId") && authorised(p) == null) return reply(4014, "token invalid");
        User guest = boundUser("GUEST", p.get("clientId"));
        if (guest != null) guest.bound.remove("GUEST");
        User user = newUser("GUEST", p.get("clientId"));
        return reply(200, "ok").put("userId", user.id).put("token", newToken(user));
    }

    private static synchronized JSONObject userList(Map<String, String> p) throws Exception {
        JSONArray data = new JSONArray();
        for (String puserId : p.get("puserIds").split(",")) {
            User user = boundUser(p.get("platform"), puserId);
            if (user != null) data.put(new JSONObject().put("puserId", puserId).put("userId", user.id));
        }
        return reply(200, "ok").put("data", data);
    }

    /** gives the user a WA account name and password; the password goes out as CommonHelper.decrypt reads it */
    private static synchronized JSONObject userCenter(Map<String, String> p) throws Exception {
        User user = authorised(p);
        if (user == null) return reply(4014, "token invalid");
        if (user.name == null) {
            user.name = "wa" + user.id;
            user.password = UUID.randomUUID().toString().substring(0, 8);
        }
        byte[] data = user.password.getBytes(StandardCharsets.UTF_8);
        byte[] key = user.id.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
        return reply(200, "ok").put("userName", user.name).put("initialPassword", java.util.Base64.getEncoder().encodeToString(data))
                .put("userCenterInfo", "Keep your WA account name and password to sign in on another device.");
    }

    static User newUser(String platform, String puserId) {
        User user = new User(String.valueOf(1001 + users.size()));
        user.bound.put(platform, puserId);
        users.add(user);
        return user;
    }

    static String newToken(User user) {
        user.expired = false;
        return user.token = UUID.randomUUID().toString().replace("-", "");
    }

    /** the user whose current token this is, expired or not */
    private static User issued(String userId, String token) {
        User user = userId == null ? null : user(userId);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    private static User authorised(Map<String, String> p) {
        User user = issued(p.get("userId"), p.get("ghwToken"));
        return user == null || user.expired ? null : user;
    }

    private static JSONObject way(String platform) throws Exception {
        return new JSONObject().put("platform", platform).put("logoUrl", "");
    }

    private static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** answers when the osign holds (CoreRoutes.signs) */
    private static String signed(LoopbackServer.Request r, Answer answer, String... fields) throws Exception {
        return (CoreRoutes.signs(r.params, fields) ? answer.answer(r.params) : reply(4003, "sign error")).toString();
    }
}

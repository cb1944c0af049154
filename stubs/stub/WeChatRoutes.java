// Stands in for WeChat's sign-in server (api.weixin.qq.com; its host is the manifest meta-data com.wa.sdk.WEIXIN_API_URL):
// trades a code it issued for tokens and refreshes them; a wrong appid or secret, an unknown code or refresh token
// answers errcode, as WeChat does (HTTP 200).
package stub;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatRoutes {
    public static final String APP_ID = "wx_ddtank";
    public static final String SECRET = "wx_ddtank_secret";

    /** code or token -> openid */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH_TOKENS = new ConcurrentHashMap<>();

    private WeChatRoutes() {
    }

    /** the one-time code WeChat hands the app when the user agrees to sign in */
    public static String code(String openid) {
        return issue(CODES, openid);
    }

    public static void register(LoopbackServer server) {
        server.handle("/sns/oauth2/access_token", r -> {
            if (!APP_ID.equals(r.params.get("appid")) || !SECRET.equals(r.params.get("secret"))) {
                return error(40125, "invalid appsecret");
            }
            String openid = CODES.remove(String.valueOf(r.params.get("code")));
            return openid == null ? error(40029, "invalid code") : tokens(openid, issue(REFRESH_TOKENS, openid));
        });
        server.handle("/sns/oauth2/refresh_token", r -> {
            String token = String.valueOf(r.params.get("refresh_token"));
            String openid = APP_ID.equals(r.params.get("appid")) ? REFRESH_TOKENS.get(token) : null;
            return openid == null ? error(40030, "invalid refresh_token") : tokens(openid, token);
        });
    }

    private static String issue(Map<String, String> map, String openid) {
        String value = UUID.randomUUID().toString().replace("-", "");
        map.put(value, openid);
        return value;
    }

    private static String tokens(String openid, String refreshToken) {
        return "{\"access_token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\",\"expires_in\":7200,\"refresh_token\":\""
                + refreshToken + "\",\"openid\":\"" + openid + "\",\"scope\":\"snsapi_userinfo\"}";
    }

    private static String error(int code, String msg) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + msg + "\"}";
    }
}

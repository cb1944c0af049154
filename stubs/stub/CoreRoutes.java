// Stands in for the WA server's start-up endpoints (online parameters, first launch, crash report,
// invites) and the WA track server (/track/v3.do). Checks each osign with the app key of the manifest.
package stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public final class CoreRoutes {
    public static final String APP_KEY = "ddtank_cn_key";
    public static final String CPS_URL = "http://127.0.0.1:18089/download/ddtank.apk";
    public static final String PRIVACY_URL = "http://127.0.0.1:18089/privacy.html";

    private CoreRoutes() {
    }

    public static void register(LoopbackServer server) {
        server.handle("/v2/config/client.do", r -> signed(r, online("{\"code\":200,\"msg\":\"ok\",\"cpsDownloadUrl\":\"" + CPS_URL
                        + "\",\"privacyUrl\":\"" + PRIVACY_URL + "\",\"privacyUpdateTime\":\"2024-01-01\",\"isTestDevice\":0,\"userCenterStatus\":1}"),
                "appId", "+", "clientId", "os", "sdkVer", "sdkType", "runPlatform", "cpsChannel", "publishChannel"));
        server.handle("/v2/event/install/first_launch.do", r -> signed(r, ok(),
                "sdkId", "sdkVer", "sdkType", "os", "osVersion", "runPlatform", "systemVersion", "clientId", "appId", "+",
                "appVersion", "deeplinkType", "deeplink", "language", "carrier", "wifi", "imei", "mac", "idfa", "idfv",
                "adsId", "androidId", "deviceName", "deviceType", "model", "cpsChannel?", "publishChannel", "extInfo"));
        server.handle("/v1/crash_report.do", r -> signed(r, "{\"code\":200,\"message\":\"ok\",\"msg\":\"ok\"}",
                "sdkId", "sdkVer", "patchId", "patchVer", "os", "osVersion", "mobileModel", "packageId", "packageVerName",
                "packageVerCode", "clientId", "appId", "+", "userId", "crashTimestamp"));
        server.handle("/v2/create_invite.do", r -> signed(r, ok(), "appId", "+", "sdkVer", "clientId", "userId",
                "serverId", "gameUserId", "requestId", "inviteeIds", "platform"));
        server.handle("/v2/invite_install.do", r -> signed(r, ok(), "appId", "+", "sdkVer", "clientId", "inviteeUserId",
                "inviteeServerId", "inviteeGameUserId", "accessToken", "inviteIds", "platform"));
        server.handle("/v2/invite_reward.do", r -> signed(r, ok(), "appId", "+", "sdkVer", "clientId", "inviteeUserId",
                "inviteeServerId", "inviteeGameUserId", "eventName", "platform"));
        // the track server takes any event posted as JSON
        server.handle("/track/v3.do", r -> new org.json.JSONObject(new String(r.body, StandardCharsets.UTF_8)).has("event")
                ? "{}" : fail(r));
    }

    /** online parameters a test sets (loginRna, autoGuestLogin, ...), added to the client config */
    public static final Map<String, Object> ONLINE = new java.util.concurrent.ConcurrentHashMap<>();

    private static String online(String config) throws Exception {
        org.json.JSONObject json = new org.json.JSONObject(config);
        for (Map.Entry<String, Object> e : ONLINE.entrySet()) json.put(e.getKey(), e.getValue());
        return json.toString();
    }

    private static String ok() {
        return "{\"code\":200,\"msg\":\"ok\"}";
    }

    private static String fail(LoopbackServer.Request r) {
        r.status = 400;
        return "{\"errmsg\":\"bad event\"}";
    }

    /** fields in sign order; "+" is the app key, a trailing "?" marks a field signed only when sent */
    private static String signed(LoopbackServer.Request r, String reply, String... fields) throws Exception {
        return signs(r.params, fields) ? reply : "{\"code\":4003,\"msg\":\"sign error\",\"message\":\"sign error\"}";
    }

    /** whether the request's osign is the md5 of the fields in sign order ("+" the app key, "name?" only when sent) */
    static boolean signs(Map<String, String> p, String... fields) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            if (f.equals("+")) sb.append(APP_KEY);
            else if (!f.endsWith("?")) sb.append(p.get(f));
            else if (p.containsKey(f = f.substring(0, f.length() - 1))) sb.append(p.get(f));
        }
        return md5(sb.toString()).equals(p.get("osign"));
    }

    static String md5(String s) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }
}

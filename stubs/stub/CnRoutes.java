// Stands in for the WA server's China account endpoints: SMS codes, phone sign-in, password reset, mobile binding,
// token sign-in and the real-name check. A phone account is a UserRoutes user bound to "WINGA" with its mobile.
// Checks each osign with the app key of the manifest.
package stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class CnRoutes {
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Random random = new Random();

    private CnRoutes() {
    }

    /** the last code sent to this mobile */
    public static synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    /** a phone account the server holds, with its password */
    public static synchronized UserRoutes.User phoneUser(String mobile, String password) throws Exception {
        passwords.put(mobile, CoreRoutes.md5(password));
        return phoneUser(mobile);
    }

    /** a new phone account still has to pass the real-name check */
    private static UserRoutes.User phoneUser(String mobile) {
        UserRoutes.User user = UserRoutes.newUser("WINGA", mobile);
        user.realNameStatus = 1;
        return user;
    }

    public static void register(LoopbackServer server) {
        server.handle("/v3/send_validate_code.do", r -> signed(r, CnRoutes::sendCode, "appId", "+", "sdkVer",
                "clientId", "mobile", "sendType", "runPlatform", "gamePlatform"));
        server.handle("/v4/sign_in.do", r -> signed(r, CnRoutes::signIn, "appId", "+", "sdkVer", "clientId",
                "userName", "password?", "validateCode?", "bindType", "runPlatform", "gamePlatform"));
        server.handle("/v2/validate_code.do", r -> signed(r, p -> codeOk(p) ? reply(200, "ok") : reply(4034, "code error"),
                "appId", "+", "sdkVer", "runPlatform", "gamePlatform", "clientId", "mobile", "validateCode", "sendType"));
        server.handle("/v4/bind_wa_account.do", r -> signed(r, CnRoutes::bindMobile, "appId", "+", "sdkVer", "clientId",
                "runPlatform", "gamePlatform", "userName", "mobile", "password?", "sendType", "bindType", "validateCode",
                "userId", "platform"));
        server.handle("/v2/fast_sign_in.do", r -> signed(r, CnRoutes::fastSignIn, "appId", "+", "sdkVer", "clientId",
                "ghwToken"));
        server.handle("/v2/real_name_authentication.do", r -> signed(r, CnRoutes::realName, "appId", "+", "sdkVer",
                "clientId", "platform", "ghwToken", "realName", "idCard"));
    }

    private interface Answer {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    private static synchronized JSONObject sendCode(Map<String, String> p) throws Exception {
        if (!p.get("mobile").matches("1\\d{10}")) return reply(4030, "mobile invalid");
        codes.put(p.get("mobile"), String.valueOf(100000 + random.nextInt(900000)));
        return reply(200, "ok");
    }

    private static boolean codeOk(Map<String, String> p) {
        return p.get("validateCode").equals(code(p.get("mobile")));
    }

    /** by code (a new mobile gets a new user) or by password */
    private static synchronized JSONObject signIn(Map<String, String> p) throws Exception {
        String mobile = p.get("userName");
        UserRoutes.User user = UserRoutes.boundUser("WINGA", mobile);
        if (p.containsKey("validateCode")) {
            if (!p.get("validateCode").equals(codes.remove(mobile))) return reply(4034, "code error");
            if (user == null) user = phoneUser(mobile);
        } else if (user == null || !p.get("password").equals(passwords.get(mobile))) {
            return reply(4036, "user name or password error");
        }
        return login(user);
    }

    /** sendType 1 resets the mobile's password and signs in; otherwise binds the mobile to the user */
    private static synchronized JSONObject bindMobile(Map<String, String> p) throws Exception {
        String mobile = p.get("mobile");
        if (!codeOk(p)) return reply(4034, "code error");
        UserRoutes.User owner = UserRoutes.boundUser("WINGA", mobile);
        if ("1".equals(p.get("sendType"))) {
            if (owner == null) return reply(4032, "mobile not registered");
            codes.remove(mobile);
            passwords.put(mobile, p.get("password"));
            return login(owner);
        }
        UserRoutes.User user = UserRoutes.user(p.get("userId"));
        if (user == null) return reply(4014, "token invalid");
        if (owner != null && owner != user) return reply(4031, "mobile registered");
        codes.remove(mobile);
        user.bound.put("WINGA", mobile);
        if (p.containsKey("password")) passwords.put(mobile, p.get("password"));
        return reply(200, "ok");
    }

    private static synchronized JSONObject fastSignIn(Map<String, String> p) throws Exception {
        UserRoutes.User user = UserRoutes.tokenUser(p.get("ghwToken"));
        return user == null ? reply(4014, "token invalid") : login(user);
    }

    private static synchronized JSONObject realName(Map<String, String> p) throws Exception {
        UserRoutes.User user = UserRoutes.tokenUser(p.get("ghwToken"));
        if (user == null) return reply(4014, "token invalid");
        String id = p.get("idCard");
        if (!idCardValid(id)) return reply(4070, "id card invalid");
        user.realNameStatus = 0;
        user.age = java.time.Year.now().getValue() - Integer.parseInt(id.substring(6, 10));
        return reply(200, "ok").put("userRealNameStatus", 0).put("age", user.age);
    }

    /** GB 11643: 17 digits and a check character */
    private static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static JSONObject login(UserRoutes.User user) throws Exception {
        return reply(200, "ok").put("userId", user.id).put("token", UserRoutes.newToken(user))
                .put("isBindMobile", user.bound.containsKey("WINGA") ? 1 : 0).put("isFirstLogin", 0)
                .put("userRealNameStatus", user.realNameStatus).put("age", user.age);
    }

    private static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** answers when the osign holds (CoreRoutes.signs) */
    private static String signed(LoopbackServer.Request r, Answer answer, String... fields) throws Exception {
        return (CoreRoutes.signs(r.params, fields) ? answer.answer(r.params) : reply(4003, "sign error")).toString();
    }
}

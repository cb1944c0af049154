// Stands in for the WA billing server: products, orders, purchase reports, paid-order list, purchase logs and the
// web pay page. It never takes a payment: every order stays unpaid unless a test calls markPaid.
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayRoutes {
    public static final String BASE = "http://127.0.0.1:" + LoopbackServer.PORT;
    /** product id, name, amount in micros (CNY), game coins */
    static final String[][] PRODUCTS = {{"ddt_60", "60点券", "6000000", "60"}, {"ddt_300", "300点券", "30000000", "300"}};
    /** id, name, method (1 app, 2 web), status: GOOGLE is not configured here, UNIONPAY is switched off */
    static final String[][] CHANNELS = {{"1", "WECHAT", "1", "1"}, {"2", "ALIPAY", "2", "1"}, {"3", "GOOGLE", "1", "1"},
            {"4", "UNIONPAY", "2", "0"}};

    static final class Order {
        final String id, userId, channel;
        final String[] product;
        volatile boolean paid, acknowledged;

        Order(String id, String userId, String channel, String[] product) {
            this.id = id;
            this.userId = userId;
            this.channel = channel;
            this.product = product;
        }
    }

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    private PayRoutes() {
    }

    /** the billing side took the payment of this order */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    public static void register(LoopbackServer server) {
        server.handle("/v6/pay/products.do", r -> signed(r, "sdkVer", "sdkType", "clientId", "appId", "os", "runPlatform",
                "gamePlatform", "publishChannel", "page", "pageSize", "+") ? products() : signError());
        server.handle("/v6/pay/create_order.do", r -> signed(r, "appId", "+", "channel", "clientId", "currencyCode",
                "extInfo", "orderAmountMicros", "productId", "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform",
                "serverId", "gameUserId", "nickName", "puserName", "userId", "cpsChannel?", "publishChannel",
                "collectionInfo", "sdkExtInfo") ? createOrder(r) : signError());
        server.handle("/v3/pay/pay_result.do", r -> !signed(r, "appId", "+", "channel", "channelPayType", "clientId",
                "orderId", "extVerifyInfo", "payAmountMicros", "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform",
                "serverId", "gameUserId", "status", "trxId", "trxToken", "userId") ? signError()
                : "{\"code\":200,\"msg\":\"ok\",\"status\":" + (paid(r.params.get("orderId")) ? 1 : 2) + "}");
        server.handle("/v2/pay/order_list.do", r -> signed(r, "appId", "+", "clientId", "sdkVer", "queryType", "userId")
                ? orderList(r.params.get("userId")) : signError());
        server.handle("/v2/pay/clt_status_done.do", r -> {
            if (!signed(r, "appId", "+", "clientId", "sdkVer", "orderIds", "userId")) return signError();
            for (String id : r.params.get("orderIds").split(",")) ORDERS.get(id).acknowledged = true;
            return "{\"code\":200,\"msg\":\"ok\"}";
        });
        server.handle("/v1/client_purchase_log.do", r -> signed(r, "sdkVer", "os", "clientId", "appId", "+", "userId",
                "timestamp", "logInfo") ? "{\"code\":200,\"message\":\"ok\"}" : signError());
        server.handle("/v5/pay/do_pay.do", PayRoutes::doPay);
        // the billing side's return: the result page the web pay screen watches for
        server.handle("/v5/pay/return.do", r -> page(BASE + (paid(r.params.get("orderId")) ? "/v5/pay/success.do?orderId="
                : "/v5/pay/failure.do?orderId=") + r.params.get("orderId")));
        server.handle("/v5/pay/success.do", r -> page(null));
        server.handle("/v5/pay/failure.do", r -> page(null));
    }

    private static boolean paid(String orderId) {
        Order order = ORDERS.get(orderId);
        return order != null && order.paid;
    }

    private static String products() throws Exception {
        JSONArray list = new JSONArray();
        for (String[] p : PRODUCTS) {
            JSONArray channels = new JSONArray();
            for (String[] c : CHANNELS) {
                channels.put(new JSONObject().put("id", Integer.parseInt(c[0])).put("name", c[1])
                        .put("method", Integer.parseInt(c[2])).put("status", Integer.parseInt(c[3])).put("logoUrl", "")
                        .put("channelProductId", c[1].toLowerCase() + "_" + p[0]));
            }
            list.put(new JSONObject().put("productId", p[0]).put("productName", p[1]).put("productDesc", p[1])
                    .put("gameCurrencyAmount", Integer.parseInt(p[3])).put("payChannel", channels));
        }
        return new JSONObject().put("code", 200).put("msg", "ok").put("productList", list).toString();
    }

    private static String[] product(String id) {
        for (String[] p : PRODUCTS) if (p[0].equals(id)) return p;
        return null;
    }

    private static Order newOrder(LoopbackServer.Request r) {
        String[] product = product(r.params.get("productId"));
        if (product == null) return null;
        Order order = new Order("o" + (ORDERS.size() + 1), r.params.get("userId"), r.params.get("channel"), product);
        ORDERS.put(order.id, order);
        return order;
    }

    private static String createOrder(LoopbackServer.Request r) throws Exception {
        Order o = newOrder(r);
        if (o == null) return "{\"code\":4004,\"msg\":\"no such product\"}";
        // the channel's own pay parameters (WeChat's PayReq fields)
        JSONObject ext = new JSONObject().put("appid", "wx_ddtank").put("mch_id", "1900000109").put("prepay_id", "wx" + o.id)
                .put("noncestr", o.id).put("package", "Sign=WXPay").put("sign", "stub").put("timestamp", 1700000000L);
        return new JSONObject().put("code", 200).put("msg", "ok").put("orderId", o.id).put("productName", o.product[1])
                .put("defaultCurrency", "CNY").put("defaultAmountMicro", Long.parseLong(o.product[2]))
                .put("virtualCurrency", "点券").put("virtualCoinAmount", Integer.parseInt(o.product[3]))
                .put("extInfo", ext.toString()).toString();
    }

    private static String orderList(String userId) throws Exception {
        JSONArray list = new JSONArray();
        for (Order o : ORDERS.values()) {
            if (o.paid && !o.acknowledged && o.userId.equals(userId)) {
                list.put(new JSONObject().put("orderId", o.id).put("productName", o.product[1])
                        .put("defaultAmountMicros", Long.parseLong(o.product[2])).put("defaultCurrency", "CNY")
                        .put("channel", o.channel).put("gameAmount", Integer.parseInt(o.product[3])).put("gameCurrency", "点券"));
            }
        }
        return new JSONObject().put("code", 200).put("msg", "ok").put("orderIdList", list).toString();
    }

    /** the cashier page: a new order, handed on to the billing side's return */
    private static String doPay(LoopbackServer.Request r) throws Exception {
        r.contentType = "text/html;charset=utf-8";
        Map<String, String> p = r.params;
        // empty values are not sent; collectionInfo comes encoded once more by the client
        for (String f : new String[]{"extInfo", "serverId", "gameUserId", "nickName", "puserName"}) p.putIfAbsent(f, "");
        p.put("collectionInfo", URLDecoder.decode(p.getOrDefault("collectionInfo", ""), StandardCharsets.UTF_8));
        if (!signed(r, "appId", "+", "channel", "clientId", "extInfo", "productId", "sdkVer", "sdkType", "os",
                "runPlatform", "gamePlatform", "serverId", "gameUserId", "nickName", "puserName", "userId", "cpsChannel?",
                "publishChannel", "collectionInfo", "extra?")) {
            return "<html><body>sign error</body></html>";
        }
        Order o = newOrder(r);
        return o == null ? "<html><body>no such product</body></html>" : page(BASE + "/v5/pay/return.do?orderId=" + o.id);
    }

    private static String page(String next) {
        return "<html><head>" + (next == null ? "" : "<meta http-equiv=\"refresh\" content=\"0;url=" + next + "\">")
                + "</head><body></body></html>";
    }

    private static String signError() {
        return "{\"code\":4003,\"msg\":\"sign error\",\"message\":\"sign error\"}";
    }

    private static boolean signed(LoopbackServer.Request r, String... fields) throws Exception {
        return CoreRoutes.signs(r.params, fields);
    }
}

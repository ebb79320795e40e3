/*
 * Stand-in for the channel (FX) server at sdk-api.example/fxsdk/: channel configurations, bound
 * channel users, real-name records, orders, role uploads and behaviour reports, all kept in memory.
 * Replies have the shapes ChannelHttpUtils parses: {"code":200,"msg":..,"data":..}, or an error code.
 */
package stub.server;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ChannelServer {

    public static final String HOST = "sdk-api.example";

    /** A channel as the operator set it up for one FX id. */
    public static final class Channel {
        final String appId;
        final JSONObject config;

        Channel(String appId, JSONObject config) {
            this.appId = appId;
            this.config = config;
        }
    }

    /** A game account bound to a channel. */
    public static final class ChannelUser {
        public final String openId;
        public final String userId;
        public final String nickName;
        public final String token;
        public String pi = "";
        public String age = "0";
        public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();

        ChannelUser(String openId, String userId, String nickName) {
            this.openId = openId;
            this.userId = userId;
            this.nickName = nickName;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    private static final Map<String, Channel> CHANNELS = new ConcurrentHashMap<>();
    /** Bound users by "fxId/userId". */
    private static final Map<String, ChannelUser> USERS = new ConcurrentHashMap<>();
    /** Real names by certified ID number: an ID number belongs to the name first certified with it. */
    private static final Map<String, String> IDENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> BEHAVIOUR = new ConcurrentHashMap<>();
    private static final AtomicLong TRADE_NO = new AtomicLong(System.currentTimeMillis());

    private ChannelServer() {
    }

    /** Sets up the channel that {@code fx_get_info.asp} gives for this FX id. */
    public static void addChannel(int fxId, int appId, int channelId, int channelAppId, String channelAppKey,
                                  boolean fcm, boolean privacyProtect) {
        JSONObject config = new JSONObject();
        try {
            config.put("channel_appid", String.valueOf(channelAppId));
            config.put("channel_appkey", channelAppKey);
            config.put("channel_param", "");
            config.put("channel_param1", "");
            config.put("channel_id", channelId);
            config.put("direction", 0);
            config.put("fcm", fcm ? 1 : 0);
            config.put("privacyProtect", privacyProtect ? 1 : 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CHANNELS.put(String.valueOf(fxId), new Channel(String.valueOf(appId), config));
    }

    public static ChannelUser user(String fxId, String userId) {
        return USERS.get(fxId + "/" + userId);
    }

    public static JSONObject order(String tradeNo) {
        return ORDERS.get(tradeNo);
    }

    /** How many behaviour reports of type bt ("0" leave, "1" enter) came for this open id. */
    public static int behaviourReports(String openId, String bt) {
        return BEHAVIOUR.getOrDefault(openId + "/" + bt, 0);
    }

    static void install() {
        StubServer.route(HOST, "/fxsdk/fx_get_info.asp", r -> {
            Channel channel = CHANNELS.get(String.valueOf(r.param("id")));
            if (channel == null || !channel.appId.equals(r.param("appId")) || empty(r.param("sign"))) {
                return fail(100, "渠道不存在");
            }
            return ok(channel.config);
        });
        StubServer.route(HOST, "/fxsdk/18130/fx_bind_openid.asp", r -> {
            String fxId = r.param("fxId");
            if (!CHANNELS.containsKey(String.valueOf(fxId)) || empty(r.param("userId"))) {
                return fail(101, "绑定失败");
            }
            ChannelUser user = USERS.computeIfAbsent(fxId + "/" + r.param("userId"),
                    k -> new ChannelUser("fx" + fxId + "_" + r.param("userId"), r.param("userId"), r.param("nickName")));
            return ok(userJson(user));
        });
        StubServer.route(HOST, "/fxsdk/18130/fx_switch_account.asp", r -> {
            String fxId = r.param("fxId");
            if (user(fxId, r.param("oldUserId")) == null || empty(r.param("newUserId"))) {
                return fail(102, "切换失败");
            }
            ChannelUser user = USERS.computeIfAbsent(fxId + "/" + r.param("newUserId"),
                    k -> new ChannelUser("fx" + fxId + "_" + r.param("newUserId"), r.param("newUserId"), r.param("newUserName")));
            return ok(userJson(user));
        });
        StubServer.route(HOST, "/fxsdk/fx_cert_account.asp", r -> {
            ChannelUser user = byToken(r.param("token"));
            String card = String.valueOf(r.param("cardID"));
            if (user == null || empty(r.param("realName")) || !card.matches("\\d{17}[\\dXx]")) {
                return fail(104, "认证失败");
            }
            if (!IDENTITIES.computeIfAbsent(card.toUpperCase(), k -> r.param("realName")).equals(r.param("realName"))) {
                return fail(104, "姓名与身份证号不符");
            }
            user.age = String.valueOf(Period.between(LocalDate.parse(card.substring(6, 14),
                    DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears());
            user.pi = "pi" + Integer.toHexString(card.toUpperCase().hashCode());
            return ok(user.pi);
        });
        StubServer.route(HOST, "/fxsdk/18130/fx_order_bill.asp", r -> {
            ChannelUser user = user(r.param("fxId"), r.param("userId"));
            if (user == null || !user.openId.equals(r.param("openId")) || empty(r.param("money"))) {
                return fail(103, "下单失败");
            }
            JSONObject order = new JSONObject();
            order.put("props_name", r.param("goods"));
            order.put("server_id", r.param("sid"));
            order.put("amount", r.param("money"));
            order.put("trade_no", String.valueOf(TRADE_NO.incrementAndGet()));
            order.put("role_id", r.param("roleId"));
            order.put("role_name", r.param("roleName"));
            order.put("channelExt", r.param("cp_trade_no"));
            ORDERS.put(order.getString("trade_no"), order);
            return ok(order);
        });
        StubServer.route(HOST, "/fxsdk/18130/fx_upload_role.asp", r -> {
            ChannelUser user = byOpenId(r.param("openId"));
            if (user == null || empty(r.param("roleID"))) {
                return fail(105, "角色上报失败");
            }
            JSONObject role = new JSONObject();
            role.put("roleId", r.param("roleID"));
            role.put("roleName", r.param("roleName"));
            role.put("roleLevel", r.param("roleLevel"));
            role.put("roleServer", r.param("roleServer"));
            role.put("roleMoney", r.param("roleMoney"));
            role.put("fightValue", r.param("fightValue"));
            role.put("userId", r.param("userId"));
            user.roles.put(r.param("roleID"), role);
            return ok(role);
        });
        StubServer.route(HOST, "/fxsdk/fx_behavior_report.asp", r -> {
            if (empty(r.param("openid")) || empty(r.param("bt"))) {
                return fail(106, "上报失败");
            }
            BEHAVIOUR.merge(r.param("openid") + "/" + r.param("bt"), 1, Integer::sum);
            return ok("ok");
        });
    }

    private static ChannelUser byToken(String token) {
        return USERS.values().stream().filter(u -> u.token.equals(token)).findFirst().orElse(null);
    }

    private static ChannelUser byOpenId(String openId) {
        return USERS.values().stream().filter(u -> u.openId.equals(openId)).findFirst().orElse(null);
    }

    private static JSONObject userJson(ChannelUser user) throws Exception {
        JSONObject data = new JSONObject();
        data.put("openId", user.openId);
        data.put("userId", user.userId);
        data.put("nickName", String.valueOf(user.nickName));
        data.put("avatar", "");
        data.put("token", user.token);
        data.put("pi", user.pi);
        data.put("age", user.age);
        data.put("sessionId", UUID.randomUUID().toString());
        return data;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static StubServer.Reply ok(Object data) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("msg", "success");
        reply.put("data", data);
        return StubServer.Reply.json(reply.toString());
    }

    private static StubServer.Reply fail(int code, String msg) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return StubServer.Reply.json(reply.toString());
    }
}

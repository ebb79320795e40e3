/*
 * Stand-in for the sy servers: sy-api.example (QuickSDK login check, error reports, rewarded-ad
 * grants, file downloads) and sy-ipv6.example (the caller's address). Apps, users, ad grants,
 * reports and files are kept in memory. Replies have the SyResp shape {"ret":1,"msg":..,"content":..};
 * ret 0 is a refusal with its reason.
 */
package stub.server;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class SyServer {

    public static final String HOST = "sy-api.example";
    public static final String IPV6_HOST = "sy-ipv6.example";

    private static final Set<String> APPS = ConcurrentHashMap.newKeySet();
    /** sy user ids by "appKey/quickChannel/quickUid". */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private static final Set<String> BANNED = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000);
    private static final List<JSONObject> EXCEPTIONS = new CopyOnWriteArrayList<>();
    /** Ads granted by "day/appkey/userId/locationId". */
    private static final Map<String, Integer> AD_GRANTS = new ConcurrentHashMap<>();
    /** Users whose recharges reached the amount that skips ads. */
    private static final Set<String> RECHARGED = ConcurrentHashMap.newKeySet();
    private static volatile int adDailyLimit = 3;

    private SyServer() {
    }

    public static void install() {
        StubServer.route(HOST, "/third-service/quick/login-auth", SyServer::quickLoginAuth);
        StubServer.route(HOST, "/data/exception", SyServer::exception);
        StubServer.route(HOST, "/pangle/begin", SyServer::pangleBegin);
        StubServer.route(IPV6_HOST, "/noncore/ip", r -> ok(new JSONObject().put("ip", r.remote)));
    }

    /** Registers a game by its SY_APP_KEY. */
    public static void addApp(String appKey) {
        APPS.add(appKey);
    }

    /** Refuses the logins of this QuickSDK (channel) user from now on. */
    public static void ban(String quickUid) {
        BANNED.add(quickUid);
    }

    /** The sy user id given to this QuickSDK user, or null. */
    public static String userId(String appKey, String quickChannel, String quickUid) {
        return USERS.get(appKey + "/" + quickChannel + "/" + quickUid);
    }

    public static List<JSONObject> exceptions() {
        return EXCEPTIONS;
    }

    public static void setAdDailyLimit(int limit) {
        adDailyLimit = limit;
    }

    public static void setRechargeReached(String userId) {
        RECHARGED.add(userId);
    }

    /** Serves {@code content} at https://sy-api.example + path. */
    public static void putFile(String path, byte[] content) {
        StubServer.route(HOST, path, r -> new StubServer.Reply(200, "application/octet-stream", content));
    }

    private static StubServer.Reply quickLoginAuth(StubServer.Request r) throws Exception {
        JSONObject req = new JSONObject(r.body);
        String appKey = req.optString("appKey");
        String uid = req.optString("uid");
        if (!APPS.contains(appKey)) {
            return fail("appKey 无效");
        }
        if (req.optString("token").isEmpty() || uid.isEmpty()) {
            return fail("token 无效");
        }
        if (BANNED.contains(uid)) {
            return fail("账号已被封禁");
        }
        String syUid = USERS.computeIfAbsent(appKey + "/" + req.optString("quickChannel") + "/" + uid,
                k -> String.valueOf(NEXT_ID.incrementAndGet()));
        return ok(new JSONObject().put("uid", syUid));
    }

    private static StubServer.Reply exception(StubServer.Request r) throws Exception {
        EXCEPTIONS.add(new JSONObject(r.body));
        return ok(null);
    }

    private static StubServer.Reply pangleBegin(StubServer.Request r) throws Exception {
        JSONObject req = new JSONObject(r.body);
        String appKey = req.optString("appkey");
        String userId = req.optString("user_id");
        if (!APPS.contains(appKey)) {
            return fail("appkey 无效");
        }
        if (RECHARGED.contains(userId)) {
            return ok(new JSONObject().put("status", 3));
        }
        String key = LocalDate.now() + "/" + appKey + "/" + userId + "/" + req.optString("location_id");
        if (AD_GRANTS.getOrDefault(key, 0) >= adDailyLimit) {
            return ok(new JSONObject().put("status", 2));
        }
        AD_GRANTS.merge(key, 1, Integer::sum);
        return ok(new JSONObject().put("status", 1).put("order_sn", "AD" + NEXT_ID.incrementAndGet()));
    }

    private static StubServer.Reply ok(JSONObject content) throws Exception {
        JSONObject reply = new JSONObject().put("ret", 1).put("msg", "ok");
        if (content != null) {
            reply.put("content", content);
        }
        return StubServer.Reply.json(reply.toString());
    }

    private static StubServer.Reply fail(String msg) throws Exception {
        return StubServer.Reply.json(new JSONObject().put("ret", 0).put("msg", msg).toString());
    }
}

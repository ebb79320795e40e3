/*
 * Stand-in for the MitaTec portal servers at www.gamehub.example (sysdk/, api/) and report.gamehub.example:
 * games (record numbers, anti-addiction type, latest version), accounts with passwords and tokens, SMS codes,
 * real-name records, password-reset sessions, role records and reports, trial records per device id,
 * sub-accounts, system messages, pay orders (opened by the pay page at www.game-platform.example, unpaid) and
 * the games' APKs, all kept in memory. Replies have the shapes HttpUtils parses:
 * {"code":200,"msg":..,"data":..}, or an error code with its message (401: token not valid; 301: nothing new).
 * account.asp dispatches on its action; more actions go into ACTIONS.
 */
package stub.server;

import org.json.JSONObject;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PortalServer {

    public static final String HOST = "www.gamehub.example";
    public static final String REPORT_HOST = "report.gamehub.example";
    /** count.asp is called on this host (its reply is not parsed by URL). */
    public static final String COUNT_HOST = "www.sdk-portal.example";

    /** A game as the operator set it up. */
    public static final class Game {
        public final String appId;
        public String appBeiAnHao = "";
        public String gongAnBeiAnHao = "";
        public String fcmType = "1";
        /** The latest version offered by check_game_version.asp; 0 offers none. */
        public long versionCode;
        public String title = "", contents = "", apkUrl = "";
        public int force;
        public volatile int counts;
        /** The key the pay page checks signatures with; the APK download.asp serves; get_sys_msg's message. */
        public String appKey;
        public byte[] apk;
        public String msgTitle = "", msgContent = "";

        Game(String appId) {
            this.appId = appId;
        }
    }

    /** A portal account. */
    public static final class Account {
        public final String openId;
        public String userName;
        public String password;
        public String mobile = "";
        public String nickname;
        public String realName = "";
        public String cardId = "";
        public String pi = "";
        public String xhFather = "";
        public String accessToken;
        public String refreshToken;
        public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();

        Account(String userName, String password) {
            this.openId = "mt" + OPEN_ID.incrementAndGet();
            this.userName = userName;
            this.password = password;
            this.nickname = userName;
            newTokens();
        }

        void newTokens() {
            accessToken = UUID.randomUUID().toString().replace("-", "");
            refreshToken = UUID.randomUUID().toString().replace("-", "");
        }

        /** Sets the real-name record; the pi is derived from the ID number. */
        public void certify(String realName, String cardId) {
            this.realName = realName;
            this.cardId = cardId;
            this.pi = "pi" + Integer.toHexString(cardId.toUpperCase().hashCode());
        }

        /** The js: address the portal's QQ login page goes to once QQ has authorised this account. */
        public String qqLoginAddress() {
            return "js://login?openid=" + openId + "&username=" + userName + "&age=" + age() + "&nickname=" + nickname
                    + "&accessToken=" + accessToken + "&refreshToken=" + refreshToken + "&cardId=" + cardId + "&pi=" + pi;
        }

        public String age() {
            if (cardId.isEmpty()) {
                return "0";
            }
            LocalDate birth = LocalDate.parse(cardId.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            // the server's own date, whatever time zone the client is set to
            return String.valueOf(Period.between(birth, LocalDate.now(ZoneOffset.UTC)).getYears());
        }
    }

    private static final AtomicLong OPEN_ID = new AtomicLong(100000);
    private static final Random RANDOM = new Random();
    static final Map<String, Game> GAMES = new ConcurrentHashMap<>();
    /** Accounts by user name. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Password-reset sessions: session id -> user name. */
    static final Map<String, String> RESETS = new ConcurrentHashMap<>();
    /** Behaviour reports: "openId/bt" -> count. */
    static final Map<String, Integer> BEHAVIOUR = new ConcurrentHashMap<>();
    /** Trials: device id -> the trial account's user name. */
    static final Map<String, String> TRIALS = new ConcurrentHashMap<>();
    /** Pay orders by trade id. */
    static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** account.asp actions. */
    static final Map<String, StubServer.Route> ACTIONS = new ConcurrentHashMap<>();

    private PortalServer() {
    }

    /** Sets up a game (anti-addiction type "1") that offers no update. */
    public static Game addGame(int appId, String appBeiAnHao, String gongAnBeiAnHao) {
        Game game = new Game(String.valueOf(appId));
        game.appBeiAnHao = appBeiAnHao;
        game.gongAnBeiAnHao = gongAnBeiAnHao;
        GAMES.put(game.appId, game);
        return game;
    }

    public static Account register(String userName, String password) {
        Account account = new Account(userName, password);
        ACCOUNTS.put(userName, account);
        return account;
    }

    public static Account account(String userName) {
        return ACCOUNTS.get(userName);
    }

    /** The code the phone received last, as its owner reads it. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    public static JSONObject order(String tradeId) {
        return ORDERS.get(tradeId);
    }

    public static int behaviourReports(String openId, String bt) {
        return BEHAVIOUR.getOrDefault(openId + "/" + bt, 0);
    }

    static void install() {
        StubServer.route(HOST, "/sysdk/get_fcm.asp", r -> {
            Game game = GAMES.get(String.valueOf(r.param("appId")));
            if (game == null || empty(r.param("sign"))) {
                return fail(100, "游戏不存在");
            }
            JSONObject data = new JSONObject();
            data.put("appBeiAnHao", game.appBeiAnHao);
            data.put("gongAnBeiAnHao", game.gongAnBeiAnHao);
            data.put("fcmType", game.fcmType);
            return ok(data);
        });
        StubServer.route(HOST, "/sysdk/check_game_version.asp", r -> {
            Game game = GAMES.get(String.valueOf(r.param("appId")));
            if (game == null || game.versionCode <= Long.parseLong(r.param("versionCode"))) {
                return fail(301, "已是最新版本");
            }
            JSONObject data = new JSONObject();
            data.put("title", game.title);
            data.put("contents", game.contents);
            data.put("apkDownloadUrl", game.apkUrl);
            data.put("force", game.force);
            return ok(data);
        });
        StubServer.route(COUNT_HOST, "/sysdk/count.asp", r -> {
            Game game = GAMES.get(String.valueOf(r.param("appId")));
            if (game == null || empty(r.param("UdId"))) {
                return fail(100, "游戏不存在");
            }
            game.counts++;
            return ok("ok");
        });
        StubServer.Route sendCode = r -> {
            String phone = String.valueOf(r.param("phone"));
            if (!phone.matches("1[3-9]\\d{9}")) {
                return fail(110, "手机号格式错误");
            }
            SMS_CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok("ok");
        };
        StubServer.route(HOST, "/sysdk/send_reg_msg.asp", sendCode);
        StubServer.route("www.sdk-vendor.example", "/sysdk/send_reg_msg.asp", sendCode);
        StubServer.route(HOST, "/sysdk/find_pwd_by_phone.asp", r -> {
            Account account = ACCOUNTS.values().stream().filter(a -> a.mobile.equals(r.param("phone"))).findFirst().orElse(null);
            if (account == null || !codeMatches(r.param("phone"), r.param("code"))) {
                return fail(111, "验证码错误");
            }
            return ok(resetSession(account));
        });
        StubServer.route(HOST, "/sysdk/account.asp", r -> {
            StubServer.Route action = ACTIONS.get(String.valueOf(r.param("action")));
            return action == null ? fail(404, "未知操作") : action.handle(r);
        });
        ACTIONS.put("login", r -> {
            Account account = ACCOUNTS.get(String.valueOf(r.param("userId")));
            if (account == null || !account.password.equals(r.param("pwd"))) {
                return fail(101, "用户名或密码错误");
            }
            account.newTokens();
            return ok(userJson(account));
        });
        ACTIONS.put("info", r -> {
            Account account = byToken(r);
            return account == null ? fail(401, "登录已过期，请重新登录") : ok(userJson(account));
        });
        ACTIONS.put("register", r -> {
            String phone = String.valueOf(r.param("phone"));
            if (!codeMatches(phone, r.param("code"))) {
                return fail(111, "验证码错误");
            }
            if (ACCOUNTS.containsKey(phone) || empty(r.param("pwd"))) {
                return fail(112, "该手机号已注册");
            }
            Account account = register(phone, r.param("pwd"));
            account.mobile = phone;
            return ok(userJson(account));
        });
        ACTIONS.put("bind", r -> {
            Account account = byToken(r);
            String userId = String.valueOf(r.param("userId"));
            if (account == null) {
                return fail(401, "登录已过期，请重新登录");
            }
            if (!account.userName.endsWith("@st")) {
                return fail(117, "仅试玩账号可以绑定");
            }
            if (ACCOUNTS.containsKey(userId) || empty(r.param("pwd")) || !String.valueOf(r.param("cardId")).matches("\\d{17}[\\dXx]")) {
                return fail(113, "该用户名已被使用");
            }
            ACCOUNTS.remove(account.userName);
            account.userName = userId;
            account.nickname = userId;
            account.password = r.param("pwd");
            account.certify(r.param("realName"), r.param("cardId"));
            account.newTokens();
            ACCOUNTS.put(userId, account);
            return ok(userJson(account));
        });
        ACTIONS.put("certification", r -> {
            Account account = byToken(r);
            if (account == null) {
                return fail(401, "登录已过期，请重新登录");
            }
            if (empty(r.param("realName")) || !String.valueOf(r.param("cardId")).matches("\\d{17}[\\dXx]")) {
                return fail(114, "认证失败");
            }
            account.certify(r.param("realName"), r.param("cardId"));
            return ok(account.pi);
        });
        ACTIONS.put("verifyCard", r -> {
            Account account = ACCOUNTS.get(String.valueOf(r.param("userId")));
            if (account == null || account.cardId.isEmpty() || !account.cardId.equalsIgnoreCase(r.param("cardId"))) {
                return fail(115, "用户名与身份证号不匹配");
            }
            return ok(resetSession(account));
        });
        ACTIONS.put("modifyPwd", r -> {
            String userName = RESETS.get(String.valueOf(r.param("sessionId")));
            if (userName == null || !userName.equals(r.param("userId")) || empty(r.param("pwd"))) {
                return fail(116, "修改失败，请重新找回");
            }
            RESETS.remove(r.param("sessionId"));
            ACCOUNTS.get(userName).password = r.param("pwd");
            return ok("ok");
        });
        ACTIONS.put("phoneLogin", r -> {
            String phone = String.valueOf(r.param("phone"));
            if (!codeMatches(phone, r.param("code"))) {
                return fail(111, "验证码错误");
            }
            SMS_CODES.remove(phone);
            Account account = ACCOUNTS.values().stream().filter(a -> a.mobile.equals(phone)).findFirst().orElse(null);
            if (account == null) {
                account = register(phone, UUID.randomUUID().toString());
                account.mobile = phone;
            }
            account.newTokens();
            return ok(userJson(account));
        });
        ACTIONS.put("try", r -> {
            String device = r.param("UdID");
            if (empty(device) || !GAMES.containsKey(String.valueOf(r.param("gId")))) {
                return fail(118, "参数错误");
            }
            if (TRIALS.containsKey(device)) {
                return fail(119, "您的试玩时间已经结束，根据国家相关法规不能再次提供试玩服务！");
            }
            Account account = register("g" + r.param("gId") + "x" + (OPEN_ID.get() + 1) + "@st", UUID.randomUUID().toString());
            TRIALS.put(device, account.userName);
            return ok(userJson(account));
        });
        StubServer.route(HOST, "/sysdk/xh/personal.asp", r -> {
            Account account = byToken(r);
            return account == null || !account.userName.equals(r.param("userId")) ? fail(401, "登录已过期，请重新登录") : ok(subAccounts(account));
        });
        StubServer.route(HOST, "/sysdk/xh/pl_xh.asp", r -> {
            Account account = byToken(r);
            if (account == null) {
                return fail(401, "登录已过期，请重新登录");
            }
            int number = String.valueOf(r.param("xh_number")).matches("\\d{1,2}") ? Integer.parseInt(r.param("xh_number")) : 0;
            if (number < 1 || number > 10 || account.userName.endsWith("@st")) {
                return fail(131, "创建小号失败");
            }
            Account father = ACCOUNTS.get(family(account));
            father.xhFather = father.userName;
            int made = subs(father.userName).size();
            for (int i = 1; i <= number; i++) {
                Account sub = register(father.userName + "_" + (made + i), UUID.randomUUID().toString());
                sub.xhFather = father.userName;
                if (!father.cardId.isEmpty()) {
                    sub.certify(father.realName, father.cardId);
                }
            }
            return ok(subAccounts(account));
        });
        StubServer.route(HOST, "/sysdk/xh/change_account.asp", r -> {
            Account account = byToken(r);
            Account target = ACCOUNTS.get(String.valueOf(r.param("changedUserId")));
            if (account == null) {
                return fail(401, "登录已过期，请重新登录");
            }
            if (target == null || !family(target).equals(family(account))) {
                return fail(132, "无法切换到该账号");
            }
            target.newTokens();
            return ok(userJson(target));
        });
        StubServer.route(HOST, "/sysdk/get_sys_msg.asp", r -> {
            Game game = GAMES.get(String.valueOf(r.param("appid")));
            if (game == null || !ACCOUNTS.containsKey(String.valueOf(r.param("userid"))) || empty(r.param("sign"))) {
                return fail(100, "参数错误");
            }
            if (game.msgTitle.isEmpty()) {
                return fail(301, "暂无消息");
            }
            JSONObject data = new JSONObject();
            data.put("title", game.msgTitle);
            data.put("content", game.msgContent);
            return ok(data);
        });
        StubServer.route(HOST, "/apk/game.apk", r -> {
            Game game = GAMES.get(String.valueOf(r.param("appId")));
            return game == null || game.apk == null ? new StubServer.Reply(404, "text/plain", new byte[0])
                    : new StubServer.Reply(200, "application/vnd.android.package-archive", game.apk);
        });
        StubServer.route("www.game-platform.example", "/sysdk/sySdkPay.asp", r -> {
            Game game = GAMES.get(String.valueOf(r.param("appId")));
            Account account = byToken(r);
            Map<String, String> signed = new TreeMap<>(r.params);
            signed.keySet().removeAll(List.of("sign", "accessToken", "refreshToken"));
            StringBuilder text = new StringBuilder();
            signed.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            String page;
            if (game == null || account == null || !md5(text + "key=" + game.appKey).equals(r.param("sign"))) {
                page = "订单参数错误";
            } else if (account.userName.endsWith("@st")) {
                page = "试玩账号不能充值";
            } else {
                JSONObject order = new JSONObject(signed);
                order.put("openId", account.openId);
                order.put("paid", false);
                ORDERS.putIfAbsent(r.param("tradeId"), order);
                page = "订单 " + r.param("tradeId") + "：" + r.param("item") + " ￥" + r.param("price");
            }
            return new StubServer.Reply(200, "text/html; charset=utf-8",
                    ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        StubServer.route(HOST, "/api/userbehavior.asp", r -> {
            if (empty(r.param("openid")) || empty(r.param("bt"))) {
                return fail(120, "上报失败");
            }
            BEHAVIOUR.merge(r.param("openid") + "/" + r.param("bt"), 1, Integer::sum);
            return ok("ok");
        });
        StubServer.route(REPORT_HOST, "/uploadRole.php", r -> {
            Account account = byToken(r);
            if (account == null) {
                return fail(401, "登录已过期，请重新登录");
            }
            if (empty(r.param("roleId"))) {
                return fail(121, "角色上报失败");
            }
            JSONObject role = new JSONObject();
            for (String key : new String[]{"roleName", "roleId", "roleLevel", "roleServer", "roleMoney", "fightValue"}) {
                role.put(key, r.param(key));
            }
            account.roles.put(r.param("roleId"), role);
            return ok("ok");
        });
    }

    static Account byToken(StubServer.Request r) {
        return ACCOUNTS.values().stream().filter(a -> a.accessToken.equals(r.param("accessToken"))
                && a.refreshToken.equals(r.param("refreshToken"))).findFirst().orElse(null);
    }

    static String family(Account account) {
        return account.xhFather.isEmpty() ? account.userName : account.xhFather;
    }

    static List<Account> subs(String father) {
        List<Account> subs = new ArrayList<>();
        for (Account a : ACCOUNTS.values()) {
            if (father.equals(a.xhFather) && !father.equals(a.userName)) {
                subs.add(a);
            }
        }
        subs.sort((a, b) -> a.openId.compareTo(b.openId));
        return subs;
    }

    /** The reply of xh/personal.asp and xh/pl_xh.asp: the family's sub-accounts, its head and the current user. */
    private static JSONObject subAccounts(Account current) throws Exception {
        JSONArray list = new JSONArray();
        for (Account sub : subs(family(current))) {
            JSONObject row = new JSONObject();
            row.put("username", sub.nickname);
            row.put("userid", sub.userName);
            row.put("openid", sub.openId);
            list.put(row);
        }
        JSONObject data = new JSONObject();
        data.put("XHListData", list);
        data.put("xh_father", family(current));
        data.put("currentuser", current.userName);
        return data;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static boolean codeMatches(String phone, String code) {
        return code != null && code.equals(SMS_CODES.get(phone));
    }

    private static JSONObject resetSession(Account account) throws Exception {
        String session = UUID.randomUUID().toString();
        RESETS.put(session, account.userName);
        JSONObject data = new JSONObject();
        data.put("userId", account.userName);
        data.put("sessionId", session);
        return data;
    }

    static JSONObject userJson(Account account) throws Exception {
        JSONObject data = new JSONObject();
        data.put("openId", account.openId);
        data.put("userName", account.userName);
        data.put("nickname", account.nickname);
        data.put("mobile", account.mobile);
        data.put("sessionId", UUID.randomUUID().toString());
        data.put("accessToken", account.accessToken);
        data.put("refreshToken", account.refreshToken);
        data.put("realName", account.realName);
        data.put("cardId", account.cardId);
        data.put("age", account.age());
        data.put("myKeFuId", "");
        data.put("xhFather", account.xhFather);
        data.put("pi", account.pi);
        data.put("avatar", "");
        return data;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    static StubServer.Reply ok(Object data) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("msg", "success");
        reply.put("data", data);
        return StubServer.Reply.json(reply.toString());
    }

    static StubServer.Reply fail(int code, String msg) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return StubServer.Reply.json(reply.toString());
    }
}

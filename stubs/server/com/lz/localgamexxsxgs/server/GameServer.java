// Stand-in for the app's game server (UrlFianl's paths): users, tokens and records live in memory,
// the VIP offers come from vip_wares.json beside this file. Run from the project root:
// java stubs/server/com/lz/localgamexxsxgs/server/GameServer.java PORT [LATEST_VERSION]
package com.lz.localgamexxsxgs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_NOT_LOGIN = 2;
    private static final String WARES_FILE = "stubs/server/com/lz/localgamexxsxgs/server/vip_wares.json";
    private static final byte[] HEAD_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPIX3EHAAN9AfS0czVRAAAAAElFTkSuQmCC");

    // Logout is not among them: ending a session that is already gone (after deregistration) succeeds.
    private static final List<String> LOGIN_PATHS = Arrays.asList("/webservice/account/UserInfo.ashx",
            "/miniapp/com/vip/vip.ashx", "/miniapp/com/vip/pay/wx/createOrder.ashx",
            "/webservice/account/account.ashx");

    private final HttpServer mServer;
    private final List<Map<String, String>> mListWares = new ArrayList<>();
    // userid -> code, nickname, regtime
    private final Map<String, Map<String, String>> mUsers = new HashMap<>();
    // token -> userid
    private final Map<String, String> mTokens = new HashMap<>();
    private final List<Map<String, String>> mListStats = new ArrayList<>();
    private final List<Map<String, String>> mListFeedback = new ArrayList<>();
    private int mIntNextUserid = 10001;
    private int mIntNextOrder = 1;
    private String mStringLatestVersion = "0";

    private GameServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(WARES_FILE)), StandardCharsets.UTF_8);
        Matcher item = Pattern.compile("\\{([^}]*)\\}").matcher(text);
        while (item.find()) {
            Map<String, String> wares = new LinkedHashMap<>();
            Matcher pair = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(item.group(1));
            while (pair.find()) {
                wares.put(pair.group(1), pair.group(2));
            }
            mListWares.add(wares);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    // The value for the app's app.host setting.
    public String getOrigin() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void setLatestVersion(String version) {
        mStringLatestVersion = version;
    }

    public synchronized List<Map<String, String>> getStats() {
        return new ArrayList<>(mListStats);
    }

    public synchronized List<Map<String, String>> getFeedback() {
        return new ArrayList<>(mListFeedback);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(Integer.parseInt(args[0]));
        if (args.length > 1) {
            server.setLatestVersion(args[1]);
        }
        System.out.println("GameServer on " + server.getOrigin());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The app's URLs hold a double slash after the host: read the raw target, not the parsed path.
        String target = exchange.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        Map<String, String> p = parse(q < 0 ? "" : target.substring(q + 1));
        p.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String host = exchange.getRequestHeaders().getFirst("Host");
        boolean isGet = "GET".equals(exchange.getRequestMethod());
        String action = p.get("action");
        String userid = mTokens.get(p.get("token"));
        Map<String, String> user = userid == null ? null : mUsers.get(userid);
        String reply;
        if (path.startsWith("/head/")) {
            send(exchange, 200, "image/png", HEAD_PNG);
            return;
        } else if (path.startsWith("/download/")) {
            send(exchange, 200, "application/vnd.android.package-archive",
                    ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/miniapp/com/page/vip_fwxy.aspx")) {
            page(exchange, "会员服务协议", "<p>" + p.get("appname") + "会员服务由" + p.get("company")
                    + "提供。开通后在有效期内可使用全部VIP功能，到期后不自动续费。</p>");
            return;
        } else if (path.equals("/miniapp/com/feedback.ashx") && isGet) {
            page(exchange, "意见反馈", "<textarea id='c' rows='6' style='width:100%'></textarea>"
                    + "<p>联系方式 <input id='t'></p><button onclick=\"fetch(location.pathname,{method:'POST',"
                    + "headers:{'Content-Type':'application/x-www-form-urlencoded'},body:'content='"
                    + "+encodeURIComponent(c.value)+'&contact='+encodeURIComponent(t.value)})"
                    + ".then(function(){document.body.innerHTML='<p>感谢您的反馈</p>'})\">提交</button>");
            return;
        } else if (path.equals("/miniapp/com/feedback.ashx")) {
            if (isEmpty(p.get("content"))) {
                reply = fail(STATUS_FAIL, "请填写反馈内容");
            } else {
                mListFeedback.add(p);
                reply = ok();
            }
        } else if (path.equals("/webservice/game/tongji.ashx")) {
            mListStats.add(p);
            reply = ok();
        } else if (path.equals("/webservice/config/appConfig.ashx")) {
            reply = ok("shareinfo", q(enc("我在用" + p.get("appname") + "练数学，一起来挑战吧！")),
                    "show_pay_confirm", q("1"));
        } else if (path.equals("/webservice/base/VersionCheck.ashx")) {
            if (compareVersion(mStringLatestVersion, p.get("version")) > 0) {
                reply = ok("isupdate", q("1"), "version", q(mStringLatestVersion),
                        "content", q(enc("新版本" + mStringLatestVersion + "已发布，题目更丰富。")),
                        "downloadurl", q(enc("http://" + host + "/download/app-" + mStringLatestVersion + ".apk")));
            } else {
                reply = ok("isupdate", q("0"));
            }
        } else if (path.equals("/webservice/base/LoginWeChat.ashx")) {
            reply = login(p.get("code"));
        } else if (path.equals("/miniapp/com/vip/vip.ashx") && "getVipWares".equals(action)) {
            List<String> items = new ArrayList<>();
            for (Map<String, String> wares : mListWares) {
                List<String> kv = new ArrayList<>();
                for (Map.Entry<String, String> e : wares.entrySet()) {
                    kv.add(e.getKey());
                    kv.add(q(enc(e.getValue())));
                }
                items.add(obj(kv.toArray(new String[0])));
            }
            reply = ok("items", "[" + String.join(",", items) + "]");
        } else if (user == null && LOGIN_PATHS.contains(path)) {
            reply = fail(STATUS_NOT_LOGIN, "登录已失效，请重新登录");
        } else if (path.equals("/webservice/account/UserInfo.ashx")) {
            reply = ok("userid", q(userid), "nickname", q(enc(user.get("nickname"))),
                    "headurl", q(enc("http://" + host + "/head/" + userid + ".png")));
        } else if (path.equals("/miniapp/com/vip/vip.ashx") && "getUserVipInfo".equals(action)) {
            reply = ok("isvip", q("0"), "expire_date", q(""));
        } else if (path.equals("/miniapp/com/vip/pay/wx/createOrder.ashx")) {
            reply = createOrder(p.get("waresid"), userid);
        } else if (path.equals("/webservice/account/LoginOut.ashx")) {
            mTokens.remove(p.get("token"));
            reply = ok();
        } else if (path.equals("/webservice/account/account.ashx") && "getAccountInfo".equals(action)) {
            reply = ok("userid", q(userid), "nickname", q(enc(user.get("nickname"))),
                    "regtime", q(enc(user.get("regtime"))));
        } else if (path.equals("/webservice/account/account.ashx") && "zhuxiao".equals(action)) {
            mUsers.remove(userid);
            mTokens.values().removeIf(userid::equals);
            reply = ok();
        } else {
            send(exchange, 404, "text/plain", ("no such path or action: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    // The same code finds the same user; a new code makes a new one.
    private String login(String code) {
        if (isEmpty(code)) {
            return fail(STATUS_FAIL, "微信授权失败");
        }
        String userid = null;
        // Users are matched on the login code itself. WeChat codes work once, and fresh codes from
        // one WeChat account resolve to the same openid, so a fresh code from the same account
        // makes a new user here.
        for (Map.Entry<String, Map<String, String>> e : mUsers.entrySet()) {
            if (code.equals(e.getValue().get("code"))) {
                userid = e.getKey();
            }
        }
        if (userid == null) {
            userid = "" + mIntNextUserid++;
            Map<String, String> user = new HashMap<>();
            user.put("code", code);
            user.put("nickname", "微信用户" + userid);
            user.put("regtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            mUsers.put(userid, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, userid);
        return ok("userid", q(userid), "token", q(token));
    }

    private String createOrder(String waresid, String userid) {
        for (Map<String, String> wares : mListWares) {
            if (wares.get("waresid").equals(waresid)) {
                String orderid = userid + "-" + mIntNextOrder++;
                String prepayid = "wx" + System.currentTimeMillis() + orderid;
                String noncestr = UUID.randomUUID().toString().substring(0, 16);
                String timestamp = "" + System.currentTimeMillis() / 1000;
                // The sign is a hex String.hashCode of four fields. WeChat Pay expects a signature
                // made with the merchant key, so a real WeChat payment cannot complete with this
                // order data.
                String sign = Integer.toHexString((prepayid + noncestr + timestamp + wares.get("nprice")).hashCode());
                return ok("orderData", obj("appid", q("YOUR_WX_APP_ID"), "partnerid", q("stand-in"),
                        "prepayid", q(enc(prepayid)), "packagevalue", q(enc("Sign=WXPay")),
                        "noncestr", q(noncestr), "timestamp", q(timestamp), "sign", q(enc(sign)),
                        "orderid", q(orderid)));
            }
        }
        return fail(STATUS_FAIL, "商品不存在");
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = isEmpty(b) ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String ok(String... kv) {
        String body = obj(kv);
        return "{\"status\":0" + (kv.length > 0 ? "," + body.substring(1) : "}");
    }

    private static String fail(int status, String msg) {
        return obj("status", "" + status, "msg", q(enc(msg)));
    }

    // Pairs of key and JSON value.
    private static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(kv[i + 1]);
        }
        return sb.append('}').toString();
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void page(HttpExchange exchange, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

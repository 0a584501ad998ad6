/*
 * Stand-in for the SDK's backend: a small HTTPS server on loopback that answers the 26 endpoints the
 * client posts to ("/v1" + path, AES-encoded JSON body) with plain JSON {code, msg, data}, and serves
 * the few HTML pages whose URLs it hands out, and stand-in download files under /files/. Settings
 * come from init.json (system property "stub.init"); "{base}" in them stands for "https://" + the
 * request's Host header.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TopServer {
    private static final String AES_KEY = "TopCoreSdkKey_16";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** An error reply: code other than 200 and the msg the client shows. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpsServer server;
    private final JsonObject settings;
    private final Accounts accounts;
    private final PayStore pay;
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    private TopServer(int port) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.init", "stubs/server/init.json"))),
                StandardCharsets.UTF_8);
        settings = JsonParser.parseString(text).getAsJsonObject();
        accounts = new Accounts(settings);
        pay = new PayStore(settings);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static TopServer start(int port) throws Exception {
        TopServer s = new TopServer(port);
        s.server.start();
        System.out.println("TopServer listening on https://localhost:" + s.server.getAddress().getPort() + "/v1");
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** For test code: the last SMS code issued for a phone, or null. */
    public String lastSmsCode(String phone) {
        return accounts.lastSmsCode(phone);
    }

    /** For test code: the live settings (init.json); a test may change them between requests. */
    public JsonObject settings() {
        return settings;
    }

    /** For test code: the orders by ordernum; setting Order.paid is how a test marks one paid. */
    public Map<String, Order> orders() {
        return pay.orders();
    }

    /** For test code: the request bodies received so far on a route (e.g. "/user/heartBeat"), oldest first. */
    public synchronized List<JsonObject> received(String route) {
        List<JsonObject> list = received.get(route);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18443);
    }

    // ---- transport ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "https://" + (host != null ? host : "localhost:" + server.getAddress().getPort());
            if (path.startsWith("/page/")) {
                String html = Pages.page(path.substring(6), ex.getRequestURI().getRawQuery(), settings, pay.orders());
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8", html == null ? "Not found" : html, base);
                return;
            }
            if (path.startsWith("/files/")) {
                // downloads (update apk, DownloadAPK) and the popup ad image: stand-in bytes, a 1x1 PNG for .png
                byte[] b = path.endsWith(".png") ? Base64.getDecoder().decode(PNG)
                        : ("stand-in file " + path).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(b);
                }
                return;
            }
            if (!path.startsWith("/v1/") || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found", base);
                return;
            }
            JsonObject reply = new JsonObject();
            String route = path.substring(3);
            try {
                JsonObject req = decode(readAll(ex.getRequestBody()));
                System.out.println("[TopServer] " + route + " " + req);
                if (!received.containsKey(route)) {
                    received.put(route, new ArrayList<JsonObject>());
                }
                received.get(route).add(req);
                JsonElement data = api(route, req, base);
                reply.addProperty("code", 200);
                reply.addProperty("msg", "ok");
                reply.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (Fail f) {
                System.out.println("[TopServer] " + route + " -> " + f.code + " " + f.getMessage());
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
                reply.add("data", JsonNull.INSTANCE);
            }
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply), base);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "Server error", "");
        }
    }

    private JsonObject decode(String body) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String json = new String(c.doFinal(Base64.getMimeDecoder().decode(body.trim())), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail(10000, "请求数据无法解析");
        }
    }

    /** "{base}" in settings-derived text becomes the address the client used. */
    private static void send(HttpExchange ex, int status, String type, String text, String base) throws IOException {
        byte[] b = text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- endpoints ----

    private JsonElement api(String route, JsonObject req, String base) {
        switch (route) {
            case "/comm/init": {
                if (!settings.get("gameid").getAsString().equals(str(req, "gameid"))) {
                    throw new Fail(10014, "游戏不存在");
                }
                JsonObject d = settings.getAsJsonObject("init").deepCopy();
                if (!d.has("channelid")) {
                    d.addProperty("channelid", str(req, "packetid"));
                }
                return d;
            }
            case "/extra/behaviorPrint":
                return null;
            case "/pay/orderstatus":
                return orderStatus(str(req, "ordernum"));
            case "/user/collinfo":
                accounts.byOpenid(str(req, "openid"));
                return null;
            case "/user/heartBeat":
                return accounts.heartBeat(accounts.byOpenid(str(req, "openid")));
            case "/notice/popupMsg": {
                accounts.byToken(str(req, "token"), false);
                JsonElement p = settings.getAsJsonObject("popups").get(str(req, "popupType"));
                return p == null ? null : p.deepCopy();
            }
            case "/user/logintoken": {
                String token = str(req, "token");
                return accounts.userData(accounts.byToken(token, true), token, false);
            }
            case "/user/loginvisitor": {
                String device = str(req, "uuid").length() > 0 ? str(req, "uuid") : str(req, "oaid");
                return accounts.session(accounts.visitor(device), false);
            }
            case "/user/login":
                return accounts.session(accounts.login(str(req, "account"), str(req, "password")), false);
            case "/user/randomaccount": {
                JsonObject d = new JsonObject();
                d.addProperty("username", accounts.randomName());
                d.addProperty("password", accounts.randomPassword());
                return d;
            }
            case "/user/register": {
                boolean quick = "3".equals(str(req, "regtype"));
                return accounts.session(accounts.register(str(req, "account"), str(req, "password"), quick), true);
            }
            case "/user/loginphone": {
                boolean[] created = new boolean[1];
                Accounts.Account a = accounts.phoneLogin(str(req, "phone"), str(req, "code"), created);
                return accounts.session(a, created[0]);
            }
            case "/comm/validatecode": {
                String token = str(req, "token");
                accounts.sendCode(str(req, "phone"), str(req, "type"),
                        token.length() > 0 ? accounts.byToken(token, false) : null);
                return null;
            }
            case "/comm/checkcode": {
                JsonObject d = new JsonObject();
                d.addProperty("status", accounts.checkCode(str(req, "phone"), str(req, "type"), str(req, "code"), false) ? 1 : 0);
                return d;
            }
            case "/user/changepassword":
                accounts.changePassword(accounts.byToken(str(req, "token"), false), str(req, "password"), str(req, "newpassword"));
                return null;
            case "/user/resetpassword":
                accounts.resetPassword(str(req, "phone"), str(req, "code"), str(req, "password"));
                return null;
            case "/user/resetusername": {
                String token = str(req, "token");
                Accounts.Account a = accounts.byToken(token, false);
                accounts.rename(a, str(req, "account"), str(req, "newpassword"));
                return accounts.userData(a, token, false);
            }
            case "/user/authentication": {
                String token = str(req, "token");
                Accounts.Account a = accounts.byToken(token, false);
                accounts.authenticate(a, str(req, "realname"), str(req, "cardid"));
                return accounts.userData(a, token, false);
            }
            case "/user/bindphone": {
                String token = str(req, "token");
                Accounts.Account a = accounts.byToken(token, false);
                accounts.bindPhone(a, str(req, "phone"), str(req, "code"));
                return accounts.userData(a, token, false);
            }
            case "/user/resetbindphone": {
                String token = str(req, "token");
                Accounts.Account a = accounts.byToken(token, false);
                accounts.rebindPhone(a, str(req, "phone"), str(req, "code"), str(req, "newphone"), str(req, "newcode"));
                return accounts.userData(a, token, false);
            }
            case "/user/ucurl": {
                accounts.byToken(str(req, "token"), false);
                JsonObject d = new JsonObject();
                d.addProperty("url", base + "/page/usercenter");
                return d;
            }
            case "/pay/config":
                return pay.config(accounts.byToken(str(req, "token"), false));
            case "/game/voucherList":
                return pay.voucherList(accounts.byToken(str(req, "token"), false), cents(str(req, "money")));
            case "/pay/calculation": {
                Accounts.Account a = accounts.byToken(str(req, "token"), false);
                int money = cents(str(req, "money"));
                return pay.calculation(money, pay.discounts(a, money, str(req, "uservoucherid")));
            }
            case "/pay/dopay":
            case "/pay/simulate":
                return order(req, base, route.equals("/pay/simulate"));
            default:
                throw new Fail(10404, "未知接口 " + route);
        }
    }

    /** Creates an order after the real-name, minor and balance rules; it stays unpaid. */
    private JsonObject order(JsonObject req, String base, boolean simulated) {
        String token = str(req, "token");
        Accounts.Account a = token.length() > 0 ? accounts.byToken(token, false) : accounts.byOpenid(str(req, "openid"));
        int money = cents(str(req, "paybill"));
        if (a.birth == null && settings.getAsJsonObject("user").getAsJsonArray("auth").get(1)
                .getAsJsonObject().get("status").getAsInt() == 2) {
            throw new Fail(10009, "请先完成实名认证后再充值");
        }
        String voucher = "1".equals(str(req, "isusevoucher")) ? str(req, "vouchercode") : "";
        int[] off = pay.discounts(a, money, voucher);
        int amount = money - off[0] - off[1];
        accounts.checkMinorPay(a, amount, pay.paidThisMonth(a.openid, accounts.now()));
        int type = str(req, "type").matches("\\d+") ? Integer.parseInt(str(req, "type")) : 0;
        if (type == 118 && a.wallet < amount) {
            throw new Fail(10013, "T币余额不足");
        }
        Order o = pay.create(a.openid, str(req, "warename"), type, amount, simulated, accounts.now());
        JsonObject d = new JsonObject();
        d.addProperty("ordernum", o.ordernum);
        // The asked type's pay page: 105 HTML whose link opens Alipay, 103 the WeChat link itself
        // (the client hands it on at its page start), else the T-coin page that 118 polls for.
        d.addProperty("paytype", type);
        String params = type == 105 ? "<html><body><a href=\"alipays://platformapi/startapp?ordernum=" + o.ordernum
                + "\">打开支付宝付款</a></body></html>" : type == 103 ? "weixin://wap/pay?ordernum=" + o.ordernum
                : base + "/page/pay?ordernum=" + o.ordernum;
        try {
            d.addProperty("params", URLEncoder.encode(params, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        d.addProperty("payHost", "");
        d.addProperty("isplatformpay", 0);
        d.addProperty("mediumPaybackType", 2);
        d.addProperty("mediumPaybackAmount", amount);
        return d;
    }

    private JsonObject orderStatus(String ordernum) {
        Order o = pay.orders().get(ordernum);
        if (o == null) {
            throw new Fail(10012, "订单不存在");
        }
        JsonObject d = new JsonObject();
        // A paid order counts as delivered (2); payback type 2 has the client report the pay to analytics.
        d.addProperty("status", o.paid ? 2 : 0);
        d.addProperty("mediumPaybackType", 2);
        d.addProperty("mediumPaybackAmount", o.amount);
        return d;
    }

    private static int cents(String s) {
        if (!s.matches("\\d{1,9}") || Integer.parseInt(s) <= 0) {
            throw new Fail(10001, "金额错误");
        }
        return Integer.parseInt(s);
    }

    /** A request value as text ("" when absent); numbers come back as their digits. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}

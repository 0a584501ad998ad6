/*
 * Stand-in for the SDK's backend: accounts, tokens, SMS codes, real-name and anti-addiction rules,
 * all kept in memory. Rule values come from the "user" and "antiAddiction" parts of init.json.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class Accounts {
    private static final String NAME_RULE = "[A-Za-z0-9]{6,15}";
    private static final String PHONE_RULE = "1\\d{10}";
    private static final String LAW = "根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》,";
    private static final long CODE_TTL = 10 * 60 * 1000L;
    private static final long CODE_GAP = 60 * 1000L;

    static final class Account {
        String openid;
        String userid;
        String username;
        String password;
        String phone = "";
        LocalDate birth;
        String device;
        int resetflag;
        int wallet;
        long playedMillis;
        long periodStart;
        long lastBeat;
    }

    private static final class SmsCode {
        String code;
        long issued;
    }

    private final SecureRandom random = new SecureRandom();
    private final JsonObject settings;
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byOpenid = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, String> lastCode = Collections.synchronizedMap(new HashMap<String, String>());
    private int nextUserid = 10001;

    Accounts(JsonObject settings) {
        this.settings = settings;
    }

    /** Read on each use: tests replace the settings' parts between requests. */
    private JsonObject user() {
        return settings.getAsJsonObject("user");
    }

    private JsonObject rules() {
        return settings.getAsJsonObject("antiAddiction");
    }

    String lastSmsCode(String phone) {
        return lastCode.get(phone);
    }

    // ---- accounts ----

    String randomName() {
        String name;
        do {
            name = "tf" + (10000000 + random.nextInt(90000000));
        } while (byName.containsKey(name.toLowerCase()));
        return name;
    }

    String randomPassword() {
        String letters = "abcdefghjkmnpqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.append(1000 + random.nextInt(9000)).toString();
    }

    Account register(String name, String password, boolean quick) {
        if (!name.matches(NAME_RULE)) {
            throw new TopServer.Fail(10001, "账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
        }
        checkPassword(password);
        if (byName.containsKey(name.toLowerCase()) || phoneOwner(name) != null) {
            throw new TopServer.Fail(10005, "该账号已存在,请更换账号");
        }
        Account a = create(name, password);
        a.resetflag = quick ? 1 : 0;
        return a;
    }

    Account login(String account, String password) {
        Account a = byName.get(account.toLowerCase());
        if (a == null) {
            a = phoneOwner(account);
        }
        if (a == null) {
            throw new TopServer.Fail(10003, "账号不存在");
        }
        if (!a.password.equals(password)) {
            throw new TopServer.Fail(10002, "账号或密码错误");
        }
        checkMinorLogin(a);
        return a;
    }

    /** Token stays valid after later logins; auto-login relies on it. */
    Account byToken(String token, boolean forLogin) {
        Account a = byToken.get(token);
        if (a == null) {
            throw new TopServer.Fail(10004, "登录已失效,请重新登录");
        }
        if (forLogin) {
            checkMinorLogin(a);
        }
        return a;
    }

    Account byOpenid(String openid) {
        Account a = byOpenid.get(openid);
        if (a == null) {
            throw new TopServer.Fail(10004, "用户不存在,请重新登录");
        }
        return a;
    }

    Account visitor(String device) {
        for (Account a : byOpenid.values()) {
            if (device.length() > 0 && device.equals(a.device)) {
                checkMinorLogin(a);
                return a;
            }
        }
        Account a = create(randomName(), randomPassword());
        a.device = device;
        a.resetflag = 1;
        return a;
    }

    /** Phone login; the returned flag array's first item tells whether the account is new. */
    Account phoneLogin(String phone, String code, boolean[] created) {
        useCode(phone, "5", code);
        Account a = phoneOwner(phone);
        if (a == null) {
            a = create(randomName(), randomPassword());
            a.phone = phone;
            created[0] = true;
        } else {
            checkMinorLogin(a);
        }
        return a;
    }

    void changePassword(Account a, String old, String fresh) {
        if (!a.password.equals(old)) {
            throw new TopServer.Fail(10002, "原密码错误");
        }
        checkPassword(fresh);
        a.password = fresh;
    }

    void resetPassword(String phone, String code, String password) {
        checkPassword(password);
        Account a = phoneOwner(phone);
        if (a == null) {
            throw new TopServer.Fail(10003, "该手机号未绑定账号");
        }
        useCode(phone, "2", code);
        a.password = password;
    }

    void rename(Account a, String name, String password) {
        if (a.resetflag != 1) {
            throw new TopServer.Fail(10008, "该账号不能修改账号名");
        }
        if (!name.matches(NAME_RULE)) {
            throw new TopServer.Fail(10001, "账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
        }
        checkPassword(password);
        if (byName.containsKey(name.toLowerCase()) || phoneOwner(name) != null) {
            throw new TopServer.Fail(10005, "该账号已存在,请更换账号");
        }
        byName.remove(a.username.toLowerCase());
        a.username = name;
        a.password = password;
        a.resetflag = 0;
        byName.put(name.toLowerCase(), a);
    }

    void bindPhone(Account a, String phone, String code) {
        checkPhoneFree(a, phone);
        useCode(phone, "4", code);
        a.phone = phone;
    }

    void rebindPhone(Account a, String phone, String code, String newphone, String newcode) {
        if (a.phone.length() == 0 || !a.phone.equals(phone)) {
            throw new TopServer.Fail(10007, "原手机号与账号绑定的手机号不一致");
        }
        checkPhoneFree(a, newphone);
        checkCode(phone, "3", code, true);
        checkCode(newphone, "4", newcode, true);
        useCode(phone, "3", code);
        useCode(newphone, "4", newcode);
        a.phone = newphone;
    }

    /** Real-name: checks name and ID, and stores the birth date the age comes from. */
    void authenticate(Account a, String realname, String cardid) {
        if (a.birth != null) {
            throw new TopServer.Fail(10007, "该账号已完成实名认证");
        }
        if (!realname.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            throw new TopServer.Fail(10001, "请输入正确的真实姓名");
        }
        LocalDate birth = IdCard.birthDate(cardid, now().toLocalDate());
        if (birth == null) {
            throw new TopServer.Fail(10001, "身份证号码不正确,请重新输入");
        }
        a.birth = birth;
        checkMinorLogin(a);
    }

    // ---- SMS codes ----

    void sendCode(String phone, String type, Account tokenUser) {
        if (!phone.matches(PHONE_RULE)) {
            throw new TopServer.Fail(10001, "请输入正确的手机号");
        }
        Account owner = phoneOwner(phone);
        if ("2".equals(type) && owner == null) {
            throw new TopServer.Fail(10003, "该手机号未绑定账号");
        }
        if ("3".equals(type) && (tokenUser == null || !phone.equals(tokenUser.phone))) {
            throw new TopServer.Fail(10007, "该手机号不是账号绑定的手机号");
        }
        if ("4".equals(type)) {
            checkPhoneFree(tokenUser, phone);
        }
        if (!"2".equals(type) && !"3".equals(type) && !"4".equals(type) && !"5".equals(type)) {
            throw new TopServer.Fail(10001, "验证码类型错误");
        }
        String key = phone + "/" + type;
        SmsCode old = codes.get(key);
        long t = System.currentTimeMillis();
        if (old != null && t - old.issued < CODE_GAP) {
            throw new TopServer.Fail(10006, "验证码发送过于频繁,请稍后再试");
        }
        SmsCode c = new SmsCode();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.issued = t;
        codes.put(key, c);
        lastCode.put(phone, c.code);
        // No text message is sent here. The code is only printed to standard output and kept in
        // lastCode, where tests read it through lastSmsCode, whereas an SMS verification code
        // normally reaches the player only as a text message to that phone.
        System.out.println("SMS code for " + phone + ": " + c.code);
    }

    boolean checkCode(String phone, String type, String code, boolean strict) {
        SmsCode c = codes.get(phone + "/" + type);
        boolean ok = c != null && c.code.equals(code) && System.currentTimeMillis() - c.issued < CODE_TTL;
        if (!ok && strict) {
            throw new TopServer.Fail(10006, "验证码错误或已过期");
        }
        return ok;
    }

    private void useCode(String phone, String type, String code) {
        checkCode(phone, type, code, true);
        codes.remove(phone + "/" + type);
    }

    // ---- anti-addiction ----

    ZonedDateTime now() {
        return ZonedDateTime.now(ZoneId.of(rules().get("zone").getAsString()));
    }

    int age(Account a) {
        return a.birth == null ? user().get("unverifiedAge").getAsInt() : IdCard.age(a.birth, now().toLocalDate());
    }

    boolean minor(Account a) {
        return a.birth != null && IdCard.age(a.birth, now().toLocalDate()) < 18;
    }

    /** Minutes a minor may still play now; 0 outside the allowed days and hours. */
    private long minorMinutesLeft(ZonedDateTime t) {
        boolean day = false;
        for (JsonElement d : rules().getAsJsonArray("minorDays")) {
            day |= t.getDayOfWeek() == DayOfWeek.of(d.getAsInt());
        }
        for (JsonElement h : rules().getAsJsonArray("holidays")) {
            day |= t.toLocalDate().toString().equals(h.getAsString());
        }
        int minute = t.getHour() * 60 + t.getMinute();
        int start = rules().get("minorStart").getAsInt() * 60;
        int end = rules().get("minorEnd").getAsInt() * 60;
        return day && minute >= start && minute < end ? end - minute : 0;
    }

    private void checkMinorLogin(Account a) {
        if (minor(a) && minorMinutesLeft(now()) == 0) {
            throw new TopServer.Fail(10010, "【防沉迷】亲爱的玩家," + LAW + "未成年玩家仅可在周五、周六、周日和法定节假日每日的"
                    + rules().get("minorStart").getAsInt() + "时至" + rules().get("minorEnd").getAsInt() + "时登录游戏。");
        }
    }

    /** Pay caps for minors, as the client's notices state them (cents per payment and per month). */
    void checkMinorPay(Account a, int amount, int paidThisMonth) {
        if (!minor(a)) {
            return;
        }
        int age = age(a);
        if (age < 8) {
            throw new TopServer.Fail(10011, LAW + "8周岁以下(不含)无法进行游戏充值。");
        }
        int single = age < 16 ? 5000 : 10000;
        int month = age < 16 ? 20000 : 40000;
        if (amount > single || paidThisMonth + amount > month) {
            throw new TopServer.Fail(10011, LAW + (age < 16 ? "8周岁至16周岁" : "16周岁至18周岁") + "游戏充值单次不超过"
                    + single / 100 + "元,每月累计不超过" + month / 100 + "元。");
        }
    }

    /** Heartbeat: adults stop it; minors and unverified players get the limit answers. */
    JsonObject heartBeat(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("stop", 0);
        d.addProperty("limitPreStatus", 0);
        d.addProperty("limitStatus", 0);
        d.addProperty("tip", "");
        int warn = rules().get("warnMinutes").getAsInt();
        if (a.birth != null && !minor(a)) {
            d.addProperty("stop", 1);
        } else if (a.birth != null) {
            long left = minorMinutesLeft(now());
            if (left == 0) {
                d.addProperty("limitStatus", 1);
                d.addProperty("tip", LAW + "当前不在未成年人可游戏时段,游戏即将退出。");
            } else if (left <= warn) {
                d.addProperty("limitPreStatus", 1);
                d.addProperty("tip", LAW + "距离今日可游戏时段结束还有" + left + "分钟,请合理安排游戏时间。");
            }
        } else {
            long t = System.currentTimeMillis();
            long beat = rules().get("beatMinutes").getAsLong() * 60000L;
            long period = rules().get("guestDays").getAsLong() * 86400000L;
            if (t - a.periodStart > period) {
                a.periodStart = t;
                a.playedMillis = 0;
            }
            a.playedMillis += a.lastBeat > 0 && t - a.lastBeat < 2 * beat ? t - a.lastBeat : beat;
            a.lastBeat = t;
            long left = rules().get("guestMinutes").getAsLong() - a.playedMillis / 60000L;
            if (left <= 0) {
                d.addProperty("limitStatus", 1);
                d.addProperty("tip", "您的游客体验时长已用完,请完成实名认证后继续游戏。");
            } else if (left <= warn) {
                d.addProperty("limitPreStatus", 1);
                d.addProperty("tip", "您的游客体验时长还剩" + left + "分钟,请尽快完成实名认证。");
            }
        }
        return d;
    }

    // ---- replies ----

    /** Full user data (TopUserBean.data) with a new token. */
    JsonObject session(Account a, boolean newUser) {
        String token = new BigInteger(130, random).toString(32);
        byToken.put(token, a);
        return userData(a, token, newUser);
    }

    JsonObject userData(Account a, String token, boolean newUser) {
        long ts = System.currentTimeMillis() / 1000;
        JsonObject d = new JsonObject();
        d.addProperty("openid", a.openid);
        d.addProperty("userid", a.userid);
        d.addProperty("username", a.username);
        d.addProperty("password", a.password);
        d.addProperty("token", token);
        d.addProperty("sign", md5(a.openid + "&" + ts + "&" + token));
        d.addProperty("timestamp", ts);
        d.addProperty("isauth", a.birth != null ? 1 : 0);
        d.addProperty("isbindphone", a.phone.length() > 0 ? 1 : 0);
        d.addProperty("resetflag", a.resetflag);
        d.addProperty("authtype", a.birth != null ? 1 : 0);
        d.addProperty("age", age(a));
        JsonObject anti = new JsonObject();
        anti.addProperty("status", a.birth != null ? 0 : user().get("antiaddiction").getAsInt());
        d.add("antiaddiction", anti);
        d.add("auth", user().getAsJsonArray("auth").deepCopy());
        d.addProperty("gamePopupPlace", String.join(",", settings.getAsJsonObject("popups").keySet()));
        d.addProperty("tbSurplus", Math.max(a.wallet, 0));
        d.addProperty("tbRechargeUrl", settings.getAsJsonObject("pay").get("tbRechargeUrl").getAsString());
        d.addProperty("isnewuser", newUser ? 1 : 0);
        return d;
    }

    // ---- helpers ----

    private Account create(String name, String password) {
        Account a = new Account();
        a.openid = md5(name + System.nanoTime() + random.nextLong());
        a.userid = String.valueOf(nextUserid++);
        a.username = name;
        a.password = password;
        a.wallet = user().get("wallet").getAsInt();
        a.periodStart = System.currentTimeMillis();
        byName.put(name.toLowerCase(), a);
        byOpenid.put(a.openid, a);
        return a;
    }

    private Account phoneOwner(String phone) {
        if (phone.length() == 0) {
            return null;
        }
        for (Account a : byOpenid.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private void checkPhoneFree(Account self, String phone) {
        if (!phone.matches(PHONE_RULE)) {
            throw new TopServer.Fail(10001, "请输入正确的手机号");
        }
        Account owner = phoneOwner(phone);
        if (owner != null && owner != self) {
            throw new TopServer.Fail(10007, "该手机号已绑定其他账号");
        }
        if (owner != null) {
            throw new TopServer.Fail(10007, "该手机号已绑定本账号");
        }
    }

    private static void checkPassword(String password) {
        if (!password.matches(NAME_RULE)) {
            throw new TopServer.Fail(10001, "密码格式不正确，长度为6-15英文和数字组合");
        }
    }

    static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

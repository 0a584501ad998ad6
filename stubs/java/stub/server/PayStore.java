/*
 * Stand-in for the SDK's backend: pay settings, vouchers, discount arithmetic and orders. Orders stay
 * unpaid: billing is not rebuilt here.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PayStore {
    private static final long DAY = 86400000L;

    private static final class Voucher {
        String id;
        String code;
        JsonObject template;
        long expires;
    }

    private final JsonObject pay;
    private final JsonArray templates;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, List<Voucher>> vouchers = new HashMap<>();
    private int nextVoucher = 1;
    private int nextOrder = 1;

    PayStore(JsonObject settings) {
        pay = settings.getAsJsonObject("pay");
        templates = settings.getAsJsonArray("vouchers");
    }

    Map<String, Order> orders() {
        return orders;
    }

    JsonObject config(Accounts.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("walletsurplus", a.wallet);
        d.addProperty("gamediscountstrength", strength());
        d.addProperty("ishasgamediscount", pay.get("ishasgamediscount").getAsInt());
        d.addProperty("isallowusevoucher", pay.get("isallowusevoucher").getAsInt());
        d.addProperty("tbRechargeUrl", pay.get("tbRechargeUrl").getAsString());
        return d;
    }

    JsonObject voucherList(Accounts.Account a, int money) {
        JsonArray use = new JsonArray();
        JsonArray disable = new JsonArray();
        List<Voucher> list = vouchersOf(a);
        long now = System.currentTimeMillis();
        for (Voucher v : list) {
            JsonObject t = v.template;
            JsonObject o = new JsonObject();
            o.addProperty("uservoucherid", v.id);
            o.addProperty("vouchercode", v.code);
            o.addProperty("title", t.get("title").getAsString());
            o.addProperty("remark", t.get("remark").getAsString());
            o.addProperty("type", t.get("type").getAsInt());
            o.addProperty("discountstrength", t.get("discountstrength").getAsDouble());
            o.addProperty("discounttext", t.get("discounttext").getAsString());
            long days = (v.expires - now + DAY - 1) / DAY;
            o.addProperty("remainingtimetext", days > 0 ? "剩余" + days + "天" : "已过期");
            (usable(v, money) ? use : disable).add(o);
        }
        JsonObject d = new JsonObject();
        d.add("isusevouchers", use);
        d.add("disablevouchers", disable);
        return d;
    }

    /** Discounts in cents: [game discount, voucher discount]. The voucher applies after the game discount. */
    int[] discounts(Accounts.Account a, int money, String voucherKey) {
        double s = strength();
        int g = s > 0 && s < 10 ? money - (int) Math.round(money * s / 10) : 0;
        int after = money - g;
        int v = 0;
        Voucher voucher = find(a, voucherKey);
        if (voucher != null && usable(voucher, money)) {
            double vs = voucher.template.get("discountstrength").getAsDouble();
            if (voucher.template.get("type").getAsInt() == 2) {
                v = after - (int) Math.round(after * vs / 10);
            } else {
                v = Math.min((int) Math.round(vs * 100), after);
            }
        } else if (voucherKey.length() > 0 && !"0".equals(voucherKey)) {
            throw new TopServer.Fail(10001, "代金券不可用");
        }
        return new int[]{g, v};
    }

    JsonObject calculation(int money, int[] off) {
        JsonObject d = new JsonObject();
        d.addProperty("finalprice", (money - off[0] - off[1]) / 100.0);
        d.addProperty("discountmoney", (off[0] + off[1]) / 100.0);
        JsonObject g = new JsonObject();
        g.addProperty("discountmoney", off[0] / 100.0);
        d.add("gamediscount", g);
        JsonObject v = new JsonObject();
        v.addProperty("discountmoney", off[1] / 100.0);
        d.add("voucherdiscount", v);
        return d;
    }

    /** Sum in cents of this month's paid orders of one player. */
    int paidThisMonth(String openid, ZonedDateTime now) {
        int sum = 0;
        for (Order o : orders.values()) {
            ZonedDateTime t = Instant.ofEpochMilli(o.created).atZone(now.getZone());
            if (o.paid && o.openid.equals(openid) && t.getYear() == now.getYear() && t.getMonth() == now.getMonth()) {
                sum += o.amount;
            }
        }
        return sum;
    }

    synchronized Order create(String openid, String warename, int type, int amount, boolean simulated,
                              ZonedDateTime now) {
        String num = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++ % 10000);
        Order o = new Order(num, openid, warename, type, amount, simulated);
        orders.put(num, o);
        return o;
    }

    private double strength() {
        return pay.get("gamediscountstrength").getAsDouble();
    }

    /** A player's vouchers, issued from the templates on first use. */
    private List<Voucher> vouchersOf(Accounts.Account a) {
        List<Voucher> list = vouchers.get(a.openid);
        if (list == null) {
            list = new ArrayList<>();
            for (JsonElement e : templates) {
                Voucher v = new Voucher();
                v.id = String.valueOf(nextVoucher++);
                v.code = "V" + a.userid + "-" + v.id;
                v.template = e.getAsJsonObject();
                v.expires = System.currentTimeMillis() + v.template.get("days").getAsLong() * DAY;
                list.add(v);
            }
            vouchers.put(a.openid, list);
        }
        return list;
    }

    /** By uservoucherid or vouchercode. */
    private Voucher find(Accounts.Account a, String key) {
        for (Voucher v : vouchersOf(a)) {
            if (v.id.equals(key) || v.code.equals(key)) {
                return v;
            }
        }
        return null;
    }

    private boolean usable(Voucher v, int money) {
        return v.expires > System.currentTimeMillis() && money >= v.template.get("threshold").getAsInt();
    }
}

/*
 * Stand-in for the SDK's backend: the small HTML pages whose URLs it hands out (notice, popup,
 * customer service, agreement, privacy from init.json "pages"; user centre and pay page built here).
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class Pages {
    // Pages loaded with the app's TopWeb bridge get replies through TopWebCallback(base64 JSON).
    private static final String BRIDGE = "<script>\n"
            + "function TopWebCallback(b64) {\n"
            + "  var j = JSON.parse(decodeURIComponent(escape(atob(b64.replace(/\\s/g, '')))));\n"
            + "  var u = document.getElementById('user');\n"
            + "  if (u && j.type == 'Login' && j.data) { u.textContent = j.data.username + ' (ID ' + j.data.userid + ')'; }\n"
            + "}\n"
            + "if (window.TopWeb && document.getElementById('user')) { TopWeb.postMessage(JSON.stringify({type: 'Login'})); }\n"
            + "</script>\n";

    private Pages() {
    }

    /** The page's HTML, or null when there is no such page. */
    static String page(String name, String query, JsonObject settings, Map<String, Order> orders) {
        if (name.equals("pay")) {
            String num = query != null && query.matches("ordernum=\\d+") ? query.substring(9) : "";
            Order o = orders.get(num);
            if (o == null) {
                return wrap("收银台", "<p>订单不存在</p>");
            }
            return wrap("收银台", "<p>订单号: " + o.ordernum + "</p><p>商品: " + escape(o.warename) + "</p>"
                    + "<p>金额: ￥" + o.amount / 100.0 + "</p><p>状态: " + (o.paid ? "已支付" : "未支付") + "</p>"
                    + "<p>此收银台不接入任何支付渠道。</p>");
        }
        if (name.equals("usercenter")) {
            return wrap("福利", "<p>当前账号: <span id=\"user\">-</span></p><p>暂无福利活动</p>");
        }
        JsonObject p = settings.getAsJsonObject("pages").getAsJsonObject(name);
        return p == null ? null : wrap(p.get("title").getAsString(), p.get("body").getAsString());
    }

    private static String wrap(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body><h3>" + escape(title) + "</h3>\n"
                + body + "\n" + BRIDGE + "</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

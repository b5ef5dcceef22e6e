/*
 * Stand-in for the app's shop server, which can't be had: a small working server on a loopback
 * port that answers only what the app calls, computed from in-memory data seeded from
 * shop-data.txt. Start: java -cp target/test-classes shopserver.ShopServer [port]
 * It prints its base URL, which obvonor.server takes. SMS codes are printed, not sent.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopServer {
    private final Map<String, List<String[]>> data = new HashMap<String, List<String[]>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private HttpServer server;
    private int nextAddressId;

    public ShopServer() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-data.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            String[] rest = new String[f.length - 1];
            System.arraycopy(f, 1, rest, 0, rest.length);
            rows(f[0]).add(rest);
        }
        reader.close();
        for (String[] a : rows("address")) nextAddressId = Math.max(nextAddressId, Integer.parseInt(a[0]));
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer();
        System.out.println(shop.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on a loopback port (0: a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's version and update URL, as config.aspx gives them. */
    public synchronized void setVersion(String version, String url) {
        rows("version").set(0, new String[] {version, url});
    }

    /** The last SMS code made for a member. */
    public synchronized String code(String member) {
        return codes.get(member);
    }

    public synchronized int points(String member) {
        return Integer.parseInt(member(member)[4]);
    }

    public synchronized List<String[]> rows(String kind) {
        List<String[]> list = data.get(kind);
        if (list == null) {
            list = new ArrayList<String[]>();
            data.put(kind, list);
        }
        return list;
    }

    private String[] find(String kind, int column, String value) {
        for (String[] r : rows(kind)) if (r[column].equals(value)) return r;
        return null;
    }

    private String[] member(String code) {
        return find("member", 0, code);
    }

    private void handle(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/app/".length());
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST")) {
            p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String body;
        synchronized (this) {
            body = answer(page, p);
        }
        byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> p = new HashMap<String, String>();
        if (query == null) return p;
        // the app sends some values unencoded; their UTF-8 bytes arrive as Latin-1 characters
        query = new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8).trim(),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String v(Map<String, String> p, String name) {
        String s = p.get(name);
        return s == null ? "" : s;
    }

    private String answer(String page, Map<String, String> p) {
        String user = v(p, "user");
        switch (page) {
            case "config.aspx": return config();
            case "ajax_checkLogin.aspx": {
                String[] m = member(user);
                return m != null && m[1].equals(v(p, "pwd")) ? "1," + m[2] + "," + m[3] : "[False]";
            }
            case "getOrderStatus.aspx": return joined("status");
            case "type_list_left.aspx": return joined("category");
            case "getProvinceArea.aspx": return areas();
            case "getAddress.aspx": {
                String[] a = find("address", 0, v(p, "id"));
                if (a == null || !a[1].equals(user)) return "[False]";
                return "<address><name>" + a[2] + "</name><tel>" + a[3] + "</tel><p>" + a[4] + "</p><c>" + a[5]
                        + "</c><d>" + a[6] + "</d><add>" + a[7] + "</add><zip>" + a[8] + "</zip></address>";
            }
            case "insertAddress.aspx": {
                String[] a = {"", user, v(p, "name"), v(p, "tel"), v(p, "p"), v(p, "c"), v(p, "d"), v(p, "add"), v(p, "zip")};
                if (member(user) == null) return "[False]";
                if (v(p, "mode").equals("0")) {
                    a[0] = String.valueOf(++nextAddressId);
                    rows("address").add(a);
                    return a[0];
                }
                String[] old = find("address", 0, v(p, "id"));
                if (old == null || !old[1].equals(user)) return "[False]";
                a[0] = old[0];
                rows("address").set(rows("address").indexOf(old), a);
                return a[0];
            }
            case "deleteAddress.aspx": {
                String[] a = find("address", 0, v(p, "id"));
                if (a == null || !a[1].equals(user)) return "[False]";
                rows("address").remove(a);
                return "1";
            }
            case "api.aspx": return api(v(p, "method"), p);
            default: return page(page, p);
        }
    }

    private String config() {
        StringBuilder s = new StringBuilder("<config><city>");
        List<String[]> cities = rows("city");
        for (int i = 0; i < cities.size(); i++) s.append(i > 0 ? "," : "").append(cities.get(i)[1]).append(':').append(cities.get(i)[0]);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
        String[] version = rows("version").get(0);
        s.append("</city><host v2=\"").append(version[0]).append("\" u2=\"").append(version[1]).append("\">").append(base)
                .append("</host><post>").append(base).append("/api.aspx</post>");
        String[][] icons = {{"积分查询", "pgpointsearch"}, {"积分转银行", "pgpointtobank"}, {"积分充值", "pgaddpoint"},
                {"话费充值", "pgaddphonebills"}, {"我的订单", "pgmyorder"}, {"我的收藏", "pgmycollect"}, {"收货地址", "pgaddress"}};
        for (int i = 0; i < icons.length; i++) {
            s.append("<icon img=\"service_").append(i % 6 + 1).append("\" name=\"").append(icons[i][0])
                    .append("\" page=\"").append(icons[i][1]).append("\"/>");
        }
        return s.append("</config>").toString();
    }

    /** VALUE,TEXT:VALUE,TEXT from the first two fields of each record. */
    private String joined(String kind) {
        StringBuilder s = new StringBuilder();
        for (String[] r : rows(kind)) s.append(s.length() > 0 ? ":" : "").append(r[0]).append(',').append(r[1]);
        return s.toString();
    }

    private String areas() {
        Map<String, Map<String, List<String[]>>> tree = new LinkedHashMap<String, Map<String, List<String[]>>>();
        for (String[] a : rows("area")) {
            tree.computeIfAbsent(a[0], k -> new LinkedHashMap<String, List<String[]>>())
                    .computeIfAbsent(a[1], k -> new ArrayList<String[]>()).add(a);
        }
        StringBuilder s = new StringBuilder("<areas>");
        for (Map.Entry<String, Map<String, List<String[]>>> province : tree.entrySet()) {
            s.append("<province name=\"").append(province.getKey()).append("\">");
            for (Map.Entry<String, List<String[]>> city : province.getValue().entrySet()) {
                s.append("<city name=\"").append(city.getKey()).append("\">");
                for (String[] d : city.getValue()) s.append("<district name=\"").append(d[2]).append("\" zipcode=\"").append(d[3]).append("\"/>");
                s.append("</city>");
            }
            s.append("</province>");
        }
        return s.append("</areas>").toString();
    }

    private static String result(int code, String message) {
        return "<result><ret_code>" + code + "</ret_code><ret_message>" + message + "</ret_message></result>";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Changes a member's points and records the change as a point entry. */
    private void addPoints(String[] m, String type, String note, int change) {
        m[4] = String.valueOf(Integer.parseInt(m[4]) + change);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        rows("point").add(new String[] {m[0], type, time, note, String.valueOf(change)});
    }

    private String api(String method, Map<String, String> p) {
        String[] m = member(v(p, "membercode"));
        if (method.equals("Score.Score.GetMobileChargeList")) {
            StringBuilder s = new StringBuilder("<result>");
            for (String[] c : rows("charge")) s.append("<MobileChargeList><ID>").append(c[0]).append("</ID><Facevalue>").append(c[1]).append("</Facevalue></MobileChargeList>");
            return s.append("</result>").toString();
        }
        if (!method.startsWith("Score.Score.")) return null;
        if (m == null) return result(1001, "会员不存在");
        switch (method) {
            case "Score.Score.QueryScoreByMembercode": {
                StringBuilder s = new StringBuilder("<result><ret_code>0</ret_code><ret_message>" + m[4] + "</ret_message>");
                for (String[] t : rows("pointtype")) s.append("<nav url=\"").append(t[0]).append("\">").append(t[1]).append("</nav>");
                return s.append("</result>").toString();
            }
            case "Score.Score.QueryScoreDetails": {
                List<String[]> entries = new ArrayList<String[]>();
                for (String[] e : rows("point")) if (e[0].equals(m[0]) && e[1].equals(v(p, "type"))) entries.add(e);
                int size = Math.max(1, toInt(v(p, "pagesize")));
                int from = (Math.max(1, toInt(v(p, "pageindex"))) - 1) * size;
                if (from >= entries.size()) return "-1";
                StringBuilder s = new StringBuilder("<list>");
                for (int i = from; i < Math.min(entries.size(), from + size); i++) {
                    String[] e = entries.get(i);
                    s.append("<row class=\"row\"><span class=\"time\">").append(e[2]).append("</span><span class=\"type\">")
                            .append(e[3]).append("</span><span class=\"score\">").append(e[4]).append("</span></row>");
                }
                return s.append("<ismore>").append(from + size < entries.size()).append("</ismore></list>").toString();
            }
            case "Score.Score.GetCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(m[0], code);
                System.out.println("SMS to member " + m[0] + ": " + code);
                return result(0, "验证码已发送");
            }
            case "Score.Score.ScoreToBank": {
                int out = toInt(v(p, "outscore"));
                if (!v(p, "code").equals(codes.get(m[0]))) return result(1002, "短信验证码错误");
                if (out < 1 || out > Integer.parseInt(m[4])) return result(1003, "积分不足");
                codes.remove(m[0]);
                addPoints(m, "tobank", "转出到银行卡" + v(p, "bankcard"), -out);
                return result(0, "转出成功");
            }
            case "Score.Score.FillMoneyToScore": {
                String[] card = find("card", 0, v(p, "rechargeno"));
                if (card == null || !card[1].equals(v(p, "rechargepwd"))) return result(1004, "充值卡号或密码错误");
                rows("card").remove(card);
                addPoints(m, "recharge", "充值卡" + card[0], Integer.parseInt(card[2]));
                return result(0, "充值成功");
            }
            case "Score.Score.FillMoneyToMobile": {
                String[] charge = find("charge", 0, v(p, "mobilerechargeid"));
                if (charge == null) return result(1005, "充值金额不存在");
                if (Integer.parseInt(charge[2]) > Integer.parseInt(m[4])) return result(1003, "积分不足");
                addPoints(m, "mobile", "话费充值" + v(p, "mobile"), -Integer.parseInt(charge[2]));
                return result(0, "充值成功");
            }
            default: return null;
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private String products(String column, String value) {
        StringBuilder s = new StringBuilder("<ul>");
        for (String[] r : rows("product")) {
            if (column == null ? r[3].contains(value) : r[column.equals("city") ? 1 : 2].equals(value)) {
                s.append("<li>").append(r[3]).append(" ￥").append(r[4]).append("</li>");
            }
        }
        return s.append("</ul>").toString();
    }

    private String memberProducts(String kind, String user, String status) {
        StringBuilder s = new StringBuilder("<ul>");
        for (String[] r : rows(kind)) {
            if (!r[kind.equals("order") ? 1 : 0].equals(user)) continue;
            if (kind.equals("order") && !r[2].equals(status)) continue;
            String[] product = find("product", 0, r[kind.equals("order") ? 3 : 1]);
            s.append("<li>").append(kind.equals("order") ? "订单" + r[0] + "：" : "").append(product[3]).append(" ￥").append(product[4]).append("</li>");
        }
        return s.append("</ul>").toString();
    }

    private String page(String page, Map<String, String> p) {
        String user = v(p, "user");
        switch (page) {
            case "loading.htm":
                return html("欢迎", "<p>欢迎使用</p><a href=\"javascript:android.showToast()\">进入商城</a>");
            case "home_pic.aspx": return html("推荐", products("city", v(p, "cityid")));
            case "home_pro.aspx": return html("商城", products("city", v(p, "cityid")));
            case "type_list_right.aspx": return html("分类", products("category", v(p, "id")));
            case "search_list.aspx": return html("搜索结果", products(null, v(p, "keyword")));
            case "myOrder.aspx": {
                String[] status = find("status", 0, v(p, "status"));
                return html(status == null ? "我的订单" : status[1], memberProducts("order", user, v(p, "status")));
            }
            case "myCollect.aspx": return html("我的收藏", memberProducts("favourite", user, null));
            case "shopping_cart.aspx": return html("购物车", memberProducts("cart", user, null));
            case "register.aspx": return html("注册", "<form>会员编号<input name=\"user\">密码<input name=\"pwd\"></form>");
            case "forgotPwd.aspx": return html("找回密码", "<form>会员编号<input name=\"user\"></form>");
            case "agreement.aspx": return html("积分转出协议", "<p>积分转出到银行卡，按一积分一分钱结算。</p>");
            case "address_list2.aspx": {
                StringBuilder s = new StringBuilder("<ul>");
                for (String[] a : rows("address")) {
                    if (a[1].equals(user)) {
                        s.append("<li><a href=\"javascript:android.openAddress('").append(a[0]).append("')\">").append(a[2]).append(' ')
                                .append(a[4]).append(a[5]).append(a[6]).append(a[7]).append("</a></li>");
                    }
                }
                return html("收货地址", s.append("</ul><a href=\"javascript:android.openAddress('')\">新增收货地址</a>").toString());
            }
            default: return null;
        }
    }
}

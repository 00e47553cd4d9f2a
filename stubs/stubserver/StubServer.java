/* Stand-in for the short-video, red-packet and update servers (Myurl.shortvideoIP, preference redbagIP,
 * Myurl.zhibo_dianbo_ip), which can't be had. HTTP on 127.0.0.1; data from data/*.json, files from files/
 * (a leading /files/ is optional); state in memory, every reply computed from it. */
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import org.json.*;

public class StubServer implements HttpHandler {
    private final HttpServer server;
    private final File dir;
    private final List<JSONObject> videos = new ArrayList<>();
    private final Map<String, JSONObject> byId = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Map<String, List<JSONObject>> withdrawn = new HashMap<>();
    private final JSONObject customers;
    private int seq;

    public StubServer(int port, File dir) {
        this.dir = dir;
        try {
            JSONObject vf = new JSONObject(read("videos.json"));
            JSONArray fields = vf.getJSONArray("fields"), rows = vf.getJSONArray("rows");
            JSONObject lookup = vf.getJSONObject("lookup"), format = vf.getJSONObject("format");
            String key;
            for (int i = 0; i < rows.length(); i++) {
                JSONArray r = rows.getJSONArray(i);
                JSONObject v = new JSONObject(vf.getJSONObject("const").toString());
                for (int j = 0; j < fields.length(); j++) v.put(fields.getString(j), r.get(j));
                for (Iterator<String> k = lookup.keys(); k.hasNext(); ) {   // derived field: [source field, {value: text}]
                    JSONArray l = lookup.getJSONArray(key = k.next());
                    v.put(key, l.getJSONObject(1).optString(v.getString(l.getString(0)), ""));
                }
                for (Iterator<String> k = format.keys(); k.hasNext(); ) v.put(key = k.next(), String.format(format.getString(key), v.getString("videoId")));
                videos.add(v);
                byId.put(v.getString("videoId"), v);
            }
            JSONArray cs = new JSONArray(read("comments.json"));   // oldest first per video
            for (seq = 0; seq < cs.length(); seq++) list(comments, cs.getJSONObject(seq).getString("videoId")).add(0, cs.getJSONObject(seq));
            customers = new JSONObject(read("customers.json"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this);
    }

    public StubServer start() { server.start(); return this; }
    public void stop() { server.stop(0); }
    public int port() { return server.getAddress().getPort(); }
    public String base() { return "http://127.0.0.1:" + port(); }

    public synchronized int playCount(String videoId) { return plays.containsKey(videoId) ? plays.get(videoId) : 0; }
    public synchronized int likeNumber(String videoId) { return byId.containsKey(videoId) ? byId.get(videoId).optInt("likeNumber") : 0; }
    public synchronized int commentNumber(String videoId) { return byId.containsKey(videoId) ? byId.get(videoId).optInt("commentNumber") : 0; }
    public synchronized String balance(String customerId) { return money(balanceOf(customerId)); }
    public synchronized int withdrawals(String customerId) { return list(withdrawn, customerId).size(); }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/stubserver")).start();
        System.out.println(s.base());
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
            String body = buf.toString("UTF-8");
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.contains("json")) parse(body, q);
            Object r;
            synchronized (this) { r = route(m, p, q, body); }
            if (r != null) {
                send(ex, 200, r.toString().getBytes("UTF-8"), "application/json;charset=UTF-8");
                return;
            }
            File root = new File(dir, "files").getCanonicalFile();
            File f = new File(root, p.startsWith("/files/") ? p.substring(6) : p).getCanonicalFile();
            if (m.equals("GET") && f.isFile() && f.getPath().startsWith(root.getPath() + File.separator)) {
                String ct = URLConnection.guessContentTypeFromName(f.getName());
                send(ex, 200, Files.readAllBytes(f.toPath()), ct == null ? "application/octet-stream" : ct);
            } else {
                send(ex, 404, "Not Found".getBytes("UTF-8"), "text/plain;charset=UTF-8");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain;charset=UTF-8");
        } finally {
            ex.close();
        }
    }

    private Object route(String m, String p, Map<String, String> q, String body) throws JSONException {
        boolean get = m.equals("GET"), post = m.equals("POST");
        if (get && p.equals("/valmelia/video/recommend")) return page(q, null);
        if (get && p.equals("/valmelia/video/nearby")) return page(q, str(q, "belongsAppType"));
        if (post && p.equals("/valmelia/userhistory/addBatch")) return addBatch(body);
        if (m.equals("PUT") && p.equals("/valmelia/video/likenumber")) return like(q);
        if (get && p.equals("/valmelia/comment/getall")) {
            if (!byId.containsKey(str(q, "videoId"))) return fail("视频不存在");
            return ok(new JSONArray(list(comments, str(q, "videoId"))));
        }
        if (post && p.equals("/valmelia/comment/add")) return comment(q);
        String id = str(q, "customerid");
        JSONObject c = customers.optJSONObject(id);
        if (post && p.equals("/sypro/redpacket/getmoney.do")) {
            return c == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("customerid", id)
                    .put("customername", c.getString("name")).put("redpacket_momey", money(balanceOf(id))));
        }
        if (post && p.equals("/sypro/pay/toPay")) return pay(q);
        if ((get || post) && p.equals("/sypro/redpacket/detail.do")) {
            JSONArray a = new JSONArray();
            JSONArray pk = c == null ? new JSONArray() : c.getJSONArray("packets");
            for (int i = 0; i < pk.length(); i++) {
                JSONObject r = pk.getJSONObject(i);
                a.put(new JSONObject().put("type", "红包").put("money", money(new BigDecimal(r.getString("money"))))
                        .put("time", r.getString("time")).put("title", r.getString("title")));
            }
            for (JSONObject w : list(withdrawn, id)) {
                a.put(new JSONObject().put("type", "提现").put("money", w.getString("money"))
                        .put("time", w.getString("time")).put("title", "微信提现"));
            }
            return a;
        }
        return null;
    }

    private JSONObject page(Map<String, String> q, String area) throws JSONException {
        int size = num(q.get("size")), page = num(q.get("page"));
        if (size < 1) return fail("size 须为不小于1的数字");
        if (page < 1) return fail("page 须为不小于1的数字");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject v : videos) if (area == null || area.equals(v.getString("belongsAppType"))) all.add(v);
        long from = (long) (page - 1) * size;
        int to = (int) Math.min(all.size(), from + size);
        JSONArray content = new JSONArray();
        for (long i = from; i < to; i++) {
            JSONObject o = new JSONObject(all.get((int) i).toString());
            for (String k : new String[]{"url", "videoImg", "headPortrait", "jumpUrl"}) {
                if (o.optString(k).startsWith("/")) o.put(k, base() + o.getString(k));
            }
            content.put(o.put("like", likers(o.getString("videoId")).contains(str(q, "userId"))));
        }
        return ok(new JSONObject().put("content", content).put("last", to >= all.size()));
    }

    private JSONObject addBatch(String body) throws JSONException {
        JSONArray a;
        try { a = new JSONArray(body); } catch (JSONException e) { return fail("请求体须为JSON数组"); }
        int taken = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (r == null || !byId.containsKey(r.optString("videoId"))) continue;
            plays.put(r.getString("videoId"), playCount(r.getString("videoId")) + r.optInt("playbackNumber", 1));
            taken++;
        }
        return ok(taken);
    }

    private JSONObject like(Map<String, String> q) throws JSONException {
        JSONObject v = byId.get(str(q, "videoId"));
        String user = str(q, "userId");
        if (v == null || user.isEmpty()) return fail(v == null ? "视频不存在" : "请先登录");
        Set<String> s = likers(v.getString("videoId"));
        boolean on = s.add(user);
        if (!on) s.remove(user);
        int n = Math.max(0, v.getInt("likeNumber") + (on ? 1 : -1));
        v.put("likeNumber", n);
        return ok(new JSONObject().put("like", on).put("likeNumber", n));
    }

    private JSONObject comment(Map<String, String> q) throws JSONException {
        JSONObject v = byId.get(str(q, "videoId"));
        String user = str(q, "userId"), text = str(q, "content"), name = str(q, "userName");
        if (v == null) return fail("视频不存在");
        if (user.isEmpty()) return fail("请先登录");
        if (text.trim().isEmpty()) return fail("评论内容不能为空");
        JSONObject c = new JSONObject().put("commentId", "c" + (++seq)).put("videoId", v.getString("videoId"))
                .put("userId", user).put("userName", name.isEmpty() ? user : name).put("content", text).put("creatTime", now());
        list(comments, v.getString("videoId")).add(0, c);
        v.put("commentNumber", v.getInt("commentNumber") + 1);
        return ok(c);
    }

    private JSONObject pay(Map<String, String> q) throws JSONException {
        String id = str(q, "customerId");
        BigDecimal m;
        try { m = new BigDecimal(str(q, "money").trim()).setScale(2, RoundingMode.HALF_UP); } catch (Exception e) { m = null; }
        JSONObject r = new JSONObject();
        if (customers.optJSONObject(id) == null) return r.put("responseCode", "1001").put("responseMsg", "用户不存在");
        if (str(q, "openId").isEmpty() || m == null || m.signum() <= 0) return r.put("responseCode", "1003").put("responseMsg", "参数错误");
        if (m.compareTo(balanceOf(id)) > 0) return r.put("responseCode", "1002").put("responseMsg", "余额不足");
        list(withdrawn, id).add(new JSONObject().put("money", money(m)).put("time", now())
                .put("nickname", str(q, "nickname")).put("openId", str(q, "openId")));
        return r.put("responseCode", "1000").put("responseMsg", "提现成功").put("data", money(balanceOf(id)));
    }

    private BigDecimal balanceOf(String id) {
        BigDecimal b = BigDecimal.ZERO;
        JSONObject c = customers.optJSONObject(id);
        JSONArray pk = c == null ? new JSONArray() : c.optJSONArray("packets");
        for (int i = 0; i < pk.length(); i++) b = b.add(new BigDecimal(pk.optJSONObject(i).optString("money", "0")));
        for (JSONObject w : list(withdrawn, id)) b = b.subtract(new BigDecimal(w.optString("money")));
        return b;
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, String key) {
        if (!map.containsKey(key)) map.put(key, new ArrayList<JSONObject>());
        return map.get(key);
    }

    private Set<String> likers(String videoId) {
        if (!likes.containsKey(videoId)) likes.put(videoId, new HashSet<String>());
        return likes.get(videoId);
    }

    private static JSONObject ok(Object data) throws JSONException { return fail("").put("success", true).put("data", data); }

    private static JSONObject fail(String msg) throws JSONException { return new JSONObject().put("success", false).put("msg", msg); }

    private static void parse(String s, Map<String, String> q) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String str(Map<String, String> q, String k) { return q.containsKey(k) ? q.get(k) : ""; }
    private static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
    private static String money(BigDecimal b) { return String.format(Locale.ROOT, "%.2f", b); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private String read(String name) throws IOException { return new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), "UTF-8"); }

    private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }
}

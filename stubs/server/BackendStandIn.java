/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver only) that the app reaches through its CONFIG_IP setting. It reads the
 * app's requests (one form field "param" holding [{"params":{...,"funcid":n}}], by POST or GET, or a
 * multipart body with that field or with files), keeps what they post per collection in memory, and
 * answers each funcid by its line in FuncTable with the envelope the app parses:
 * [{"code":1,"info":"","data":{...}}], code 0 with the message in "info" on an error. Paths don't
 * matter, except /files/ (stored uploads) and "jfx" in an upload path (the image server's answer).
 * Tests call start/stop, seed, markPaid, smsCode and records; main starts it on a given or free port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStandIn {

    /** Key the app encrypts originalpassword with when it sends ptype 1 (LoginManager, PasswordApi). */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final List<String> TRANSPORT = List.of("funcid", "version", "device", "channel", "session", "childuserid");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern KEY = Pattern.compile("(~?)(\\w+)(?:(=|>=|<=)(\\w+))?");

    private static final Map<String, String[]> TABLE = new HashMap<>();
    private static final Map<String, String[]> DEFAULTS = new HashMap<>();
    private static final List<String> ORDERS = new ArrayList<>();
    private static HttpServer http;
    private static Map<String, List<Map<String, Object>>> db = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static long nextId = 1000;

    static {
        for (String line : FuncTable.LINES.split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f[0].startsWith("@")) DEFAULTS.put(f[0].substring(1), f);
            else if (!f[0].isEmpty() && !f[0].startsWith("#")) TABLE.put(f[0], f);
            if (f.length > 2 && f[1].equals("pay")) ORDERS.add(f[2]);
        }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port);
    }

    /** Starts with an empty store on the port (0: a free one) and returns the bound port. */
    public static synchronized int start(int port) {
        stop();
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        db = new HashMap<>();
        files.clear();
        http.createContext("/", BackendStandIn::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Stores a record as the app's own requests would (an account gets its userid and columns). */
    public static synchronized Map<String, Object> seed(String collection, String json) {
        return insert(collection, new LinkedHashMap<>(Json.object(json)), collection.equals("account") ? "userid" : "id");
    }

    /** Marks the order (orderid or id) paid, as the payment service would; false when there is none. */
    public static synchronized boolean markPaid(String orderId) {
        for (String coll : ORDERS) {
            for (Map<String, Object> r : rows(coll)) {
                if (orderId.equals(str(r, "orderid")) || orderId.equals(str(r, "id"))) {
                    r.put("paystatus", 1);
                    r.put("transaction_id", newId());
                    r.put("out_trade_no", orderId);
                    r.put("time_end", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                    for (String fee : new String[] {"paidFee", "payfee", "withdrawalfee", "money"})
                        if (r.containsKey(fee)) r.put("total_fee", r.get(fee));
                    return true;
                }
            }
        }
        return false;
    }

    /** The last SMS code sent to the mobile, as the phone would receive it; null when none was sent. */
    public static synchronized String smsCode(String mobile) {
        String code = null;
        for (Map<String, Object> r : rows("sms")) if (mobile.equals(str(r, "mobile"))) code = str(r, "code");
        return code;
    }

    /** A copy of what is stored in the collection. */
    public static synchronized List<Map<String, Object>> records(String collection) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : rows(collection)) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String reply;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                out = file(path.substring(7));
                ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
                if (out != null) ex.getResponseBody().write(out);
                ex.close();
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
            Map<String, Object> fields = type.startsWith("multipart/form-data")
                    ? multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], base)
                    : form(ex.getRequestURI().getRawQuery() + "&" + new String(body, StandardCharsets.UTF_8));
            reply = fields.containsKey("param") ? answer(params(str(fields, "param")), fields)
                    : fields.containsKey("url") ? upload(path, fields) : error("缺少请求参数");
        } catch (RuntimeException e) {
            reply = error("服务器处理请求失败：" + e);
        }
        out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static Map<String, Object> form(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Text parts by name; each file part is stored and its URL put under "url". */
    private static synchronized Map<String, Object> multipart(byte[] body, String boundary, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = between(headers, "name=\"", "\"");
            String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName != null) {
                String stored = newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "");
                files.put(stored, data.getBytes(StandardCharsets.ISO_8859_1));
                m.put("url", base + stored);
            } else if (name != null) {
                m.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        return i < 0 ? null : s.substring(i + from.length(), s.indexOf(to, i + from.length()));
    }

    private static Map<String, Object> params(String param) {
        Object p = Json.parse(param);
        if (p instanceof List) p = ((Map<?, ?>) ((List<?>) p).get(0)).get("params");
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) p;
        return m;
    }

    /** A file upload: stored, with the answer form of the uploader that posts to this path. */
    private static synchronized String upload(String path, Map<String, Object> fields) {
        Map<String, Object> r = insert("file", fields, "fileid");
        String info = str(r, "url");
        if (fields.containsKey("imageuid")) {
            Map<String, Object> image = new LinkedHashMap<>(fields);
            image.put("customerid", fields.get("patientid"));
            image.put("studyuid", fields.containsKey("studyidentity") ? fields.get("studyidentity") : newId());
            image.put("seriesuid", newId());
            image.put("sopuid", fields.get("imageuid"));
            insert("image", image, "imageidentity");
            info += "&studyuid=" + image.get("studyuid") + "&seriesuid=" + image.get("seriesuid") + "&sopuid=" + image.get("sopuid");
        }
        if (path.toLowerCase().contains("jfx"))
            return Json.write(Map.of("list", Map.of("url", r.get("url"), "imageid", r.get("fileid"))));
        Map<String, Object> e = new LinkedHashMap<>(r);
        e.put("recordidentity", r.get("fileid"));
        e.put("code", 1);
        e.put("info", info);
        e.put("data", r);
        return Json.write(List.of(e));
    }

    private static synchronized String answer(Map<String, Object> p, Map<String, Object> fields) {
        if (fields.containsKey("url")) p.put("url", fields.get("url"));
        String[] t = TABLE.get(str(p, "funcid"));
        if (t == null) return error("不支持的接口：" + str(p, "funcid"));
        String coll = t[2];
        List<Map<String, Object>> found;
        Map<String, Object> account;
        switch (t[1]) {
            case "ok":
                return ok(new LinkedHashMap<>());
            case "add":
                return ok(one(insert(coll, p, t[3]), null));
            case "pay":
                Map<String, Object> order = insert(coll, p, t[3]);
                order.putIfAbsent("paystatus", 0);
                return ok(one(order, null));
            case "list":
                return ok(list(match(coll, p, t, 3, false), p, t));
            case "get":
            case "paid":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                if (t[1].equals("paid") && !"1".equals(str(found.get(0), "paystatus"))) return error("订单未支付");
                return ok(one(found.get(0), t[t.length - 1].startsWith(">") ? t[t.length - 1].substring(1) : null));
            case "update":
            case "delete":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                for (Map<String, Object> r : found) {
                    if (t[1].equals("delete")) rows(coll).remove(r);
                    else merge(r, p);
                }
                return ok(one(found.get(0), null));
            case "clinics":
                Map<String, Object> data = list(match(coll, p, t, 3, true), p, t);
                account = account(p);
                data.put("hassimulate", account == null ? 0 : account.get("hassimulate"));
                data.put("resetpassword", account == null ? 0 : account.get("resetpassword"));
                return ok(data);
            case "join":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("未找到对应的诊所");
                for (Map<String, Object> r : rows(coll))
                    if (str(r, "clinicid").equals(str(found.get(0), "clinicid")) && str(r, "memberid").equals(str(p, "userid")))
                        return ok(one(r, null));
                Map<String, Object> member = new LinkedHashMap<>(found.get(0));
                member.put("memberid", p.get("userid"));
                rows(coll).add(member);
                return ok(one(member, null));
            case "leave":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                rows(coll).removeAll(found);
                return ok(new LinkedHashMap<>());
            case "login":
                return login(p, t);
            case "register":
                if (!codeOk(str(p, "mobile"), str(p, "code"))) return error("验证码错误");
                if (!match(coll, p, t, 3, true).isEmpty()) return error("该手机号已注册");
                account = new LinkedHashMap<>();
                account.put("username", p.get("mobile"));
                account.put("mobile", p.get("mobile"));
                account.put("bindmobile", p.get("mobile"));
                account.put("password", p.get("password"));
                account.put("originalpassword", plain(p));
                return session(insert(coll, account, "userid"));
            case "reset":
                if (!codeOk(str(p, "mobile"), str(p, "code"))) return error("验证码错误");
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("该手机号未注册");
                found.get(0).put("password", p.get("password"));
                found.get(0).put("originalpassword", plain(p));
                return ok(new LinkedHashMap<>());
            case "password":
                account = account(p);
                if (account == null) return error("记录不存在");
                if (p.containsKey("oldpassword") && !str(p, "oldpassword").equals(str(account, "password"))) return error("原密码错误");
                account.put("password", p.get("password"));
                account.put("originalpassword", plain(p));
                return ok(one(account, null));
            case "checkpw":
                account = account(p);
                if (account == null || !str(p, t[4]).equals(str(account, t[4]))) return error("提现密码错误");
                return ok(new LinkedHashMap<>());
            case "bindmobile":
                account = account(p);
                if (account == null || !codeOk(str(p, t[3]), str(p, "code"))) return error("验证码错误");
                account.put("bindmobile", p.get(t[3]));
                account.put("mobile", p.get(t[3]));
                return ok(one(account, null));
            case "checkcode":
                account = account(p);
                String mobile = p.containsKey("mobile") || account == null ? str(p, "mobile") : str(account, "bindmobile");
                return codeOk(mobile, str(p, "code")) ? ok(new LinkedHashMap<>()) : error("验证码错误");
            case "captcha":
                return ok(one(captcha(), null));
            case "sendcode":
                if (coll.equals("captcha")) {
                    found = match(coll, Map.<String, Object>of("captcha_key", str(p, "key")), new String[] {"", "", "", "captcha_key"}, 3, true);
                    String[] point = str(p, "point").split(",");
                    rows(coll).removeAll(found);
                    if (found.isEmpty() || Math.abs(Integer.parseInt(point[0].trim()) - Integer.parseInt(str(found.get(0), "gap_x"))) > 8)
                        return error("验证失败，请重试");
                }
                Map<String, Object> sms = new LinkedHashMap<>(p);
                sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
                insert("sms", sms, "id");
                return ok(new LinkedHashMap<>());
            default:
                return error("不支持的接口：" + str(p, "funcid"));
        }
    }

    private static String login(Map<String, Object> p, String[] t) {
        String id = str(p, t[3]);
        for (Map<String, Object> a : rows("account")) {
            if (id.isEmpty() || !(id.equals(str(a, t[3])) || id.equals(str(a, "mobile")))) continue;
            boolean secretOk = t.length < 5 || (t[4].equals("code") ? codeOk(id, str(p, "code")) : str(p, t[4]).equals(str(a, t[4])));
            return secretOk ? session(a) : error(t[4].equals("code") ? "验证码错误" : "用户名或密码错误");
        }
        return error(t[3].equals("username") ? "用户名或密码错误" : "该账号未注册");
    }

    /** A new session for the account, answered with its record and the clinics it belongs to. */
    private static String session(Map<String, Object> account) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        account.put("session", String.format("%032x", new java.math.BigInteger(1, b)));
        Map<String, Object> r = new LinkedHashMap<>(account);
        List<Object> clinics = new ArrayList<>();
        for (Map<String, Object> c : rows("clinic")) if (str(c, "memberid").equals(str(account, "userid"))) clinics.add(c);
        r.put("clinic", clinics);
        return ok(one(r, null));
    }

    private static Map<String, Object> account(Map<String, Object> p) {
        for (Map<String, Object> a : rows("account")) if (str(a, "userid").equals(str(p, "userid"))) return a;
        return null;
    }

    private static boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCode(mobile));
    }

    /** originalpassword as the user typed it: the app sends it AES-encrypted when ptype is 1. */
    private static String plain(Map<String, Object> p) {
        String s = str(p, "originalpassword");
        if (!"1".equals(str(p, "ptype"))) return s;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    /** A slide puzzle: a plain picture with a dark gap at gap_x, and the tile that fills it. */
    private static Map<String, Object> captcha() {
        int w = 300, h = 150, size = 50, gapX = 80 + RANDOM.nextInt(w - size - 90), tileY = RANDOM.nextInt(h - size);
        int[] body = new int[w * h];
        for (int i = 0; i < body.length; i++) {
            int x = i % w, y = i / w;
            body[i] = x >= gapX && x < gapX + size && y >= tileY && y < tileY + size ? 0x505050 : 0x9FC5E8;
        }
        int[] tile = new int[size * size];
        java.util.Arrays.fill(tile, 0x3D85C6);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("image_base64", "data:image/png;base64," + png(body, w, h));
        c.put("tile_base64", "data:image/png;base64," + png(tile, size, size));
        c.put("tile_width", size);
        c.put("tile_height", size);
        c.put("tile_x", 0);
        c.put("tile_y", tileY);
        c.put("x", 0);
        c.put("y", 0);
        c.put("gap_x", gapX);
        Map<String, Object> stored = insert("captcha", c, "captcha_key");
        Map<String, Object> shown = new LinkedHashMap<>(stored);
        shown.remove("gap_x");
        return shown;
    }

    private static String png(int[] rgb, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (rgb[y * w + x] >> 16), (byte) (rgb[y * w + x] >> 8), (byte) rgb[y * w + x]});
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * Records of the collection that match the key fields from index "from" on: "f" compares the
     * record's f with the posted f, "a=b" the record's a with the posted b, "~f" finds the posted
     * text inside the record's f, "a>=b" and "a<=b" keep a within posted bounds (dates as text).
     * Keys not posted are skipped; with "required" the first one must be posted.
     */
    private static List<Map<String, Object>> match(String coll, Map<String, Object> p, String[] t, int from, boolean required) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (required && (t.length <= from || str(p, key(t[from])[1]).isEmpty())) return found;
        next:
        for (Map<String, Object> r : rows(coll)) {
            for (int i = from; i < t.length && !t[i].startsWith(">"); i++) {
                String[] k = key(t[i]);
                String want = str(p, k[1]), have = str(r, k[0]);
                if (want.isEmpty()) continue;
                boolean hit = switch (k[2]) {
                    case "~=" -> have.contains(want);
                    case ">=" -> have.compareTo(want) >= 0;
                    case "<=" -> have.compareTo(want) <= 0 || have.startsWith(want);
                    default -> have.equals(want);
                };
                if (!hit) continue next;
            }
            found.add(r);
        }
        return found;
    }

    /** A key token as {record field, posted field, comparison}. */
    private static String[] key(String token) {
        Matcher m = KEY.matcher(token);
        if (!m.matches()) throw new IllegalArgumentException(token);
        return new String[] {m.group(2), m.group(4) == null ? m.group(2) : m.group(4), m.group(1) + (m.group(3) == null ? "=" : m.group(3))};
    }

    /** One page of the records, under the list field the caller reads ("records" unless named). */
    private static Map<String, Object> list(List<Map<String, Object>> found, Map<String, Object> p, String[] t) {
        String page = first(p, "page", "pageno"), size = first(p, "num", "pagesize", "limitnum");
        List<Map<String, Object>> shown = found;
        if (!page.isEmpty()) {
            int n = size.isEmpty() ? 20 : Math.max(1, (int) Double.parseDouble(size));
            int start = Math.max(0, (int) Double.parseDouble(page) - 1) * n;
            shown = found.subList(Math.min(start, found.size()), Math.min(start + n, found.size()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(t[t.length - 1].startsWith(">") ? t[t.length - 1].substring(1) : "records", new ArrayList<>(shown));
        data.put("count", found.size());
        data.put("totalnum", found.size());
        if (!page.isEmpty()) data.put("page", (int) Double.parseDouble(page));
        return data;
    }

    /** A record as the data of an answer, also as records[0] (and under the name a caller reads). */
    private static Map<String, Object> one(Map<String, Object> r, String name) {
        Map<String, Object> data = new LinkedHashMap<>(r);
        data.put("records", List.of(r));
        if (name != null) data.put(name, r);
        return data;
    }

    /** Adds the posted record, or merges it into the one with the same id, which is new when not posted. */
    private static Map<String, Object> insert(String coll, Map<String, Object> p, String idField) {
        String id = str(p, idField);
        if (!id.isEmpty()) {
            for (Map<String, Object> r : rows(coll)) {
                if (id.equals(str(r, idField))) {
                    merge(r, p);
                    return r;
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        String[] columns = DEFAULTS.get(coll);
        for (int i = 1; columns != null && i < columns.length; i++) {
            String[] c = columns[i].split(":");
            r.put(c[0], c.length > 1 ? (Object) Long.parseLong(c[1]) : "");
        }
        for (Map.Entry<String, Object> e : p.entrySet()) if (!TRANSPORT.contains(e.getKey())) r.put(e.getKey(), e.getValue());
        r.put(idField, id.isEmpty() ? newId() : id);
        rows(coll).add(r);
        return r;
    }

    private static void merge(Map<String, Object> r, Map<String, Object> p) {
        for (Map.Entry<String, Object> e : p.entrySet())
            if (!TRANSPORT.contains(e.getKey()) && !e.getKey().equals("userid")) r.put(e.getKey(), e.getValue());
    }

    private static List<Map<String, Object>> rows(String coll) {
        return db.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    private static String newId() {
        return String.valueOf(++nextId);
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
    }

    private static String first(Map<String, Object> m, String... keys) {
        for (String k : keys) if (!str(m, k).isEmpty()) return str(m, k);
        return "";
    }

    private static String ok(Map<String, Object> data) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", 1);
        e.put("info", "");
        e.put("data", data);
        return Json.write(List.of(e));
    }

    private static String error(String info) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", 0);
        e.put("info", info);
        return Json.write(List.of(e));
    }

    /** Just enough JSON for the app's bodies: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return new Json(s).value();
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String s) {
            return (Map<String, Object>) parse(s);
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++;
                    m.put(k, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(d) >= 0) {
                            d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                        }
                    }
                    b.append(d);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            return w.matches("-?\\d+") ? (Object) Long.parseLong(w) : (Object) Double.parseDouble(w);
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}

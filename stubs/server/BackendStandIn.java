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
    public static int start(int port) {
        stop();
        synchronized (BackendStandIn.class) {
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
    }

    public static void stop() {
        HttpServer old;
        synchronized (BackendStandIn.class) {
            old = http;
            http = null;
        }
        // outside the lock: stopping waits for the request in hand, whose answer needs the lock
        if (old != null) old.stop(0);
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
            image.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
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
                account = account(p);
                if (t.length > 4 && (account == null || !str(p, t[4]).equals(str(account, t[4])))) return error("提现密码错误");
                // a new order starts unpaid whatever is posted; only the payment service marks it paid
                p.remove("paystatus");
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
                member.put("koalaid", p.get("userid"));
                rows(coll).add(member);
                // the account is now associated with a clinic
                account = account(p);
                if (account != null) account.put("userstatus", 1);
                return ok(one(member, null));
            case "newclinic":
                // a clinic created by the posting user, who is its first member; it is listed under the posted name
                p.put("memberid", p.get("userid"));
                Map<String, Object> created = insert(coll, p, t[3]);
                created.put("name", p.get("clinicname"));
                return ok(one(created, null));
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
            case "bills":
                return ok(one(bills(p, t), null));
            case "charges":
                return ok(list(charges(p, t), p, t));
            case "charge":
                return ok(one(charge(insert(coll, p, t[3])), null));
            case "balance":
                return ok(one(balance(str(p, "clinicid"), str(p, "customerid")), null));
            case "prepaids":
                return ok(list(prepaids(match(coll, p, t, 3, false)), p, t));
            case "pricedBill":
                return ok(one(insert(coll, pricedBill(p), t[3]), null));
            case "chargeDetail":
                return ok(chargeDetail(p));
            case "promotions":
                return ok(promotions(p));
            case "dispose":
                return ok(one(insert(coll, dispose(p), t[3]), null));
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
            case "loanapply":
                return loanApply(insert(coll, p, t[3]));
            case "loanstats":
                return ok(loanStatistics(match(coll, p, t, 3, true), t.length > 4 ? t[4] : null));
            case "order":
                return ok(one(insert(coll, orderRecord(p), t[3]), null));
            case "lines":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                return ok(orderLines(found.get(0), t[t.length - 1].substring(1)));
            case "imagelink":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                return imageLink(found.get(0), p);
            case "stocksums":
                return ok(stockSums(match(coll, p, t, 3, false), p, t));
            case "stockwarn":
                found = stockWarnings(match(coll, p, t, 3, false));
                Map<String, Object> warned = list(found, p, t);
                warned.put("warnitemtotal", found.size());
                return ok(warned);
            case "relatives":
                List<Map<String, Object>> relatives = new ArrayList<>();
                for (Map<String, Object> r : match(coll, p, t, 3, false)) relatives.add(relative(r, "ppatrelationidentity"));
                return ok(list(relatives, p, t));
            case "relation":
                // add, change (to ppatrelationidentitynew) or delete a relative; RelativeApi takes only a bare code as success
                if (p.containsKey("prelationtype") && !p.containsKey("ppatrelationidentitynew")) {
                    insert(coll, p, "prelationidentity");
                } else {
                    found = match(coll, p, t, 3, true);
                    if (found.isEmpty()) return error("记录不存在");
                    if (!p.containsKey("prelationtype")) rows(coll).removeAll(found);
                    else for (Map<String, Object> r : found) {
                        merge(r, p);
                        r.put("ppatrelationidentity", r.remove("ppatrelationidentitynew"));
                    }
                }
                return Json.write(List.of(Map.of("code", 1, "info", "")));
            case "studies":
                return ok(studies(match(coll, p, t, 3, false), p, t));
            case "smsbalance":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                return ok(one(smsBalance(found.get(0)), null));
            case "issuecoupons":
                return ok(list(issueCoupons(coll, p, t[3]), p, t));
            case "customers":
                // the customers whose name, phone or name's pinyin holds the condition, each with that pinyin
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> c : match(coll, p, t, 3, false)) {
                    Map<String, Object> h = new LinkedHashMap<>(c);
                    h.put("pinyin", pinyin(str(c, "name")));
                    if (String.join(" ", str(c, "name"), str(c, "phone"), str(c, "phone1"), str(h, "pinyin")).contains(str(p, "condition").toLowerCase())) hits.add(h);
                }
                return ok(list(hits, p, t));
            case "groupings":
                return ok(list(groupings(match(coll, p, t, 3, false), match("customer", p, t, 3, false)), p, t));
            case "patient":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                return ok(one(patient(found.get(0)), null));
            case "months":
                return ok(list(billMonths(match(coll, p, t, 3, false)), p, t));
            case "fans":
                return ok(list(fans(match(coll, p, t, 3, false)), p, t));
            case "followed":
                return ok(list(joined(match(coll, p, t, 3, false), "anchor", "anchorid", "anchorid"), p, t));
            case "subscribed":
                return ok(list(joined(match(coll, p, t, 3, false), "course", "signleid", "classid"), p, t));
            case "bindwechat":
                return bindWechat(coll, p, t[3]);
            case "extension":
                return ok(extension(match(coll, p, t, 3, false), p, t));
            case "datalist":
                return Json.write(List.of(Map.of("code", 1, "info", "", "data", list(match(coll, p, t, 3, false), p, t).get("records"))));
            case "group":
                List<Map<String, Object>> saved = new ArrayList<>();
                for (Object item : (List<?>) p.remove(t[4])) {
                    Map<String, Object> r = new LinkedHashMap<>(p);
                    r.putAll((Map<String, Object>) item);
                    // a new record gets the next order (t[5]) among its clinic's
                    if (t.length > 5 && str(r, t[3]).isEmpty()) r.put(t[5], String.valueOf(match(coll, p, new String[] {"", "", "", "clinicid"}, 3, true).size() + 1));
                    saved.add(insert(coll, r, t[3]));
                }
                return ok(list(saved, p, t));
            case "arranges":
                return ok(list(arranges(p, t), p, t));
            case "stamp":
                p.put(t[4], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // "a=b" after the time field: the record carries the posted b also as a (a colleague message's sender as fromopenid);
                // "a:n", the number n as a (a colleague message's openidtype 2, a conversation between doctors)
                for (int i = 5; i < t.length; i++) {
                    String[] c = t[i].split(":");
                    p.put(key(c[0])[0], c.length > 1 ? (Object) Long.parseLong(c[1]) : p.get(key(c[0])[1]));
                }
                return ok(one(insert(coll, p, t[3]), null));
            case "signhistory":
                return ok(list(signHistory(match(coll, p, t, 3, false)), p, t));
            case "daycount":
                return ok(list(dayCounts(match(coll, p, t, 6, false), t[3], t[4], t[5]), p, t));
            case "visitcustomer":
                // a search's condition (800912) is looked for in the joined customer's name
                String condition = str(p, "condition");
                p.remove("condition");
                found = visitCustomers(match(coll, p, t, 3, false));
                found.removeIf(v -> !str(v, "name").contains(condition));
                return ok(list(found, p, t));
            case "inclinic":
                dayBounds(p, t);
                return ok(list(inClinic(match(coll, p, t, 3, false)), p, t));
            case "friends":
                return ok(friends(p, t));
            case "doctors":
                return ok(list(doctors(match(coll, p, t, 3, false), str(p, "userid")), p, t));
            case "schedule":
                return ok(schedule(coll, p));
            case "earnings":
                return ok(one(earnings(p), null));
            case "chat":
                return ok(chat(match(coll, p, t, 3, false), p, t));
            case "conversations":
                return ok(list(conversations(match(coll, p, t, 3, false)), p, t));
            case "review":
                // the version is under review only while a record of it (system, ver1..ver4) is stored; else the app's "not under review"
                return Json.write(List.of(Map.of("code", 1, "info", match(coll, p, t, 3, true).isEmpty() ? "bu zai shenhe zhong" : "")));
            case "groups":
                return ok(list(customerGroups(match(coll, p, t, 3, false)), p, t));
            case "valid":
                // kept as the server keeps a new record: in force (datastatus 1) unless posted otherwise
                p.putIfAbsent("datastatus", 1);
                return ok(one(insert(coll, p, t[3]), null));
            case "videos":
                // the page patients watch a video on: the app adds the video and clinic to it
                Map<String, Object> videos = list(match(coll, p, t, 3, false), p, t);
                videos.put("publicurl", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/video?");
                return ok(videos);
            case "deletion":
                return ok(one(accountDeletion(p, t), null));
            case "qrstring":
                return doctorQrString(p);
            case "clinicqr":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                return ok(one(clinicQrUrl(found.get(0)), null));
            case "collegesearch":
                return ok(collegeSearch(p));
            case "business":
                return ok(one(business(p, t), null));
            case "periodcharges":
                return ok(list(periodCharges(p, t, str(p, "starttime"), str(p, "endtime")).getOrDefault(str(p, "option"), List.of()), p, t));
            case "performance":
                return ok(one(performance(p, t), null));
            case "hotitems":
                return ok(hotItems(p, t));
            case "paytypes":
                return ok(list(payTypes(p, t), p, t));
            case "doctorrank":
                return ok(list(doctorRank(p, t), p, t));
            case "debts":
                return ok(list(debts(p, t), p, t));
            case "worktags":
                return ok(list(workTags(match(coll, p, t, 3, false)), p, t));
            case "addorlatest":
                // without starttime it is the doctor-advice read (SmsTemplateStore.loadLatestAppointment), else the add/update
                if (!p.containsKey("starttime")) return ok(list(latestAppointments(match(coll, p, t, 3, false)), p, t));
                return ok(one(insert(coll, p, t[3]), null));
            case "billdisposes":
                return ok(list(billDisposes(p, t), p, t));
            case "coursedetail":
                found = match(coll, p, t, 3, true);
                if (found.isEmpty()) return error("记录不存在");
                return ok(one(courseDetail(found.get(0), str(p, t[3]), str(p, "userid")), "detail"));
            default:
                return error("不支持的接口：" + str(p, "funcid"));
        }
    }

    /** A course's detail (6303) with the posting user's subscription to it (6372): its id as subid, issub 1. */
    private static Map<String, Object> courseDetail(Map<String, Object> course, String classid, String userid) {
        Map<String, Object> detail = new LinkedHashMap<>(course);
        for (Map<String, Object> s : rows("coursesub"))
            if (str(s, "classid").equals(classid) && str(s, "userid").equals(userid)) {
                detail.put("subid", s.get("subid"));
                detail.put("issub", 1);
            }
        return detail;
    }

    /** A customer's disposes (800920); posted a bill, only those of the bill's study. */
    private static List<Map<String, Object>> billDisposes(Map<String, Object> p, String[] t) {
        List<Map<String, Object>> found = match(t[2], p, t, 3, false);
        if (str(p, "billidentity").isEmpty()) return found;
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> b : rows("bill"))
            if (str(b, "billidentity").equals(str(p, "billidentity")))
                for (Map<String, Object> d : found) if (str(d, "studyidentity").equals(str(b, "studyidentity"))) shown.add(d);
        return shown;
    }

    /** The appointments by starttime (latest last), each with its clinic's name and phone and its doctor's name. */
    private static List<Map<String, Object>> latestAppointments(List<Map<String, Object>> appointments) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> a : appointments) {
            Map<String, Object> r = new LinkedHashMap<>(a);
            r.put("clinicname", "");
            r.put("clinicphone", "");
            r.putIfAbsent("doctorname", "");
            for (Map<String, Object> c : rows("clinic")) if (str(c, "clinicid").equals(str(a, "clinicid"))) {
                r.put("clinicname", str(c, "name"));
                r.put("clinicphone", str(c, "phone"));
            }
            for (Map<String, Object> d : rows("doctor")) if (str(d, "doctorid").equals(str(a, "doctorid"))) r.put("doctorname", str(d, "doctorname"));
            shown.add(r);
        }
        shown.sort((x, y) -> str(x, "starttime").compareTo(str(y, "starttime")));
        return shown;
    }

    /** The period a statistics request asks for: its starttime..endtime, else today's day, month or year by its flag, else all time. */
    private static String[] period(Map<String, Object> p) {
        if (!str(p, "starttime").isEmpty()) return new String[] {str(p, "starttime"), str(p, "endtime")};
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String at = switch (str(p, "flag")) {
            case "day" -> day;
            case "month" -> day.substring(0, 7);
            case "year" -> day.substring(0, 4);
            default -> "";
        };
        return at.isEmpty() ? new String[] {"", "9"} : new String[] {at, at};
    }

    /**
     * A doctor's performance (3607) in the period: the summary of their charges (businessOf) with its chart as
     * performance, the bills first charged in it (firstnum) and those paid back in it by a negative charge (returnnum).
     */
    private static Map<String, Object> performance(Map<String, Object> p, String[] t) {
        String[] at = period(p);
        Map<String, Object> b = businessOf(p, t, at[0], at[1], str(p, "flag"), "", "time");
        b.put("performance", b.remove("data"));
        Map<String, List<Map<String, Object>>> split = periodCharges(p, t, at[0], at[1]);
        List<String> earlier = split.get("2").stream().map(c -> str(c, "billidentity")).toList();
        b.put("firstnum", String.valueOf(split.get("1").stream().map(c -> str(c, "billidentity")).filter(k -> !earlier.contains(k)).distinct().count()));
        b.put("returnnum", String.valueOf(split.get("1").stream().filter(c -> amount(c, "payfee") < 0).map(c -> str(c, "billidentity")).distinct().count()));
        return b;
    }

    /** The treatments charged in the period (3606): how many times each (person) and what was paid for each (fee). */
    private static Map<String, Object> hotItems(Map<String, Object> p, String[] t) {
        String[] at = period(p);
        Map<String, Long> num = new LinkedHashMap<>();
        Map<String, Double> fee = new LinkedHashMap<>();
        for (Map<String, Object> c : periodCharges(p, t, at[0], at[1]).get("1")) {
            num.merge(str(c, "treatment"), 1L, Long::sum);
            fee.merge(str(c, "treatment"), amount(c, "payfee"), Double::sum);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("person", num.entrySet().stream().map(e -> Map.of("treatment", e.getKey(), "num", e.getValue())).toList());
        data.put("fee", fee.entrySet().stream().map(e -> Map.of("treatment", e.getKey(), "payfee", e.getValue())).toList());
        return data;
    }

    /** What was paid in the period (3604) per pay style, the feestyle of its charges. */
    private static List<Map<String, Object>> payTypes(Map<String, Object> p, String[] t) {
        String[] at = period(p);
        Map<String, Double> fee = new LinkedHashMap<>();
        for (Map<String, Object> c : periodCharges(p, t, at[0], at[1]).get("1")) fee.merge(str(c, "feestyle"), amount(c, "payfee"), Double::sum);
        List<Map<String, Object>> types = new ArrayList<>();
        fee.forEach((k, v) -> types.add(Map.of("feestyle", k, "payfee", String.format("%.2f", v))));
        return types;
    }

    /** The clinic's doctors (3605), each with what was paid in the period on their charges. */
    private static List<Map<String, Object>> doctorRank(Map<String, Object> p, String[] t) {
        String[] at = period(p);
        List<Map<String, Object>> paid = periodCharges(p, t, at[0], at[1]).get("1"), doctors = new ArrayList<>();
        for (Map<String, Object> d : rows("doctor")) {
            if (!str(d, "clinicid").equals(str(p, "clinicid"))) continue;
            Map<String, Object> r = new LinkedHashMap<>(d);
            r.put("payfee", String.format("%.2f", paid.stream().filter(c -> str(c, "doctorid").equals(str(d, "doctorid"))).mapToDouble(c -> amount(c, "payfee")).sum()));
            doctors.add(r);
        }
        return doctors;
    }

    /** The bills still owing (3536), each as its last charge, with its doctor as referraldoct and date as referraldate. */
    private static List<Map<String, Object>> debts(Map<String, Object> p, String[] t) {
        List<Map<String, Object>> owing = new ArrayList<>();
        for (Map<String, Object> c : periodCharges(p, t, "", "9").get("4")) {
            Map<String, Object> d = new LinkedHashMap<>(c);
            d.put("referraldoct", str(c, "doctorname"));
            d.put("referraldate", str(c, "paydate"));
            owing.add(d);
        }
        return owing;
    }

    /** The customer groups (3574), each counting its clinic's stored customers in it (patgroup) as CustomerNum and patsum, the two names the app's group parsing reads. */
    private static List<Map<String, Object>> customerGroups(List<Map<String, Object>> groups) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            Map<String, Object> s = new LinkedHashMap<>(g);
            long n = rows("customer").stream().filter(c -> str(c, "clinicid").equals(str(g, "clinicid")) && str(c, "patgroup").equals(str(g, "dictionaryidentity"))).count();
            s.put("CustomerNum", n);
            s.put("patsum", n);
            shown.add(s);
        }
        return shown;
    }

    /** Today's work tags (3601), each counting the customers its list (3602) shows under its flag. */
    private static List<Map<String, Object>> workTags(List<Map<String, Object>> tags) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> g : tags) {
            Map<String, Object> s = new LinkedHashMap<>(g);
            s.put("count", String.valueOf(rows("customer").stream().filter(c -> str(c, "clinicid").equals(str(g, "clinicid")) && str(c, "flag").equals(str(g, "flag"))).count()));
            shown.add(s);
        }
        return shown;
    }

    /**
     * A business summary (3600) from the charges: for the posted period (flag keys its chart), else the clinic
     * page's banner with the same for today, this month and this year, the customers still owing (historydebts),
     * and today's appointments (work) and agenda (schedule).
     */
    private static Map<String, Object> business(Map<String, Object> p, String[] t) {
        if (!str(p, "starttime").isEmpty()) return businessOf(p, t, str(p, "starttime"), str(p, "endtime"), str(p, "flag"), "", "hour");
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, Object> b = businessOf(p, t, day, day, "day", "day", "hour");
        b.putAll(businessOf(p, t, day.substring(0, 7), day.substring(0, 7), "month", "month", "day"));
        b.putAll(businessOf(p, t, day.substring(0, 4), day.substring(0, 4), "year", "year", "month"));
        b.put("historydebts", String.valueOf(periodCharges(p, t, day, day).get("4").stream().map(c -> str(c, "customerid")).distinct().count()));
        b.put("work", String.valueOf(rows("appointment").stream().filter(a -> str(a, "clinicid").equals(str(p, "clinicid")) && str(a, "starttime").startsWith(day)).count()));
        b.put("schedule", String.valueOf(rows("agenda").stream().filter(a -> str(a, "clinicid").equals(str(p, "clinicid")) && str(a, "agendadate").startsWith(day)).count()));
        return b;
    }

    /**
     * The summary of the period start..end (periodCharges), its fields named with the prefix: paid (that on bills
     * charged before it apart), billed (paid on its new bills, their debts and discounts), its customers, the debts
     * at its start and end and the expenses; its chart of the paid per hour, day, month or year under the prefix or "data".
     */
    private static Map<String, Object> businessOf(Map<String, Object> p, String[] t, String start, String end, String flag, String prefix, String key) {
        Map<String, List<Map<String, Object>>> split = periodCharges(p, t, start, end);
        double[] sum = new double[7]; // paid, repaid, discount, new debts, debts at end, at start, expenses
        Map<Integer, Double> chart = new java.util.TreeMap<>();
        for (Map<String, Object> c : split.get("1")) {
            sum[0] += amount(c, "payfee");
            sum[2] += amount(c, "discountfee");
            java.time.LocalDate at = java.time.LocalDate.parse(str(c, "paydate").substring(0, 10)), from = start.length() < 10 ? at : java.time.LocalDate.parse(start.substring(0, 10));
            int n = switch (flag) {
                case "day" -> Integer.parseInt(str(c, "paydate").substring(11, 13));
                case "month" -> at.getDayOfMonth();
                case "year" -> at.getMonthValue();
                case "mutilday" -> (int) java.time.temporal.ChronoUnit.DAYS.between(from, at) + 1;
                case "mutilmonth" -> (at.getYear() - from.getYear()) * 12 + at.getMonthValue() - from.getMonthValue() + 1;
                default -> at.getYear() - from.getYear() + 1;
            };
            chart.merge(n, amount(c, "payfee"), Double::sum);
        }
        for (Map<String, Object> c : split.get("2")) sum[1] += amount(c, "payfee");
        for (Map<String, Object> c : split.get("3")) sum[3] += amount(c, "debts");
        for (Map<String, Object> c : split.get("4")) sum[4] += amount(c, "debts");
        for (Map<String, Object> c : split.get("0")) sum[5] += amount(c, "debts");
        for (Map<String, Object> e : rows("billexpend"))
            if (str(e, "clinicid").equals(str(p, "clinicid")) && within(str(e, "payoutdate"), start, end)) sum[6] += amount(e, "payoutfee");
        Map<String, Object> b = new LinkedHashMap<>();
        String[] names = {"payfee", "beginpayfee", "curpayfee", "discountfee", "debts", "curdebts", "totalfee", "enddebts", "begindebts", "payout"};
        double[] values = {sum[0], sum[1], sum[0] - sum[1], sum[2], sum[3], sum[3], sum[0] - sum[1] + sum[3] + sum[2], sum[4], sum[5], sum[6]};
        for (int i = 0; i < names.length; i++) b.put(prefix + names[i], String.format("%.2f", values[i]));
        b.put(prefix + "patient", String.valueOf(split.get("1").stream().map(c -> str(c, "customerid")).distinct().count()));
        b.put(prefix + "url", "");
        List<Object> points = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : chart.entrySet()) points.add(Map.of(key, String.valueOf(e.getKey()), "money", String.format("%.2f", e.getValue())));
        b.put(prefix.isEmpty() ? "data" : prefix, points);
        return b;
    }

    /**
     * The charges (t[2], matched by the line's keys) as the period start..end splits them, under B8's options: "1"
     * paid in it, "2" those of them on bills charged before it, and of each bill still owing, "3" the last charge if
     * the bill was first charged in it, "4" the last up to its end; "0" the last before it.
     */
    private static Map<String, List<Map<String, Object>>> periodCharges(Map<String, Object> p, String[] t, String start, String end) {
        List<Map<String, Object>> charges = match(t[2], p, t, 3, false);
        charges.sort((a, b) -> str(a, "paydate").compareTo(str(b, "paydate")));
        Map<String, Map<String, Object>> before = new HashMap<>(), last = new LinkedHashMap<>();
        Map<String, List<Map<String, Object>>> split = new HashMap<>();
        for (String k : new String[] {"0", "1", "2", "3", "4"}) split.put(k, new ArrayList<>());
        for (Map<String, Object> c : charges) {
            String at = str(c, "paydate"), bill = str(c, "billidentity");
            if (within(at, start, end)) {
                split.get("1").add(c);
                if (before.containsKey(bill)) split.get("2").add(c);
            }
            if (at.compareTo(start) < 0) before.put(bill, c);
            if (at.compareTo(start) < 0 || within(at, start, end)) last.put(bill, c);
        }
        for (Map<String, Object> c : last.values()) {
            if (amount(c, "debts") == 0) continue;
            split.get("4").add(c);
            if (!before.containsKey(str(c, "billidentity"))) split.get("3").add(c);
        }
        for (Map<String, Object> c : before.values()) if (amount(c, "debts") != 0) split.get("0").add(c);
        return split;
    }

    /** Whether the date (as text) falls from start to end, an end also taking what it starts (a day or month given as such). */
    private static boolean within(String at, String start, String end) {
        return at.compareTo(start) >= 0 && (at.compareTo(end) <= 0 || at.startsWith(end));
    }

    /**
     * The account's deletion request (10022 files it, stamped now; 10023 withdraws it; 10024 reads
     * it): the deletion is done (datastatus 1) three days after it was filed.
     */
    private static Map<String, Object> accountDeletion(Map<String, Object> p, String[] t) {
        Map<String, Object> r = null;
        for (Map<String, Object> d : rows(t[2])) if (str(d, t[3]).equals(str(p, t[3]))) r = d;
        if (r == null) r = insert(t[2], Map.of(t[3], str(p, t[3]), "writeoff", "0"), "applyid");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = format.format(new Date());
        if (t.length > 4) {
            r.put("writeoff", t[4]);
            r.put("updatetime", now);
            if (t[4].equals("1")) r.put("applytime", now);
        }
        Date applied = format.parse(str(r, "applytime"), new java.text.ParsePosition(0));
        long done = applied == null ? Long.MAX_VALUE : applied.getTime() + 3 * 24 * 3600 * 1000L;
        boolean deleted = str(r, "writeoff").equals("1") && done <= System.currentTimeMillis();
        r.put("datastatus", deleted ? "1" : "0");
        r.put("writeofftime", deleted ? format.format(new Date(done)) : "");
        return r;
    }

    /** The doctor's card code (10222) as the app's scanner checks it: the userid signed with md5(userid + "_fuserid"), at the top level. */
    private static String doctorQrString(Map<String, Object> p) {
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("userid", str(p, "userid"));
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((str(p, "userid") + "_fuserid").getBytes(StandardCharsets.UTF_8));
            code.put("sign", String.format("%032x", new java.math.BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", 1);
        e.put("info", "");
        e.put("qrstring", Json.write(code));
        return Json.write(List.of(e));
    }

    /** The clinic's QR card (3530): its code, issued on the first request, that joining by scan (6142) matches. */
    private static Map<String, Object> clinicQrUrl(Map<String, Object> clinic) {
        String code = str(clinic, "qrcode").isEmpty() ? "qr" + newId() : str(clinic, "qrcode");
        for (Map<String, Object> c : rows("clinic")) if (str(c, "clinicid").equals(str(clinic, "clinicid"))) c.put("qrcode", code);
        Map<String, Object> r = new LinkedHashMap<>(clinic);
        r.put("qr_url", code);
        return r;
    }

    /** The clinic's courses whose title holds the condition (6360), single (signleid) and series (seriesid) apart, and its anchors whose name holds it. */
    private static Map<String, Object> collegeSearch(Map<String, Object> p) {
        List<Object> single = new ArrayList<>(), series = new ArrayList<>(), anchors = new ArrayList<>();
        for (Map<String, Object> c : rows("course"))
            if (str(c, "clinicid").equals(str(p, "clinicid")) && str(c, "title").contains(str(p, "condition")))
                (str(c, "seriesid").isEmpty() ? single : series).add(c);
        for (Map<String, Object> a : rows("anchor")) {
            if (!str(a, "clinicid").equals(str(p, "clinicid")) || !str(a, "doctorname").contains(str(p, "condition"))) continue;
            Map<String, Object> shown = new LinkedHashMap<>(a);
            shown.put("name", a.get("doctorname"));
            anchors.add(shown);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("signlelist", single);
        data.put("serieslist", series);
        data.put("doclist", anchors);
        return data;
    }

    /**
     * A doctor's friend rows with the other doctor's name, picture, pinyin and mobile: "friends" (t[3] belonguserid) the
     * doctors they added who added them back, with the requests still waiting for them as request.num; else (t[3]
     * bounduserid) the doctors who asked them, datastatus 1 once added back and -2 while waiting.
     */
    private static Map<String, Object> friends(Map<String, Object> p, String[] t) {
        String me = str(p, "userid"), other = t[3].equals("belonguserid") ? "bounduserid" : "belonguserid";
        List<Map<String, Object>> shown = new ArrayList<>();
        int waiting = 0;
        for (Map<String, Object> r : rows("doctorfriend")) {
            boolean back = false;
            for (Map<String, Object> b : rows("doctorfriend"))
                back |= str(b, "belonguserid").equals(str(r, "bounduserid")) && str(b, "bounduserid").equals(str(r, "belonguserid"));
            if (str(r, "bounduserid").equals(me) && !back) waiting++;
            if (!str(r, t[3]).equals(me) || t[3].equals("belonguserid") && !back) continue;
            Map<String, Object> a = account(Map.of("userid", str(r, other)));
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userid", str(r, other));
            for (String k : new String[] {"name", "picture", "pinyin", "mobile"}) f.put(k, a == null ? "" : str(a, k));
            f.put("remark", str(r, "remark"));
            f.put("createtime", str(r, "createtime"));
            f.put("datastatus", back ? 1 : -2);
            shown.add(f);
        }
        Map<String, Object> data = list(shown, p, t);
        data.put("request", Map.of("num", waiting));
        return data;
    }

    /**
     * Doctors found (10223) as the searching doctor sees them: datastatus 1 when friends both ways, -2 when the doctor
     * asked them, 0 otherwise; with their own remark for the doctor, if any.
     */
    private static List<Map<String, Object>> doctors(List<Map<String, Object>> accounts, String me) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> a : accounts) {
            Map<String, Object> d = new LinkedHashMap<>(a), mine = null, theirs = null;
            for (Map<String, Object> r : rows("doctorfriend")) {
                if (str(r, "belonguserid").equals(me) && str(r, "bounduserid").equals(str(a, "userid"))) mine = r;
                if (str(r, "bounduserid").equals(me) && str(r, "belonguserid").equals(str(a, "userid"))) theirs = r;
            }
            d.put("datastatus", theirs == null ? 0 : mine == null ? -2 : 1);
            d.put("remark", mine == null ? "" : str(mine, "remark"));
            d.putIfAbsent("signature", "");
            shown.add(d);
        }
        return shown;
    }

    /** An expert's reception hours (11010): each posted weekday's hours merged into the poster's row for that weekday. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> schedule(String coll, Map<String, Object> p) {
        for (Object o : (List<?>) p.get("schedulelist")) {
            Map<String, Object> day = new LinkedHashMap<>((Map<String, Object>) o), row = null;
            day.put("professorid", str(p, "userid"));
            for (Map<String, Object> r : rows(coll))
                if (str(r, "professorid").equals(str(day, "professorid")) && str(r, "weekday").equals(str(day, "weekday"))) row = r;
            if (row == null) insert(coll, day, "id");
            else row.putAll(day);
        }
        return new LinkedHashMap<>();
    }

    /** What the expert took in from paid consultation orders (paidFee): paid today, this month and in all. */
    private static Map<String, Object> earnings(Map<String, Object> p) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        double day = 0, month = 0, all = 0;
        for (Map<String, Object> r : rows("consultorder")) {
            if (!str(r, "payeeid").equals(str(p, "userid")) || !str(r, "paystatus").equals("1")) continue;
            all += amount(r, "paidFee");
            if (str(r, "time_end").startsWith(today.substring(0, 6))) month += amount(r, "paidFee");
            if (str(r, "time_end").startsWith(today)) day += amount(r, "paidFee");
        }
        return new LinkedHashMap<>(Map.of("tody_earnings", day, "month_earnings", month, "all_earnings", all));
    }

    /**
     * A conversation's messages (10220), oldest first, with its openid and whether it can be answered (canim): the
     * customer's canim for a customer's openid, "1" for a doctor's own account.
     */
    private static Map<String, Object> chat(List<Map<String, Object>> messages, Map<String, Object> p, String[] t) {
        messages.sort((a, b) -> str(a, "updatetime").compareTo(str(b, "updatetime")));
        Map<String, Object> data = list(messages, p, t);
        String canim = account(Map.of("userid", str(p, "openid"))) == null ? "0" : "1";
        for (Map<String, Object> c : rows("customer")) if (str(c, "openid").equals(str(p, "openid"))) canim = str(c, "canim");
        data.put("openid", str(p, "openid"));
        data.put("canim", canim);
        return data;
    }

    /** The conversations (10219): each openid's newest message, with the customer's (or doctor's) name and picture. */
    private static List<Map<String, Object>> conversations(List<Map<String, Object>> messages) {
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        messages.sort((a, b) -> str(b, "updatetime").compareTo(str(a, "updatetime")));
        for (Map<String, Object> m : messages) {
            if (last.containsKey(str(m, "openid"))) continue;
            Map<String, Object> c = new LinkedHashMap<>(m), who = account(Map.of("userid", str(m, "openid")));
            c.put("customername", who == null ? "" : str(who, "name"));
            c.put("headimgurl", who == null ? "" : str(who, "picture"));
            for (Map<String, Object> r : rows("customer"))
                if (str(r, "openid").equals(str(m, "openid"))) c.putAll(Map.of("customername", str(r, "customername"), "headimgurl", str(r, "headimgurl"), "canim", str(r, "canim")));
            c.putIfAbsent("datastatus", "1");
            last.put(str(m, "openid"), c);
        }
        return new ArrayList<>(last.values());
    }

    /** The records, each also carrying its clinicid under clinicuniqueid, the name the clinic's lists answer it under. */
    private static List<Map<String, Object>> inClinic(List<Map<String, Object>> records) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> r : records) {
            Map<String, Object> c = new LinkedHashMap<>(r);
            c.put("clinicuniqueid", r.get("clinicid"));
            shown.add(c);
        }
        return shown;
    }

    /**
     * Rewrites the posted bounds of the line's ranges (a>=b, a<=b) as the zero-padded day they name, so that
     * "2024-3-1 00:00:00" and "2024-03-01 00:00:00" both become "2024-03-01" and match date and date-time fields alike.
     */
    private static void dayBounds(Map<String, Object> p, String[] t) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 3; i < t.length; i++) {
            String b = t[i].contains(">=") || t[i].contains("<=") ? key(t[i])[1] : "";
            Date d = str(p, b).isEmpty() ? null : day.parse(str(p, b), new java.text.ParsePosition(0));
            if (d != null) p.put(b, day.format(d));
        }
    }

    /**
     * The clinic's doctors (only the posted doctorid's, if any), each with its shifts in the range (subrecords) and
     * their type's name and colour.
     */
    private static List<Map<String, Object>> arranges(Map<String, Object> p, String[] t) {
        dayBounds(p, t);
        List<Map<String, Object>> shifts = match(t[2], p, t, 3, false), doctors = new ArrayList<>();
        for (Map<String, Object> d : rows("doctor")) {
            if (!str(d, "clinicid").equals(str(p, "clinicid")) || !str(p, "doctorid").isEmpty() && !str(p, "doctorid").equals(str(d, "doctorid"))) continue;
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Map<String, Object> a : shifts)
                for (Map<String, Object> w : rows("workshift"))
                    if (str(a, "doctoridentity").equals(str(d, "doctorid")) && !str(a, "datastatus").equals("0") && str(w, "workshiftidentity").equals(str(a, "workshiftidentity"))) {
                        Map<String, Object> s = new LinkedHashMap<>(a);
                        s.put("workshiftname", w.get("workshiftname"));
                        s.put("workshiftcolor", w.get("workshiftcolor"));
                        s.put("dworktype", w.get("worktype"));
                        sub.add(s);
                    }
            Map<String, Object> doctor = new LinkedHashMap<>(d);
            doctor.put("subrecords", sub);
            doctors.add(doctor);
        }
        return doctors;
    }

    /** Per day of the punches' attendancedate: its first and last punch (earlydate, latestdate) and whether each was valid. */
    private static List<Map<String, Object>> signHistory(List<Map<String, Object>> punches) {
        Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
        punches.sort((a, b) -> str(a, "attendancedate").compareTo(str(b, "attendancedate")));
        for (Map<String, Object> s : punches) {
            String at = str(s, "attendancedate");
            Map<String, Object> day = days.computeIfAbsent(at.substring(0, 10), k -> new LinkedHashMap<>(Map.of("attendancedate", at, "earlydate", at, "earlyisvalid", str(s, "isvalid"))));
            day.put("latestdate", at);
            day.put("latestisvalid", str(s, "isvalid"));
        }
        return new ArrayList<>(days.values());
    }

    /** How many records fall on each day of their date field: the day ("yyyy-MM-dd 00:00:00") under name, the number under count. */
    private static List<Map<String, Object>> dayCounts(List<Map<String, Object>> records, String field, String name, String count) {
        Map<String, Map<String, Object>> days = new java.util.TreeMap<>();
        for (Map<String, Object> r : records)
            days.computeIfAbsent(str(r, field).substring(0, 10) + " 00:00:00", k -> new LinkedHashMap<>(Map.of(name, k, count, 0))).merge(count, 1, (a, b) -> (Integer) a + 1);
        return new ArrayList<>(days.values());
    }

    /** The customer columns that a visit answer carries (ReVisitParser); a join gives those the customer lacks as empty. */
    private static final String[] VISIT_CUSTOMER = ("isweixin sex age isfirstvisit img treatment debts advancepay payment allergichistory diseasehistory"
            + " dictdescribe phone phonevestee phone1 phonevestee1 openid vip vipcardid patientid").split(" ");

    /** Each visit with its customer's columns, the customer's name as name and customername and picture as customerpicture. */
    private static List<Map<String, Object>> visitCustomers(List<Map<String, Object>> visits) {
        List<Map<String, Object>> joined = new ArrayList<>();
        for (Map<String, Object> v : visits) {
            Map<String, Object> j = new LinkedHashMap<>(v);
            Map<String, Object> c = Map.of();
            for (Map<String, Object> r : rows("customer"))
                if (str(r, "customerid").equals(str(v, "customerid")) && str(r, "clinicid").equals(str(v, "clinicid"))) c = r;
            for (String k : VISIT_CUSTOMER) j.put(k, str(c, k));
            j.put("patientstar", str(c, "patientstar").isEmpty() ? 0 : c.get("patientstar"));
            j.put("name", c.isEmpty() ? str(v, "name") : str(c, "name"));
            j.put("customername", j.get("name"));
            j.put("customerpicture", str(c, "picture"));
            joined.add(j);
        }
        return joined;
    }

    /** A campaign's users (with a qrcodeid; else the clinic's campaigns), with how many received and used (usestatus 1) its coupon. */
    private static Map<String, Object> extension(List<Map<String, Object>> users, Map<String, Object> p, String[] t) {
        Map<String, Object> data = list(str(p, "qrcodeid").isEmpty() ? match("active", p, t, 3, false) : users, p, t);
        data.put("receivenum", users.size());
        data.put("usenum", users.stream().filter(u -> str(u, "usestatus").equals("1")).count());
        return data;
    }

    /** The bills per month of their buytime ("yyyy-MM"), each with the month's total earnings. */
    private static List<Map<String, Object>> billMonths(List<Map<String, Object>> bills) {
        Map<String, Map<String, Object>> months = new java.util.TreeMap<>();
        for (Map<String, Object> b : bills) {
            Map<String, Object> m = months.computeIfAbsent(str(b, "buytime").substring(0, 7), k -> new LinkedHashMap<>(Map.of("buytime", k, "total", 0.0)));
            m.put("total", (Double) m.get("total") + amount(b, "earnings"));
        }
        return new ArrayList<>(months.values());
    }

    /** The followers in the follow records, with the name and picture of their accounts. */
    private static List<Map<String, Object>> fans(List<Map<String, Object>> follows) {
        List<Map<String, Object>> fans = new ArrayList<>();
        for (Map<String, Object> f : follows) {
            Map<String, Object> a = account(f);
            fans.add(Map.of("followerid", str(f, "userid"), "doctorname", a == null ? "" : str(a, "name"), "picture", a == null ? "" : str(a, "image")));
        }
        return fans;
    }

    /** Binds the withdrawal account once the SMS code sent to the user's bound mobile is right; the withdrawal password goes to the user's account. */
    private static String bindWechat(String coll, Map<String, Object> p, String idField) {
        Map<String, Object> account = account(p);
        if (account == null || !codeOk(str(account, "bindmobile"), str(p, "code"))) return error("验证码错误");
        account.put("withdrawalpw", p.get("withdrawalpw"));
        return ok(one(insert(coll, p, idField), null));
    }

    /** Each record merged into a copy of the record of the other collection whose key equals its field (none: left out). */
    private static List<Map<String, Object>> joined(List<Map<String, Object>> records, String other, String key, String field) {
        List<Map<String, Object>> joined = new ArrayList<>();
        for (Map<String, Object> r : records) {
            for (Map<String, Object> o : rows(other)) {
                if (str(o, key).equals(str(r, field))) {
                    Map<String, Object> j = new LinkedHashMap<>(o);
                    j.putAll(r);
                    joined.add(j);
                    break;
                }
            }
        }
        return joined;
    }

    /**
     * Images (355) grouped by study, each with its time (the study's examdate; else the app takes the first upload's) and
     * its images; the groups paged as a list is, more 1 while a next page holds any.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> studies(List<Map<String, Object>> images, Map<String, Object> p, String[] t) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> i : images) {
            Map<String, Object> g = groups.computeIfAbsent(str(i, "studyuid"), k -> new LinkedHashMap<>(Map.of("StudyUID", k, "studyidentity", k,
                    "StudyTime", "", "updatetime", str(i, "updatetime"), "images", new ArrayList<>())));
            for (Map<String, Object> s : rows("study")) if (str(s, "studyidentity").equals(str(i, "studyuid"))) g.put("StudyTime", str(s, "examdate"));
            Map<String, Object> image = new LinkedHashMap<>(i);
            image.put("SOPInstanceUID", i.get("sopuid"));
            image.put("url", str(i, "url") + "?sopuid=" + str(i, "sopuid"));
            ((List<Object>) g.get("images")).add(image);
        }
        List<Map<String, Object>> all = new ArrayList<>(groups.values());
        Map<String, Object> data = list(all, p, t), next = new LinkedHashMap<>(p);
        next.put("page", (long) amount(p, "page") + 1);
        data.put("more", str(p, "page").isEmpty() || ((List<?>) list(all, next, t).get("records")).isEmpty() ? 0 : 1);
        return data;
    }

    /** A clinic's SMS account (10006) with what is left: estimatetotal less the pages (70 characters each) of the SMS it sent (10007, not the codes). */
    private static Map<String, Object> smsBalance(Map<String, Object> account) {
        Map<String, Object> r = new LinkedHashMap<>(account);
        long used = 0;
        for (Map<String, Object> sms : rows("sms"))
            if (str(sms, "clinicid").equals(str(account, "clinicid")) && sms.containsKey("content")) used += str(sms, "content").length() / 70 + 1;
        r.put("used", used);
        r.put("estimatetotal", (long) amount(account, "estimatetotal") - used);
        return r;
    }

    /**
     * Coupons sent to customers (800103): each coupon (market, and those of each gift pack in giftpackidarr) issued to
     * each customer of customerlist as a coupon of theirs, unused (cardstatus 1), under the names the customer's coupon
     * list (10015) reads.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> issueCoupons(String coll, Map<String, Object> p, String idField) {
        List<Map<String, Object>> coupons = new ArrayList<>(), issued = new ArrayList<>();
        for (Object o : p.get("market") instanceof List ? (List<?>) p.get("market") : List.of()) coupons.add((Map<String, Object>) o);
        for (Object o : p.get("giftpackidarr") instanceof List ? (List<?>) p.get("giftpackidarr") : List.of())
            for (Map<String, Object> pack : rows("giftpack"))
                if (str(pack, "giftpackguid").equals(str((Map<String, Object>) o, "giftpackid")) && pack.get("cardlist") instanceof List)
                    for (Object c : (List<?>) pack.get("cardlist")) coupons.add((Map<String, Object>) c);
        SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object who : p.get("customerlist") instanceof List ? (List<?>) p.get("customerlist") : List.of()) {
            for (Map<String, Object> c : coupons) {
                Map<String, Object> r = new LinkedHashMap<>(c);
                r.put("clinicid", str(p, "clinicid"));
                r.put("customerid", str((Map<String, Object>) who, "customerid"));
                r.put("marketcardid", str(c, "addcouponid"));
                r.put("cardname", str(c, "couponname"));
                r.put("markettype", str(c, "marketcardtypeid"));
                r.put("expirystartdate", str(c, "startdate"));
                r.put("expiryenddate", str(c, "enddate"));
                r.put("expirydate", str(c, "enddate"));
                r.put("createtime", now.format(new Date()));
                r.put("cardstatus", 1);
                r.remove(idField);
                issued.add(insert(coll, r, idField));
            }
        }
        return issued;
    }

    /** The pinyin of a name without tones, as kept beside each customer for search: "李小明" gives "lixiaoming". */
    private static String pinyin(String name) {
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            b.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0].replaceAll("\\d", ""));
        }
        return b.toString();
    }

    /** A relative (6355) with the name, sex, picture and card of the customer its field names. */
    private static Map<String, Object> relative(Map<String, Object> r, String field) {
        Map<String, Object> j = new LinkedHashMap<>(r);
        j.put("prelationclinicid", r.get("clinicid"));
        for (Map<String, Object> c : rows("customer"))
            if (str(c, "customerid").equals(str(r, field)))
                for (String f : new String[] {"name", "sex", "picture", "vip", "vipcardid", "dictdescribe"}) j.put(f, str(c, f));
        return j;
    }

    /**
     * A flagship clinic's groups as its customer screens read them: each top-level group (no
     * parentgroupid) with its subgroups as children, and each with patsum, the customers filed
     * (patgroup) in it or its subgroups.
     */
    private static List<Map<String, Object>> groupings(List<Map<String, Object>> groups, List<Map<String, Object>> customers) {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            if (!str(g, "parentgroupid").isEmpty()) continue;
            Map<String, Object> r = new LinkedHashMap<>(g);
            List<Map<String, Object>> children = new ArrayList<>();
            List<String> filed = new ArrayList<>(List.of(str(g, "dictionaryidentity")));
            for (Map<String, Object> sub : groups) {
                if (!str(sub, "parentgroupid").equals(str(g, "dictionaryidentity"))) continue;
                Map<String, Object> child = new LinkedHashMap<>(sub);
                child.put("patsum", customers.stream().filter(c -> str(c, "patgroup").equals(str(sub, "dictionaryidentity"))).count());
                children.add(child);
                filed.add(str(sub, "dictionaryidentity"));
            }
            r.put("children", children);
            r.put("patsum", customers.stream().filter(c -> filed.contains(str(c, "patgroup"))).count());
            top.add(r);
        }
        return top;
    }

    /** A customer with their relationship: each relative on either side, ismy "1" when the customer made the relation. */
    private static Map<String, Object> patient(Map<String, Object> c) {
        Map<String, Object> r = new LinkedHashMap<>(c);
        List<Object> relationship = new ArrayList<>();
        for (Map<String, Object> rel : rows("relative")) {
            boolean mine = str(rel, "ppatientidentity").equals(str(c, "customerid"));
            if (!mine && !str(rel, "ppatrelationidentity").equals(str(c, "customerid"))) continue;
            String other = mine ? "ppatrelationidentity" : "ppatientidentity";
            Map<String, Object> j = relative(rel, other);
            relationship.add(Map.of("customerid", str(rel, other), "prelationtype", str(rel, "prelationtype"), "customername", str(j, "name"),
                    "picture", str(j, "picture"), "sex", str(j, "sex"), "ismy", mine ? "1" : "0"));
        }
        r.put("relationship", relationship);
        return r;
    }

    /** A new loan application as the loan service takes it: dated, ordered, first state "fussen" 100; its fields in the envelope itself. */
    private static String loanApply(Map<String, Object> r) {
        r.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("orderid", r.get("applyid"));
        r.put("orderno", "JFQ" + r.get("applyid"));
        r.put("notifytype", "fussen");
        r.put("applystatus", "100");
        Map<String, Object> e = new LinkedHashMap<>(r);
        e.put("code", 1);
        e.put("info", "");
        return Json.write(List.of(e));
    }

    /** Counts and sums of the loan applications, all in one or one per value of the group field: approved, refused, waiting. */
    private static Map<String, Object> loanStatistics(List<Map<String, Object>> applies, String group) {
        Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
        for (Map<String, Object> r : applies) {
            Map<String, Object> s = sums.computeIfAbsent(group == null ? "" : str(r, group), k -> new LinkedHashMap<>(Map.of("productid", str(r, "productid"),
                    "productname", str(r, "productname"), "num", 0L, "amount", 0.0, "pass", 0L, "notpass", 0L, "waitpass", 0L)));
            String state = str(r, "notifytype") + "/" + str(r, "applystatus");
            String count = state.matches("nt-apvrst/000?|nt-pay-j2b/00") ? "pass" : state.matches("nt-apvrst/0?01") ? "notpass" : "waitpass";
            s.put(count, (Long) s.get(count) + 1);
            s.put("num", (Long) s.get("num") + 1);
            s.put("amount", (Double) s.get("amount") + (str(r, "amount").isEmpty() ? 0 : Double.parseDouble(str(r, "amount"))));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", new ArrayList<>(sums.values()));
        return data;
    }

    /**
     * Bills as the server sums them up: each matched bill with its number, date (its dispose's),
     * the amount paid on it and how and the amount waived (dischargefee, from its charges and its share of
     * the customer's charges made without a bill) and what it still owes; the totals over them, what the
     * last of them still owes (lastdebts), the deposit the customer has left, and their items with the
     * sums per fee type.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> bills(Map<String, Object> p, String[] t) {
        List<Map<String, Object>> shown = new ArrayList<>();
        List<Object> items = new ArrayList<>(), types = new ArrayList<>();
        Map<String, Double> byType = new LinkedHashMap<>();
        double full = 0, due = 0, paid = 0, discount = 0, deposit = 0, waived = 0, last = 0;
        String receiver = "";
        for (Map<String, Object> r : match(t[2], p, t, 3, false)) {
            Map<String, Object> b = new LinkedHashMap<>(r);
            List<Object> styles = new ArrayList<>();
            double billPaid = 0, billWaived = 0;
            String billReceiver = "";
            for (Map<String, Object> c : charges(Map.of("billidentity", str(r, "billidentity")), new String[] {"", "", "charge", "billidentity"})) {
                billPaid += amount(c, "payfee");
                billWaived += amount(c, "discountfee");
                billReceiver = receiver = str(c, "reciver");
                styles.addAll((List<?>) c.get("feedetail"));
            }
            double[] unbilled = unbilled(r);
            billPaid += unbilled[0];
            billWaived += unbilled[1];
            if (billReceiver.isEmpty() && unbilled[0] + unbilled[1] > 0) // none of its own but paid by charges without a bill: the first of those charges' receiver
                for (Map<String, Object> c : rows("charge"))
                    if (billReceiver.isEmpty() && unbilledOf(c, r)) billReceiver = receiver = str(c, "clinicdocname");
            for (Map<String, Object> s : rows("study")) if (str(s, "studyidentity").equals(str(r, "studyidentity"))) b.put("billdate", str(s, "examdate"));
            for (String k : new String[] {"billdate", "billdoct", "billdoctidentity", "billnurse", "billremark", "cancelmark", "paydate"}) b.putIfAbsent(k, "");
            b.putIfAbsent("billstate", "0");
            List<?> details = r.get("BillDetails") instanceof List ? (List<?>) r.get("BillDetails") : List.of();
            for (Object o : details) {
                Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
                d.put("bdrowno", String.valueOf(items.size()));
                items.add(d);
                byType.merge(str(d, "billfeetype"), amount(d, "handletotal"), Double::sum);
            }
            b.put("billno", r.get("billidentity"));
            b.put("billstudyidentity", str(r, "studyidentity"));
            b.put("handlenumber", String.valueOf(details.size()));
            b.put("thispaid", String.format("%.2f", amount(r, "needpay")));
            b.put("payfeetotal", String.format("%.2f", billPaid));
            b.put("paytotalfee", String.format("%.2f", billPaid));
            double billOwed = owed(r) - unbilled[0] - unbilled[1];
            b.put("debts", String.format("%.2f", billOwed));
            b.put("dischargefee", String.format("%.2f", billWaived));
            b.put("discountrate", amount(r, "totalfee") > 0 ? String.valueOf(Math.round(100 * amount(r, "needpay") / amount(r, "totalfee"))) : "100");
            b.put("reciver", billReceiver);
            b.put("feestyle", styles);
            shown.add(b);
            full += amount(r, "totalfee");
            due += amount(r, "needpay");
            paid += billPaid;
            waived += billWaived;
            last = billOwed;
            discount += amount(r, "discountfee");
        }
        for (Map<String, Object> a : rows("advancepay"))
            if (str(a, "advpaypatientidentity").equals(str(p, "customerid"))) deposit += amount(a, "advancepayin") - amount(a, "advancepayback") - amount(a, "advancepayout");
        for (Map.Entry<String, Double> e : byType.entrySet())
            types.add(Map.of("billfeetype", e.getKey(), "handletotal", String.format("%.2f", e.getValue()), "displayorder", types.size() + 2));
        Map<String, Object> s = list(shown, p, t);
        s.put("fullfee", String.format("%.2f", full));
        s.put("totalfee", String.format("%.2f", due));
        s.put("payment", String.format("%.2f", paid));
        s.put("payfeetotal", String.format("%.2f", paid));
        s.put("debts", String.format("%.2f", due - paid - waived));
        s.put("discountfee", String.format("%.2f", discount));
        s.put("dischargefee", String.format("%.2f", waived));
        s.put("advancepay", String.format("%.2f", deposit));
        s.put("lastdebts", String.format("%.2f", last));
        s.put("reciver", receiver);
        s.put("billdetail", items);
        s.put("billtype", types);
        s.put("handletypetotal", String.format("%.2f", byType.values().stream().mapToDouble(Double::doubleValue).sum()));
        return s;
    }

    /** What the bill still owes: its due (needpay) less what its charges paid (payfee) and waived (discountfee). */
    private static double owed(Map<String, Object> bill) {
        double owed = amount(bill, "needpay");
        for (Map<String, Object> c : rows("charge"))
            if (str(c, "billidentity").equals(str(bill, "billidentity"))) owed -= amount(c, "payfee") + amount(c, "discountfee");
        return owed;
    }

    /**
     * What the customer's charges made without a bill (C3, an empty billidentity) paid and waived on this bill: their payfee
     * and discountfee go to the customer's bills oldest first, each bill taking what it still owes.
     */
    private static double[] unbilled(Map<String, Object> bill) {
        double pay = 0, waive = 0;
        for (Map<String, Object> c : rows("charge"))
            if (unbilledOf(c, bill)) {
                pay += amount(c, "payfee");
                waive += amount(c, "discountfee");
            }
        for (Map<String, Object> b : rows("bill")) {
            if (!str(b, "clinicid").equals(str(bill, "clinicid")) || !str(b, "customerid").equals(str(bill, "customerid"))) continue;
            double owes = Math.max(owed(b), 0), paid = Math.min(pay, owes), waived = Math.min(waive, owes - paid);
            if (b == bill) return new double[] {paid, waived};
            pay -= paid;
            waive -= waived;
        }
        return new double[] {0, 0};
    }

    /** Whether the charge was made without a bill by the bill's customer in its clinic. */
    private static boolean unbilledOf(Map<String, Object> charge, Map<String, Object> bill) {
        return str(charge, "billidentity").isEmpty() && str(charge, "clinicid").equals(str(bill, "clinicid")) && str(charge, "customerid").equals(str(bill, "customerid"));
    }

    /**
     * A stored charge (10018): what it paid from the deposit (the app's "扣减预交款" way) goes out of the customer's deposit as a movement;
     * one made without a bill that brings new fees (thispaid) bills them to the customer (its totalfee, thispaid due), and what it paid
     * goes to the customer's bills as that of every charge made without a bill (unbilled).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> charge(Map<String, Object> c) {
        String customer = str(c, "customerid");
        for (Map<String, Object> b : rows("bill")) if (customer.isEmpty() && str(b, "billidentity").equals(str(c, "billidentity"))) customer = str(b, "customerid");
        if (str(c, "billidentity").isEmpty() && amount(c, "thispaid") > 0) {
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("clinicid", str(c, "clinicid"));
            bill.put("customerid", customer);
            bill.put("totalfee", str(c, "totalfee"));
            bill.put("needpay", str(c, "thispaid"));
            bill.put("discountfee", String.valueOf(amount(c, "totalfee") - amount(c, "thispaid")));
            bill.put("billdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            insert("bill", bill, "billidentity");
        }
        for (Object o : c.get("paystylelist") instanceof List ? (List<?>) c.get("paystylelist") : List.of()) {
            Map<String, Object> way = (Map<String, Object>) o, out = new LinkedHashMap<>();
            if (!str(way, "paystyle").equals("扣减预交款") || amount(way, "payfee") == 0) continue;
            out.put("clinicid", str(c, "clinicid"));
            out.put("advpaypatientidentity", customer);
            out.put("advpaybillidentity", str(c, "billidentity"));
            out.put("advancepayin", "0");
            out.put("advancepayout", str(way, "payfee"));
            out.put("feestyle", str(way, "paystyle"));
            out.put("advpayman", str(c, "clinicdocname"));
            out.put("paystyle", 1);
            insert("advancepay", out, "advancepayidentity");
        }
        return c;
    }

    /**
     * A customer's money (3631): debts, what their bills ask, less what the charges made without a bill paid and waived
     * (payfee, discountfee; the fees such a charge brings are billed), plus what was refunded to them; lastdebts, what their latest
     * bill still owes; advancepay, their deposit left (prepaids).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> balance(String clinic, String customer) {
        double debts = 0, last = 0, deposit = 0;
        for (Map<String, Object> b : rows("bill"))
            if (str(b, "clinicid").equals(clinic) && str(b, "customerid").equals(customer)) {
                double owes = owed(b);
                double[] unbilled = unbilled(b);
                debts += owes;
                last = owes - unbilled[0] - unbilled[1];
            }
        Map<String, Object> whose = Map.of("clinicid", clinic, "customerid", customer);
        for (Map<String, Object> c : rows("charge"))
            if (unbilledOf(c, whose)) debts -= amount(c, "payfee") + amount(c, "discountfee");
        for (Map<String, Object> r : rows("refund"))
            if (str(r, "clinicid").equals(clinic) && str(r, "customerid").equals(customer) && r.get("data") instanceof Map)
                debts += amount((Map<String, Object>) r.get("data"), "refundfee");
        for (Map<String, Object> a : prepaids(match("advancepay", Map.<String, Object>of("clinicid", clinic, "advpaypatientidentity", customer), new String[] {"", "", "", "clinicid", "advpaypatientidentity"}, 3, true)))
            deposit = amount(a, "advancepaytotal");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("clinicid", clinic);
        r.put("customerid", customer);
        r.put("debts", String.format("%.2f", debts));
        r.put("lastdebts", String.format("%.2f", last));
        r.put("advancepay", String.format("%.2f", deposit));
        return r;
    }

    /** A customer's deposit movements (3651) in the order made, each with the deposit left after it (advancepaytotal): in less back and out. */
    private static List<Map<String, Object>> prepaids(List<Map<String, Object>> moves) {
        List<Map<String, Object>> shown = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> m : moves) {
            Map<String, Object> r = new LinkedHashMap<>(m);
            total += amount(m, "advancepayin") - amount(m, "advancepayback") - amount(m, "advancepayout");
            r.put("advancepaytotal", String.format("%.2f", total));
            shown.add(r);
        }
        return shown;
    }

    /** A bill's charges as its pay history lists them: number, receiver, state and the amount paid each way. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> charges(Map<String, Object> p, String[] t) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : match(t[2], p, t, 3, false)) {
            Map<String, Object> h = new LinkedHashMap<>(c);
            List<Object> ways = new ArrayList<>();
            for (Object s : c.get("paystylelist") instanceof List ? (List<?>) c.get("paystylelist") : List.of())
                ways.add(Map.of("feestyle", str((Map<String, Object>) s, "paystyle"), "payfee", str((Map<String, Object>) s, "payfee")));
            h.put("payidentity", c.get("id"));
            h.put("payno", c.get("id"));
            h.put("reciver", str(c, "clinicdocname"));
            h.putIfAbsent("paystate", 0);
            h.put("feedetail", ways);
            h.putIfAbsent("paydate", "");
            h.putIfAbsent("payremark", "");
            found.add(h);
        }
        return found;
    }

    /**
     * A priced bill (303) as the server keeps it: its items under the names the bill screens read
     * (those a plain bill, 304, is posted with).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> pricedBill(Map<String, Object> p) {
        Map<String, Object> b = new LinkedHashMap<>(p);
        List<Object> details = new ArrayList<>();
        String[][] names = {{"unitprice", "handlefee"}, {"billnum", "handlenum"}, {"totalfee", "handletotal"}, {"feetype", "billfeetype"},
                {"discount", "bddiscount"}, {"bddoct", "doctorname"}, {"bddoctidentity", "doctorid"}};
        for (Object o : p.get("BillDetails") instanceof List ? (List<?>) p.get("BillDetails") : List.of()) {
            Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
            for (String[] n : names) if (d.containsKey(n[0])) d.put(n[1], d.remove(n[0]));
            details.add(d);
        }
        b.put("BillDetails", details);
        return b;
    }

    /** A bill as the charging screens take it (10017): its items with who billed them, the clinic's charge methods to pay by and its useoa. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> chargeDetail(Map<String, Object> p) {
        List<Object> lines = new ArrayList<>(), choices = new ArrayList<>();
        for (Map<String, Object> b : rows("bill")) {
            if (!str(b, "billidentity").equals(str(p, "billidentity"))) continue;
            double paid = 0;
            for (Map<String, Object> c : charges(Map.of("billidentity", str(b, "billidentity")), new String[] {"", "", "charge", "billidentity"}))
                paid += amount(c, "payfee");
            for (Object o : b.get("BillDetails") instanceof List ? (List<?>) b.get("BillDetails") : List.of()) {
                Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
                // what was paid on the bill goes to its items in order
                d.put("pdpayfee", String.valueOf(Math.min(paid, amount(d, "handletotal"))));
                paid -= Math.min(paid, amount(d, "handletotal"));
                d.put("billidentity", b.get("billidentity"));
                d.put("customerid", b.get("customerid"));
                d.put("billdetailidentity", b.get("billidentity") + "-" + lines.size());
                d.putIfAbsent("doctorid", b.get("billdoctidentity"));
                d.putIfAbsent("doctorname", b.get("billdoct"));
                lines.add(d);
            }
        }
        String useoa = "";
        for (Map<String, Object> c : rows("clinic")) {
            if (!str(c, "clinicid").equals(str(p, "clinicid"))) continue;
            useoa = str(c, "useoa");
            for (String m : str(c, "chargemethods").split(";"))
                if (!m.isEmpty()) choices.add(Map.of("id", String.valueOf(choices.size() + 1), "dicname", m, "dictvalue", m, "clinicid", str(c, "clinicid")));
            break;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("billdatail", lines);
        r.put("payselection", choices);
        // whether the clinic lets a bill's prices be edited before charging (its coupons, whole-bill discount, amount after discount)
        r.put("useoa", useoa);
        // the clinic's own fields to fill on a charge, if it set any
        List<Map<String, Object>> custom = match("customizeinfo", p, new String[] {"", "", "", "clinicid"}, 3, true);
        r.put("customize", custom.isEmpty() ? 0 : 1);
        r.put("customizeinfo", custom);
        return r;
    }

    /** What a customer may get off a charge (302): the clinic's market offers, the gifts of the customer's member cards and their unused coupons. */
    private static Map<String, Object> promotions(Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("market", match("offer", p, new String[] {"", "", "", "clinicid"}, 3, true));
        r.put("vip", match("vipgift", p, new String[] {"", "", "", "customerid", "clinicid"}, 3, true));
        r.put("list", match("membercoupon", p, new String[] {"", "", "", "customerid", "clinicid"}, 3, true).stream().filter(c -> str(c, "cardstatus").equals("1")).toList());
        return r;
    }

    /** A money field of a record as a number (0 when absent). */
    private static double amount(Map<String, Object> m, String k) {
        String v = str(m, k).trim().replace(",", "");
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /**
     * A dispose (3555) as the server keeps it: the examining doctor, and each item's name, price
     * template and charge flag, under the names its record list (800920) answers them with; a new item gets its id.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> dispose(Map<String, Object> p) {
        Map<String, Object> d = new LinkedHashMap<>(p);
        if (p.containsKey("doctorid")) d.put("doctoridexam", d.remove("doctorid"));
        if (p.containsKey("doctorname")) d.put("examdoct", d.remove("doctorname"));
        List<Object> handles = new ArrayList<>();
        for (Object o : p.get("handle") instanceof List ? (List<?>) p.get("handle") : List.of()) {
            Map<String, Object> h = new LinkedHashMap<>((Map<String, Object>) o);
            if (h.containsKey("name")) h.put("handlename", h.remove("name"));
            if (h.containsKey("bhhandlesetidentity")) h.put("handlesetguid", h.remove("bhhandlesetidentity"));
            if (h.containsKey("bhbilltype")) h.put("billtype", h.remove("bhbilltype"));
            if (str(h, "handleidentity").isEmpty()) h.put("handleidentity", newId());
            handles.add(h);
        }
        if (p.containsKey("handle")) d.put("handle", handles);
        return d;
    }

    /** A stored image handed to the loan service with where it was taken: kept, answered with its URL and the id it gets there. */
    private static String imageLink(Map<String, Object> image, Map<String, Object> p) {
        Map<String, Object> link = insert("imagelink", p, "imageid");
        link.put("url", str(image, "url"));
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", 1);
        e.put("info", "");
        e.put("list", Map.of("url", str(link, "url"), "imageid", str(link, "imageid")));
        return Json.write(List.of(e));
    }

    /** A page of the stock items, each with its average price, and the quantity and the value of all of them. */
    private static Map<String, Object> stockSums(List<Map<String, Object>> items, Map<String, Object> p, String[] t) {
        double num = 0, total = 0;
        List<Map<String, Object>> priced = new ArrayList<>();
        for (Map<String, Object> r : items) {
            double n = str(r, "stocknum").isEmpty() ? 0 : Double.parseDouble(str(r, "stocknum"));
            double sum = str(r, "stocktotal").isEmpty() ? 0 : Double.parseDouble(str(r, "stocktotal"));
            num += n;
            total += sum;
            Map<String, Object> item = new LinkedHashMap<>(r);
            if (n != 0) item.put("stockprice", sum / n); // the average price: the item's value over its quantity
            priced.add(item);
        }
        Map<String, Object> data = list(priced, p, t);
        data.put("stocknum", num);
        data.put("stocktotal", total);
        return data;
    }

    /** The stock items whose quantity is below their lower limit. */
    private static List<Map<String, Object>> stockWarnings(List<Map<String, Object>> items) {
        List<Map<String, Object>> low = new ArrayList<>();
        for (Map<String, Object> r : items)
            if (!str(r, "lowerlimit").isEmpty() && (str(r, "stocknum").isEmpty() ? 0 : Double.parseDouble(str(r, "stocknum"))) < Double.parseDouble(str(r, "lowerlimit"))) low.add(r);
        return low;
    }

    /** A stock order as posted: the fields of its "main" part, with its lines beside them. */
    private static Map<String, Object> orderRecord(Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>(p);
        if (p.get("main") instanceof Map) r.putAll((Map<String, Object>) p.get("main"));
        r.remove("main");
        return r;
    }

    /** A stock order's fields, with its goods lines as the records. */
    private static Map<String, Object> orderLines(Map<String, Object> order, String lines) {
        Map<String, Object> data = new LinkedHashMap<>(order);
        data.put("records", order.get(lines) instanceof List ? order.get(lines) : List.of());
        return data;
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
        // a customer carries its clinic also as clinicuniqueid, the name the app reads it under (CustomerBean.fromJson)
        if (coll.equals("customer") && r.containsKey("clinicid")) r.put("clinicuniqueid", r.get("clinicid"));
        // a clinic carries its member's id as koalaid, the user's own id there, unless one is given
        if (coll.equals("clinic")) r.putIfAbsent("koalaid", str(r, "memberid"));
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

// Test stand-in for the app's PHP back end: a small HTTP server on 127.0.0.1 that serves the
// /api/<name>.php paths the app calls (login, password reset, KMS data and profile, couriers,
// order maps and reports, daily/monthly/yearly totals), computing each reply from the accounts,
// couriers and orders it loads from stubs/seed.json and from the request.
package kmsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final String SEED = "stubs/seed.json";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";
    private static final String PW_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer server;
    private final ExecutorService executor;
    // Records as loaded from the seed; each order also gets a "date" (yyyy-MM-dd) from its "days".
    private final List<JSONObject> accounts = new ArrayList<JSONObject>();
    private final List<JSONObject> couriers = new ArrayList<JSONObject>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(int port) throws IOException {
        loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        try {
            JSONObject seed = new JSONObject(text);
            addAll(accounts, seed.getJSONArray("accounts"));
            addAll(couriers, seed.getJSONArray("couriers"));
            addAll(orders, seed.getJSONArray("orders"));
            LocalDate today = LocalDate.now();
            for (JSONObject o : orders) {
                o.put("date", today.minusDays(o.getLong("days")).toString());
            }
        } catch (JSONException e) {
            throw new IOException("bad seed file " + SEED + ": " + e.getMessage(), e);
        }
    }

    private static void addAll(List<JSONObject> into, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            into.add(from.getJSONObject(i));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equalsIgnoreCase(ex.getRequestMethod())
                    ? parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                    : new HashMap<String, String>();
            String name = path.startsWith("/api/") ? path.substring(5) : "";
            Object reply;
            synchronized (this) {
                reply = dispatch(name, query, form);
            }
            if (reply == null) {
                send(ex, 404, TEXT, "Not Found");
            } else if (reply instanceof String) {
                send(ex, 200, TEXT, (String) reply);
            } else {
                send(ex, 200, JSON, reply.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** Returns a String (plain reply), a JSONObject/JSONArray, or null for an unknown path. */
    private Object dispatch(String name, Map<String, String> q, Map<String, String> f)
            throws JSONException {
        if (name.equals("loginKMS.php")) return login(f.get("bkm_code"), f.get("bkm_password"));
        if (name.equals("resetKMS.php")) return reset(f.get("bkm_code"));
        if (name.equals("getKms.php")) return getKms(q.get("bkm_code"));
        if (name.equals("updateKmsProfile.php")) return updateProfile(q.get("kms_code"), f);
        if (name.equals("getDriver.php")) return getDriver(q.get("kmc_code"));
        if (name.equals("postKurir.php")) return postKurir(f);
        if (name.equals("kmsgetDriverProfiles.php")) return driverProfile(q.get("drivercode"));
        if (name.equals("getKmsOrderanMaps.php")) return orderMaps(q.get("kms_code"));
        if (name.equals("getKmsReport.php")) return report(q.get("kms_code"), null);
        if (name.equals("getKmsReportCod.php")) return report(q.get("kms_code"), "cod");
        if (name.equals("getKmsReportBank.php")) return report(q.get("kms_code"), "bank");
        if (name.equals("kmsReportHarian.php")) return reportHarian(q.get("kmscode"));
        if (name.equals("kmsReportBulanan.php")) return reportGrouped(q.get("kmscode"), "tanggal", 10,
                LocalDate.now().toString().substring(0, 7));
        if (name.equals("kmsReportTahunan.php")) return reportGrouped(q.get("kmscode"), "bulan", 7,
                LocalDate.now().toString().substring(0, 4));
        if (name.equals("kmsTotalHarian.php")) return totals(q.get("kmscode"), LocalDate.now().toString());
        if (name.equals("kmsTotalBulanan.php")) return totals(q.get("kmscode"),
                LocalDate.now().toString().substring(0, 7));
        if (name.equals("kmsTotalTahunan.php")) return totals(q.get("kmscode"),
                LocalDate.now().toString().substring(0, 4));
        return null;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    // ---------------------------------------------------------------- lookups

    private JSONObject account(String code) {
        for (JSONObject a : accounts) {
            if (a.optString("code").equals(code)) return a;
        }
        return null;
    }

    private JSONObject courier(String kode) {
        for (JSONObject c : couriers) {
            if (c.optString("kode").equals(kode)) return c;
        }
        return null;
    }

    private List<JSONObject> couriersOf(String code) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : couriers) {
            if (c.optString("kms").equals(code)) list.add(c);
        }
        return list;
    }

    /** The account's orders whose date starts with datePrefix ("" = all), newest first. */
    private List<JSONObject> ordersOf(String code, String datePrefix) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : orders) {
            if (o.optString("kms").equals(code) && o.optString("date").startsWith(datePrefix)) list.add(o);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String ka = a.optString("date") + " " + a.optString("time");
                String kb = b.optString("date") + " " + b.optString("time");
                return kb.compareTo(ka);
            }
        });
        return list;
    }

    private static long num(JSONObject o, String key) {
        return Long.parseLong(o.optString(key, "0").trim());
    }

    private static String s(long n) {
        return Long.toString(n);
    }

    private static JSONObject result(JSONObject row) throws JSONException {
        JSONArray arr = new JSONArray();
        if (row != null) arr.put(row);
        return new JSONObject().put("result", arr);
    }

    // ---------------------------------------------------------------- endpoints

    private String login(String code, String password) {
        JSONObject a = account(code);
        if (a == null) return "failed";
        return a.optString("password").equals(password) ? "success" : "error";
    }

    private String reset(String code) throws JSONException {
        JSONObject a = account(code);
        if (a == null) return "error";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append(PW_CHARS.charAt(random.nextInt(PW_CHARS.length())));
        a.put("password", pw.toString());
        System.out.println("To: " + a.optString("email") + "\n"
                + "Subject: Reset password KMS " + code + "\n\n"
                + "Password baru untuk " + a.optString("masjid") + " (" + code + "): " + pw + "\n");
        System.out.flush();
        return "success";
    }

    private JSONObject getKms(String code) throws JSONException {
        JSONObject a = account(code);
        if (a == null) return result(null);
        List<JSONObject> list = ordersOf(code, "");
        long ksh = 0, total = 0;
        for (JSONObject o : list) {
            ksh += num(o, "ksh");
            total += num(o, "total");
        }
        JSONObject row = new JSONObject()
                .put("orders", s(list.size()))
                .put("ksh", s(ksh))
                .put("driver", s(couriersOf(code).size()))
                .put("masjid", a.optString("masjid"))
                .put("alamat", a.optString("alamat"))
                .put("mobilephone", a.optString("mobilephone"))
                .put("email", a.optString("email"))
                .put("lat", a.optString("lat"))
                .put("lng", a.optString("lng"))
                .put("total", s(total));
        return result(row);
    }

    private String updateProfile(String code, Map<String, String> f) throws JSONException {
        JSONObject a = account(code);
        if (a == null) return "error";
        if (f.containsKey("bkm_mobilephone")) a.put("mobilephone", f.get("bkm_mobilephone"));
        if (f.containsKey("bkm_email")) a.put("email", f.get("bkm_email"));
        return "success";
    }

    private JSONArray getDriver(String code) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject c : couriersOf(code)) {
            arr.put(new JSONObject()
                    .put("kode", c.optString("kode"))
                    .put("nama", c.optString("nama"))
                    .put("plat", c.optString("plat"))
                    .put("kendaraan", c.optString("kendaraan"))
                    .put("phone", c.optString("phone")));
        }
        return arr;
    }

    private String postKurir(Map<String, String> f) throws JSONException {
        String code = f.get("drv_bkmcode");
        String phone = f.containsKey("drv_mobilephone") ? f.get("drv_mobilephone") : "";
        JSONObject a = account(code);
        if (a == null) return "error";
        int highest = 0;
        Pattern digits = Pattern.compile("(\\d+)$");
        for (JSONObject c : couriers) {
            if (c.optString("phone").equals(phone)) return "error";
            Matcher m = digits.matcher(c.optString("kode"));
            if (m.find()) highest = Math.max(highest, Integer.parseInt(m.group(1)));
        }
        String kode = String.format("DRV%03d", highest + 1);
        couriers.add(new JSONObject()
                .put("kode", kode)
                .put("kms", code)
                .put("password", opt(f, "drv_password"))
                .put("nama", opt(f, "drv_fullname"))
                .put("phone", phone)
                .put("email", opt(f, "drv_email"))
                .put("plat", opt(f, "drv_bk"))
                .put("kendaraan", opt(f, "drv_kendaraan"))
                .put("lat", a.optString("lat"))
                .put("lng", a.optString("lng")));
        return "success";
    }

    private static String opt(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private JSONObject driverProfile(String kode) throws JSONException {
        JSONObject c = courier(kode);
        if (c == null) return result(null);
        long count = 0, ongkir = 0;
        for (JSONObject o : orders) {
            if (o.optString("courier").equals(kode)) {
                count++;
                ongkir += num(o, "ongkir");
            }
        }
        return result(new JSONObject()
                .put("totalAntar", s(count))
                .put("totalOngkir", s(ongkir))
                .put("lat", c.optString("lat"))
                .put("lng", c.optString("lng")));
    }

    private JSONArray orderMaps(String code) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject o : ordersOf(code, "")) {
            arr.put(new JSONObject()
                    .put("invoice", o.optString("invoice"))
                    .put("destinationlat", o.optString("destinationlat"))
                    .put("destinationlng", o.optString("destinationlng"))
                    .put("jarak", o.optString("jarak")));
        }
        return arr;
    }

    private JSONArray report(String code, String payment) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject o : ordersOf(code, "")) {
            if (payment != null && !o.optString("payment").equals(payment)) continue;
            arr.put(new JSONObject()
                    .put("invoice", o.optString("invoice"))
                    .put("date", o.optString("date"))
                    .put("time", o.optString("time"))
                    .put("ksh", s(num(o, "ksh")))
                    .put("total", s(num(o, "total")))
                    .put("origin", o.optString("origin"))
                    .put("originlat", o.optString("originlat"))
                    .put("originlng", o.optString("originlng"))
                    .put("destination", o.optString("destination"))
                    .put("destinationlat", o.optString("destinationlat"))
                    .put("destinationlng", o.optString("destinationlng"))
                    .put("ongkir", s(num(o, "ongkir")))
                    .put("jarak", o.optString("jarak")));
        }
        return arr;
    }

    private JSONArray reportHarian(String code) throws JSONException {
        JSONArray arr = new JSONArray();
        for (JSONObject o : ordersOf(code, LocalDate.now().toString())) {
            arr.put(new JSONObject()
                    .put("invoice", o.optString("invoice"))
                    .put("tanggal", o.optString("date"))
                    .put("jam", o.optString("time"))
                    .put("ksh", s(num(o, "ksh")))
                    .put("ongkir", s(num(o, "ongkir")))
                    .put("omset", s(num(o, "total"))));
        }
        return arr;
    }

    /** Sums per date prefix of length keyLen (10 = day, 7 = month) over orders within period; oldest first. */
    private JSONArray reportGrouped(String code, String keyName, int keyLen, String period)
            throws JSONException {
        TreeMap<String, long[]> groups = new TreeMap<String, long[]>();
        for (JSONObject o : ordersOf(code, period)) {
            String key = o.optString("date").substring(0, keyLen);
            long[] sum = groups.get(key);
            if (sum == null) groups.put(key, sum = new long[3]);
            sum[0] += num(o, "ksh");
            sum[1] += num(o, "ongkir");
            sum[2] += num(o, "total");
        }
        JSONArray arr = new JSONArray();
        for (Map.Entry<String, long[]> e : groups.entrySet()) {
            arr.put(new JSONObject()
                    .put(keyName, e.getKey())
                    .put("ksh", s(e.getValue()[0]))
                    .put("ongkir", s(e.getValue()[1]))
                    .put("omset", s(e.getValue()[2])));
        }
        return arr;
    }

    private JSONObject totals(String code, String period) throws JSONException {
        if (account(code) == null) return result(null);
        long ksh = 0, ongkir = 0, omset = 0;
        for (JSONObject o : ordersOf(code, period)) {
            ksh += num(o, "ksh");
            ongkir += num(o, "ongkir");
            omset += num(o, "total");
        }
        return result(new JSONObject()
                .put("ksh", s(ksh))
                .put("omset", s(omset))
                .put("total", s(ksh + ongkir + omset)));
    }
}

// Stand-in for the restaurant's web backend: the Joomla-style endpoint
// "index.php?option=com_helloworld&view=zwz&format=raw&layout=..." that the app calls, plus its images.
// It is not that backend: a small in-memory server on the JDK's HttpServer, seeded from stubs/backend/seed.json.
// Usage (from the project root):
//   javac -d /tmp/srvc -cp <gson jar> stubs/backend/BackendServer.java && java -cp /tmp/srvc:<gson jar> backend.BackendServer 8080
//   In a test: BackendServer server = BackendServer.start(0); MainActivity.serverUrl = server.baseUrl(); ... server.stop();
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    static final String SEED = "stubs/backend/seed.json";

    // Seed records. Field names are the JSON keys of the seed file and of the replies.
    static class Category { int id; String name, name_ar, image; }
    static class Product { int id; String cid, name, name_ar, desc, desc_ar, price, image, pop_en, pop_ar; }
    static class ModCat { int mc_id; String mc_name, mc_name_ar, mc_type, mc_min, mc_max; }
    static class Link { int cmc_id, cmc_cid, cmc_mcid, cmc_order; }
    static class ModItem { int mi_id, mi_mcid; String mi_name, mi_name_ar, mi_price, mi_value, mi_value_ar, mi_image; }
    static class Special { int id; String name, price, value, image; }
    static class Region { int r_id; String r_name, r_name_ar; }
    static class City { String name, name_ar; List<Region> regions; }
    static class Branch { int id; String name, name_ar, city; }
    static class Notification { int n_id; String image, title, title_ar, subtitle, subtitle_ar; }
    static class Voucher { String code, percent; }
    static class Card { String tranid, number; }
    static class Address { int id; transient int uid; String name, city, full, building, apt, makani; int rid; }
    static class User {
        int id;
        String name, email, password, dob, phone, mobile, ext;
        Card card;
        List<Address> addresses;
        transient String fbid, token;
    }
    static class Seed {
        String app_version, default_discount, delivery_charge;
        List<Category> categories;
        List<Product> products;
        List<ModCat> modcats;
        List<Link> modcat_links;
        List<ModItem> moditems;
        List<Special> specials;
        List<City> cities;
        List<Branch> branches;
        List<Notification> notifications;
        List<Voucher> vouchers;
        List<User> users;
    }

    /** One entry of a "custs" string: "{mi_id},{pid},{name},{price},{unique},{value}", or a note. */
    static class Entry { int rowId; String id, pid, name, price, unique, value; boolean note; }
    static class Favourite { int uid, pid; String custs, note; List<Entry> entries; }
    static class Line { int id; String pid, qty, unique, price; }
    static class Order {
        String id;
        Map<String, String> o = new LinkedHashMap<>();
        Map<String, String> details = new LinkedHashMap<>();
        List<Line> lines = new ArrayList<>();
        List<Entry> options = new ArrayList<>();
    }
    static class Reply {
        final int status; final String type, body;
        Reply(int status, String type, String body) { this.status = status; this.type = type; this.body = body; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final Map<Integer, Card> cards = new HashMap<>();
    private final List<Favourite> favourites = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Order> temps = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> resetCodes = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private int nextUserId = 1, nextAddressId = 1, nextOrderId = 1, nextTempId = 1, nextLineId = 1, nextOptionId = 1;

    BackendServer() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
            if (u.card != null) cards.put(u.id, u.card);
            if (u.addresses != null) {
                for (Address a : u.addresses) {
                    a.uid = u.id;
                    addresses.add(a);
                    nextAddressId = Math.max(nextAddressId, a.id + 1);
                }
            }
            u.card = null;
            u.addresses = null;
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/manzo/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Publishes a new lowest supported app version, as the restaurant does when it retires old apps. */
    public synchronized void setAppVersion(String version) {
        seed.app_version = version;
    }

    /** The password-reset code last made for that e-mail (as the e-mail to the user would carry it), or null. */
    public synchronized String resetCode(String email) {
        for (Map.Entry<String, Integer> e : resetCodes.entrySet()) {
            User u = users.get(e.getValue());
            if (u != null && u.email != null && u.email.equalsIgnoreCase(email.trim())) return e.getKey();
        }
        return null;
    }

    /** The parameters of the last request with that layout (what the app sent, for a test to read), or null. */
    public synchronized Map<String, String> lastRequest(String layout) {
        return lastRequests.get(layout);
    }

    /** Makes every later request with that layout answer HTTP 500 with no content, as a broken backend does (for tests). */
    public synchronized void fail(String layout) {
        failing.add(layout);
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            addParams(p, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                addParams(p, new String(body, StandardCharsets.UTF_8));
            }
            String lower = path.toLowerCase();
            if (path.endsWith("index.php")) {
                Reply r;
                synchronized (this) {
                    lastRequests.put(p.get("layout"), p);
                    r = failing.contains(p.get("layout")) ? new Reply(500, "text/plain; charset=utf-8", "")
                            : route(p.containsKey("layout") ? p.get("layout") : "", p);
                }
                send(ex, r.status, r.type, r.body.getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET")
                    && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) {
                // Every GET for a .png, .jpg or .jpeg path is answered with generated PNG bytes
                // labelled image/png, whatever the extension, and no file is looked up, so a path
                // with no image behind it still answers 200. A web host serving stored files
                // answers with the file's own bytes, or 404 when there is none.
                send(ex, 200, "image/png", png(path));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds "a=1&b=2" pairs; a name seen again replaces the earlier value only when the new one is not empty. */
    private static void addParams(Map<String, String> p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!value.isEmpty() || !p.containsKey(name)) p.put(name, value);
        }
    }

    private static Reply text(String s) { return new Reply(200, "text/plain; charset=utf-8", s); }
    private static Reply html(String s) { return new Reply(200, "text/html; charset=utf-8", s); }
    private Reply json(Object o) { return new Reply(200, "application/json; charset=utf-8", gson.toJson(o)); }

    private static Map<String, Object> wrap(String key, Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, list);
        return m;
    }

    private static String str(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    private static Integer num(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String orDefault(String s, String d) {
        return s == null || s.isEmpty() ? d : s;
    }

    // ------------------------------------------------------------------------------------- layouts

    private Reply route(String layout, Map<String, String> p) {
        switch (layout) {
            // catalogue
            case "mgetcatsj": return json(wrap("categories", seed.categories));
            case "mgetproductsj": return products(p);
            case "mgetallmodcat": return modCats();
            case "mgetmoditems": return modItems(p);
            case "mgetspecial": return specials();
            case "mgetcitiesj": return cities();
            case "mgetregionsj": return regions(p);
            case "mgetbranchesj": return json(wrap("branches", seed.branches));
            case "mgetnotificationsj": return json(wrap("notifications", seed.notifications));
            case "mgetdefaultdiscount": return text(seed.default_discount);
            case "mappversionandroid2": return text(seed.app_version);
            case "mvalcoupon_type": return voucher(p);
            case "terms": return html("<html><body><h3>Terms and conditions</h3>"
                    + "<p>Orders are prepared once confirmed. Prices include VAT. Delivery times are estimates.</p>"
                    + "<p>Vouchers apply once per order and cannot be exchanged for cash.</p></body></html>");
            case "termsar": return html("<html dir=\"rtl\"><body><h3>الشروط والأحكام</h3>"
                    + "<p>يتم تحضير الطلبات بعد تأكيدها. الأسعار تشمل ضريبة القيمة المضافة. أوقات التوصيل تقديرية.</p>"
                    + "<p>تطبق القسائم مرة واحدة لكل طلب ولا يمكن استبدالها نقدا.</p></body></html>");
            // account
            case "mlogin": return login(p);
            case "mcheckfb": return checkFb(p);
            case "mregisterfb": return registerFb(p);
            case "sms": return sms(p);
            case "mregister_new": return register(p);
            case "mforgotpass": return forgotPass(p);
            case "mfinishforgot": return finishForgot(p);
            case "mgetuserj": return user(p);
            case "mupdateuser": return updateUser(p);
            case "sendemail": return contact(p);
            case "submitcomment": return comment(p);
            // favourites
            case "mgetfavsj": return favourites(p);
            case "mcheckfav": return text(favourite(num(str(p, "uid")), num(str(p, "pid"))) != null ? "1" : "0");
            case "maddfav": return addFavourite(p);
            case "mgetinst": return instructions(p);
            case "mremfav": return removeFavourite(p);
            // addresses and cards
            case "mgetaddressesj": return addressList(p);
            case "maddaddress": return addAddress(p);
            case "meditaddress": return editAddress(p);
            case "mdeleteaddress": return deleteAddress(p);
            case "getcard": return card(p);
            case "deletecard": return deleteCard(p);
            // orders
            case "maddorder": return addOrder(p, false);
            case "maddtemp": return addOrder(p, true);
            case "mgetordersj": return orderList(p);
            case "mgetorderproducts": return orderProducts(p);
            default: return new Reply(404, "text/plain; charset=utf-8", "error");
        }
    }

    // ----------------------------------------------------------------------------------- catalogue

    private Product product(String pid) {
        Integer id = num(pid == null ? "" : pid);
        if (id == null) return null;
        for (Product pr : seed.products) if (pr.id == id) return pr;
        return null;
    }

    private Map<String, Object> productJson(Product pr, int isfav) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", pr.id);
        m.put("name", pr.name);
        m.put("name_ar", pr.name_ar);
        m.put("desc", pr.desc);
        m.put("desc_ar", pr.desc_ar);
        m.put("price", pr.price);
        m.put("cid", pr.cid);
        m.put("image", pr.image);
        m.put("unique", "");
        m.put("pop_en", pr.pop_en);
        m.put("pop_ar", pr.pop_ar);
        m.put("isfav", isfav);
        return m;
    }

    private Reply products(Map<String, String> p) {
        String cid = str(p, "cid").trim();
        List<Object> list = new ArrayList<>();
        for (Product pr : seed.products) if (cid.isEmpty() || pr.cid.equals(cid)) list.add(productJson(pr, 0));
        return json(wrap("products", list));
    }

    private ModCat modCat(int mcId) {
        for (ModCat mc : seed.modcats) if (mc.mc_id == mcId) return mc;
        return null;
    }

    private Reply modCats() {
        List<Object> list = new ArrayList<>();
        for (Link l : seed.modcat_links) {
            ModCat mc = modCat(l.cmc_mcid);
            if (mc == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cmc_id", l.cmc_id);
            m.put("cmc_cid", l.cmc_cid);
            m.put("cmc_mcid", l.cmc_mcid);
            m.put("cmc_status", 1);
            m.put("cmc_order", l.cmc_order);
            m.put("mc_id", mc.mc_id);
            m.put("mc_name", mc.mc_name);
            m.put("mc_name_ar", mc.mc_name_ar);
            m.put("mc_type", mc.mc_type);
            m.put("mc_min", mc.mc_min);
            m.put("mc_max", mc.mc_max);
            list.add(m);
        }
        return json(wrap("modcat", list));
    }

    /** The items of the modifier categories linked to the category, with the user's favourite for the product when uid is given. */
    private Reply modItems(Map<String, String> p) {
        Product pr = product(str(p, "pid"));
        Integer cid = num(str(p, "cid"));
        if (cid == null && pr != null) cid = num(pr.cid);
        Favourite fav = pr == null ? null : favourite(num(str(p, "uid")), pr.id);
        List<Link> links = new ArrayList<>();
        for (Link l : seed.modcat_links) if (cid != null && l.cmc_cid == cid) links.add(l);
        links.sort((a, b) -> Integer.compare(a.cmc_order, b.cmc_order));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<moditems>\n");
        for (Link l : links) {
            ModCat mc = modCat(l.cmc_mcid);
            if (mc == null) continue;
            for (ModItem mi : seed.moditems) {
                if (mi.mi_mcid != mc.mc_id) continue;
                String selected = fav == null ? "0" : selected(fav, mi, mc.mc_type);
                xml.append("<moditem>")
                        .append(tag("mi_id", String.valueOf(mi.mi_id)))
                        .append(tag("mi_mcid", String.valueOf(mi.mi_mcid)))
                        .append(tag("mi_name", mi.mi_name))
                        .append(tag("mi_name_ar", mi.mi_name_ar))
                        .append(tag("mi_price", mi.mi_price))
                        .append(tag("selected", selected))
                        .append(tag("mi_value", mi.mi_value))
                        .append(tag("mi_value_ar", mi.mi_value_ar))
                        .append(tag("mi_image", mi.mi_image))
                        .append("</moditem>\n");
            }
        }
        return text(xml.append("</moditems>").toString());
    }

    /** custom/radio: the index of the saved value among the item's values; check/special: how many entries were saved. */
    private static String selected(Favourite fav, ModItem mi, String type) {
        String id = String.valueOf(mi.mi_id);
        int count = 0;
        for (Entry e : fav.entries) {
            if (e.note || !e.id.equals(id)) continue;
            if (type.equals("custom") || type.equals("radio")) {
                String[] values = mi.mi_value.split(",");
                for (int i = 0; i < values.length; i++) {
                    if (values[i].trim().equalsIgnoreCase(e.value.trim())) return String.valueOf(i);
                }
                return "0";
            }
            count++;
        }
        return String.valueOf(count);
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private Reply specials() {
        StringBuilder b = new StringBuilder();
        for (Special s : seed.specials) {
            if (b.length() > 0) b.append('|');
            b.append(s.id).append(';').append(s.name).append(';').append(s.price).append(';')
                    .append(s.value).append(';').append(s.image);
        }
        return text(b.toString());
    }

    private Reply cities() {
        List<Object> list = new ArrayList<>();
        for (City c : seed.cities) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", c.name);
            m.put("name_ar", c.name_ar);
            list.add(m);
        }
        return json(wrap("cities", list));
    }

    private Reply regions(Map<String, String> p) {
        String city = str(p, "city").trim();
        List<Region> list = new ArrayList<>();
        for (City c : seed.cities) if (c.name.equalsIgnoreCase(city)) list.addAll(c.regions);
        return json(wrap("regions", list));
    }

    private Reply voucher(Map<String, String> p) {
        String code = str(p, "code").trim();
        for (Voucher v : seed.vouchers) if (v.code.equalsIgnoreCase(code)) return text(v.percent);
        return text("0");
    }

    // ------------------------------------------------------------------------------------- account

    private User userByEmail(String email) {
        String e = email.trim();
        if (e.isEmpty()) return null;
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(e)) return u;
        return null;
    }

    private User userById(String id) {
        Integer n = num(id);
        return n == null ? null : users.get(n);
    }

    private String code4() {
        return String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    }

    /** A fresh session token for the user: the reply "uid,token". */
    private Reply signIn(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        return text(u.id + "," + u.token);
    }

    private User newUser(String name, String email, String password, String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.email = email;
        u.password = password;
        u.dob = "";
        u.phone = "";
        u.mobile = mobile;
        u.ext = "";
        users.put(u.id, u);
        return u;
    }

    private Reply login(Map<String, String> p) {
        User u = userByEmail(str(p, "user"));
        String pass = str(p, "pass");
        if (u == null || pass.isEmpty() || !pass.equals(u.password)) return text("error");
        return signIn(u);
    }

    private User userByFb(String fbid) {
        if (fbid.isEmpty()) return null;
        for (User u : users.values()) if (fbid.equals(u.fbid)) return u;
        return null;
    }

    private Reply checkFb(Map<String, String> p) {
        User u = userByFb(str(p, "fbid").trim());
        return u == null ? text("new") : signIn(u);
    }

    private Reply registerFb(Map<String, String> p) {
        String fbid = str(p, "fbid").trim(), phone = str(p, "phone").trim(), name = str(p, "name").trim();
        String email = str(p, "email").trim();
        if (fbid.isEmpty() || phone.isEmpty() || name.isEmpty()) return text("error");
        User u = userByFb(fbid);
        if (u == null) u = userByEmail(email);
        if (u == null) u = newUser(name, email, "", phone);
        u.fbid = fbid;
        if (u.mobile == null || u.mobile.isEmpty()) u.mobile = phone;
        return signIn(u);
    }

    /** A real backend would text the code; here the reply carries it, as the app checks it itself. */
    private Reply sms(Map<String, String> p) {
        String code = code4();
        smsCodes.put(str(p, "phone").trim(), code);
        return text(code);
    }

    private Reply register(Map<String, String> p) {
        String name = str(p, "name").trim(), phone = str(p, "phone").trim(), email = str(p, "user").trim();
        String pass = str(p, "pass");
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty() || pass.isEmpty()) return text("error");
        if (userByEmail(email) != null) return text("error");
        return text(String.valueOf(newUser(name, email, pass, phone).id));
    }

    /** A real backend would e-mail the code; here it goes to standard output (and resetCode(email)). */
    private Reply forgotPass(Map<String, String> p) {
        User u = userByEmail(str(p, "email"));
        if (u == null) return text("error");
        resetCodes.values().removeIf(id -> id == u.id);
        String code = code4();
        while (resetCodes.containsKey(code)) code = code4();
        resetCodes.put(code, u.id);
        System.out.println("Password reset code for " + u.email + ": " + code);
        return text("success");
    }

    private Reply finishForgot(Map<String, String> p) {
        String code = str(p, "code").trim(), pass = str(p, "pass");
        Integer id = resetCodes.get(code);
        if (id == null || pass.isEmpty() || !users.containsKey(id)) return text("error");
        users.get(id).password = pass;
        resetCodes.remove(code);
        return text("success");
    }

    private Reply user(Map<String, String> p) {
        User u = userById(str(p, "uid"));
        if (u == null) return new Reply(404, "text/plain; charset=utf-8", "error");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.id));
        m.put("name", u.name);
        m.put("email", u.email);
        m.put("password", u.password);
        m.put("dob", u.dob);
        m.put("phone", u.phone);
        m.put("mobile", u.mobile);
        m.put("ext", u.ext);
        return json(m);
    }

    private Reply updateUser(Map<String, String> p) {
        User u = userById(str(p, "uid"));
        if (u == null) return text("error");
        if (p.containsKey("user")) {
            User other = userByEmail(p.get("user"));
            if (other != null && other != u) return text("error");
            u.email = p.get("user").trim();
        }
        if (p.containsKey("name")) u.name = p.get("name");
        if (p.containsKey("phone2")) u.phone = p.get("phone2");
        if (!str(p, "pass").isEmpty()) u.password = p.get("pass");
        if (p.containsKey("dob")) u.dob = p.get("dob");
        if (p.containsKey("phone")) u.mobile = p.get("phone");
        if (p.containsKey("ext")) u.ext = p.get("ext");
        return text("success");
    }

    private static Map<String, String> fields(Map<String, String> p, String... names) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String n : names) m.put(n, str(p, n));
        return m;
    }

    private Reply contact(Map<String, String> p) {
        Map<String, String> m = fields(p, "ename", "ephone", "eemail", "emsg", "etype");
        for (String v : m.values()) if (v.trim().isEmpty()) return text("error");
        messages.add(m);
        return text("success");
    }

    private Reply comment(Map<String, String> p) {
        Map<String, String> m = fields(p, "uid", "oid", "date", "time", "name", "ticket", "dob", "mobile", "nation",
                "email", "method", "rgender", "type", "rtime", "temp", "taste", "present", "driver", "full");
        if (m.get("name").trim().isEmpty() || m.get("mobile").trim().isEmpty() || m.get("email").trim().isEmpty()) {
            return text("error");
        }
        comments.add(m);
        return text("success");
    }

    // ---------------------------------------------------------------------------------- favourites

    /**
     * Splits "entry|entry|" into entries "{id},{pid},{name},{price},{unique},{value}" (the value may hold
     * commas). A note starts with "text": "text,{pid},{note},0,{unique}," or "text,{pid},note,0,{unique},{note}".
     */
    static List<Entry> entries(String custs) {
        List<Entry> list = new ArrayList<>();
        for (String s : custs.split("\\|")) {
            if (s.isEmpty()) continue;
            String[] f = s.split(",", -1);
            Entry e = new Entry();
            if (f[0].equals("text") && f.length >= 5) {
                e.note = true;
                e.id = "0";
                e.pid = f[1];
                e.price = "0";
                if (f.length >= 6 && !f[f.length - 1].isEmpty()) {
                    e.name = f[2];
                    e.unique = f[4];
                    e.value = join(f, 5, f.length);
                } else {
                    e.unique = f[f.length - 2];
                    e.value = join(f, 2, f.length - 3);
                    e.name = e.value;
                }
            } else if (f.length >= 6) {
                e.id = f[0];
                e.pid = f[1];
                e.name = f[2];
                e.price = f[3];
                e.unique = f[4];
                e.value = join(f, 5, f.length);
            } else {
                continue;
            }
            list.add(e);
        }
        return list;
    }

    private static String join(String[] f, int from, int to) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) b.append(',');
            b.append(f[i]);
        }
        return b.toString();
    }

    private Favourite favourite(Integer uid, Integer pid) {
        if (uid == null || pid == null) return null;
        for (Favourite f : favourites) if (f.uid == uid && f.pid == pid) return f;
        return null;
    }

    private Reply favourites(Map<String, String> p) {
        Integer uid = num(str(p, "uid"));
        List<Object> list = new ArrayList<>();
        for (Favourite f : favourites) {
            Product pr = product(String.valueOf(f.pid));
            if (uid != null && f.uid == uid && pr != null) list.add(productJson(pr, 1));
        }
        return json(wrap("products", list));
    }

    private Reply addFavourite(Map<String, String> p) {
        User u = userById(str(p, "uid"));
        Product pr = product(str(p, "pid"));
        if (u == null || pr == null) return text("error");
        Favourite f = favourite(u.id, pr.id);
        if (f == null) {
            f = new Favourite();
            f.uid = u.id;
            f.pid = pr.id;
            favourites.add(f);
        }
        f.custs = str(p, "custs");
        f.entries = entries(f.custs);
        f.note = "";
        for (Entry e : f.entries) if (e.note) f.note = e.value;
        return text("success");
    }

    private Reply instructions(Map<String, String> p) {
        Favourite f = favourite(num(str(p, "uid")), num(str(p, "pid")));
        return text(f == null ? "" : f.note);
    }

    private Reply removeFavourite(Map<String, String> p) {
        Favourite f = favourite(num(str(p, "uid")), num(str(p, "pid")));
        if (f == null) return text("error");
        favourites.remove(f);
        return text("success");
    }

    // ------------------------------------------------------------------------ addresses and cards

    private Address address(String aid) {
        Integer id = num(aid);
        if (id == null) return null;
        for (Address a : addresses) if (a.id == id) return a;
        return null;
    }

    /** True when an order still pending (o_status "2") goes to that address. */
    private boolean pending(Address a) {
        for (Order o : orders) {
            if (o.o.get("o_status").equals("2") && o.o.get("o_address").equals(String.valueOf(a.id))) return true;
        }
        return false;
    }

    private Reply addressList(Map<String, String> p) {
        Integer uid = num(str(p, "uid"));
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (uid != null && a.uid == uid) list.add(a);
        return json(wrap("addresses", list));
    }

    private Reply addAddress(Map<String, String> p) {
        User u = userById(str(p, "uid"));
        if (u == null || str(p, "nickname").trim().isEmpty()) return text("error");
        Address a = new Address();
        a.id = nextAddressId++;
        a.uid = u.id;
        a.name = str(p, "nickname");
        a.city = str(p, "city");
        a.full = str(p, "full");
        a.building = str(p, "building");
        a.apt = str(p, "apt");
        a.makani = str(p, "makani");
        Integer rid = num(str(p, "region"));
        a.rid = rid == null ? 0 : rid;
        addresses.add(a);
        return text(String.valueOf(a.id));
    }

    private Reply editAddress(Map<String, String> p) {
        Address a = address(str(p, "aid"));
        if (a == null) return text("error");
        if (pending(a)) return text("errortime");
        if (p.containsKey("nickname")) a.name = p.get("nickname");
        if (p.containsKey("building")) a.building = p.get("building");
        if (p.containsKey("city")) a.city = p.get("city");
        if (p.containsKey("apt")) a.apt = p.get("apt");
        if (p.containsKey("full")) a.full = p.get("full");
        if (p.containsKey("makani")) a.makani = p.get("makani");
        Integer rid = num(str(p, "region"));
        if (rid != null) a.rid = rid;
        return text("success\n\n");
    }

    private Reply deleteAddress(Map<String, String> p) {
        Address a = address(str(p, "aid"));
        if (a == null) return text("error");
        if (pending(a)) return text("errortime");
        addresses.remove(a);
        return text("success");
    }

    private Reply card(Map<String, String> p) {
        Integer uid = num(str(p, "uid"));
        Card c = uid == null ? null : cards.get(uid);
        return text(c == null ? "" : c.tranid + "," + c.number);
    }

    private Reply deleteCard(Map<String, String> p) {
        Integer uid = num(str(p, "uid"));
        if (uid != null) cards.remove(uid);
        return text("success");
    }

    // -------------------------------------------------------------------------------------- orders

    /** maddorder keeps a placed order (pending) and answers its id; maddtemp keeps a temporary one and answers "T<n>". */
    private Reply addOrder(Map<String, String> p, boolean temp) {
        User u = userById(str(p, "uid"));
        if (u == null) return text("error");
        Order o = new Order();
        for (String s : str(p, "products").split("\\|")) {
            if (s.isEmpty()) continue;
            String[] f = s.split(",", -1);
            if (f.length < 3 || num(f[0]) == null || num(f[1]) == null) return text("error");
            Line l = new Line();
            l.pid = f[0].trim();
            l.qty = f[1].trim();
            l.unique = f[2];
            l.price = f.length > 3 ? f[3] : "";
            o.lines.add(l);
        }
        if (o.lines.isEmpty()) return text("error");
        o.options = entries(str(p, "custs"));
        String method = str(p, "method");
        o.id = temp ? "T" + nextTempId++ : String.valueOf(nextOrderId++);
        o.o.put("o_id", o.id);
        o.o.put("o_uid", String.valueOf(u.id));
        o.o.put("o_total", str(p, "total"));
        o.o.put("o_method", method);
        o.o.put("o_delivery", method.equals("takeaway") ? "0" : seed.delivery_charge);
        o.o.put("o_schedule", orDefault(str(p, "scheduled"), "0"));
        o.o.put("o_sdate", str(p, "deliverydate"));
        o.o.put("o_stime", str(p, "deliverytime"));
        o.o.put("o_address", orDefault(str(p, "optaddress"), "0"));
        o.o.put("o_take", orDefault(str(p, "opttake"), "0"));
        o.o.put("o_bell", orDefault(str(p, "thebell"), "0"));
        o.o.put("o_change", orDefault(str(p, "thechange"), "0"));
        o.o.put("o_changeval", orDefault(str(p, "changeval"), "0"));
        o.o.put("o_cash", orDefault(str(p, "thecash"), "0"));
        o.o.put("o_credit", orDefault(str(p, "thecredit"), "0"));
        o.o.put("o_date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        o.o.put("o_status", "2");
        o.o.put("o_mail", u.email);
        o.o.put("o_lang", str(p, "lang"));
        o.o.put("o_unique", str(p, "ounique"));
        o.o.put("o_coupon", orDefault(str(p, "couponval"), "0"));
        o.o.put("o_agent", str(p, "agent"));
        o.details.putAll(fields(p, "asap", "lon", "lat", "building", "floor", "apt", "card", "rid", "cuult",
                "thecall", "tempid", "voucher"));
        if (temp) {
            temps.put(o.id, o);
        } else {
            temps.remove(str(p, "tempid"));
            for (Line l : o.lines) l.id = nextLineId++;
            for (Entry e : o.options) e.rowId = nextOptionId++;
            orders.add(o);
        }
        return text(o.id);
    }

    private Reply orderList(Map<String, String> p) {
        String uid = str(p, "uid").trim();
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).o.get("o_uid").equals(uid)) list.add(orders.get(i).o);
        }
        return json(wrap("orders", list));
    }

    private ModItem modItem(String id) {
        Integer n = num(id);
        if (n == null) return null;
        for (ModItem mi : seed.moditems) if (mi.mi_id == n) return mi;
        return null;
    }

    private Reply orderProducts(Map<String, String> p) {
        String oid = str(p, "oid").trim();
        Order o = null;
        for (Order x : orders) if (x.id.equals(oid)) o = x;
        List<Object> lines = new ArrayList<>(), custs = new ArrayList<>();
        if (o != null) {
            for (Line l : o.lines) {
                Product pr = product(l.pid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("op_id", String.valueOf(l.id));
                m.put("op_oid", o.id);
                m.put("op_pid", l.pid);
                m.put("op_qty", l.qty);
                m.put("op_unique", l.unique);
                m.put("p_id", l.pid);
                m.put("p_cid", pr == null ? "" : pr.cid);
                m.put("p_order", "0");
                m.put("p_name", pr == null ? "" : pr.name);
                m.put("p_name_ar", pr == null ? "" : pr.name_ar);
                m.put("p_price", pr == null ? l.price : pr.price);
                m.put("p_cal", "");
                m.put("p_image", pr == null ? "" : pr.image);
                m.put("p_desc", pr == null ? "" : pr.desc);
                m.put("p_desc_ar", pr == null ? "" : pr.desc_ar);
                lines.add(m);
            }
            for (Entry e : o.options) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("opc_id", String.valueOf(e.rowId));
                m.put("opc_oid", o.id);
                m.put("opc_pid", e.pid);
                m.put("opc_cpid", e.note ? "0" : e.id);
                m.put("opc_cpval", e.value);
                m.put("opc_unique", e.unique);
                if (!e.note) optionItem(m, e);
                custs.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderproducts", lines);
        m.put("custs", custs);
        return json(m);
    }

    /** The mi_* fields of an ordered option: the mod item's, the sides record's (category 10), or the entry's own. */
    private void optionItem(Map<String, Object> m, Entry e) {
        ModItem mi = modItem(e.id);
        Special sp = null;
        for (Special s : seed.specials) if (String.valueOf(s.id).equals(e.id)) sp = s;
        Integer id = num(e.id);
        m.put("mi_id", id == null ? 0 : id);
        m.put("mi_name", mi != null ? mi.mi_name : sp != null ? sp.name : e.name);
        m.put("mi_name_ar", mi != null ? mi.mi_name_ar : "");
        m.put("mi_price", mi != null ? mi.mi_price : e.price);
        m.put("selected", "0");
        m.put("mi_mcid", mi != null ? mi.mi_mcid : sp != null ? 10 : 0);
        m.put("mi_value", mi != null ? mi.mi_value : sp != null ? sp.value : e.value);
        m.put("mi_value_ar", mi != null ? mi.mi_value_ar : "");
        m.put("mi_image", mi != null ? mi.mi_image : sp != null ? sp.image : "");
    }

    // -------------------------------------------------------------------------------------- images

    /** A 48x48 PNG of one colour, the colour taken from the path. */
    static byte[] png(String path) throws IOException {
        int h = path.hashCode(), size = 48;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (h >> 16);
                raw[i++] = (byte) (h >> 8);
                raw[i++] = (byte) h;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}

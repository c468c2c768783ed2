// Stand-in for the app store's server: answers the app's requests from a catalogue file
// (stubs/catalogue.txt). Listens on 127.0.0.1 and also accepts proxy-form request lines.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class StoreServer implements HttpHandler {

    private static final String A = "/primary/appstore";
    private static final String B = "/primary/portal";
    private static final String XML = "text/xml; charset=UTF-8";

    static class Category {
        int id;
        int parent; // 0 for a main category
        String title;
    }

    static class Content {
        int id, sub, price, voteCount, voteSum, userVote, addData, screens, reviews;
        String title, description, currency, producer, midletName, midletVendor;
        boolean hot;
    }

    private final List<Category> mains = new ArrayList<Category>();
    private final List<Category> subs = new ArrayList<Category>();
    private final List<Content> contents = new ArrayList<Content>();
    private final List<Content> preinstalled = new ArrayList<Content>();
    private final List<String[]> packages = new ArrayList<String[]>();
    private final Map<String, String> texts = new LinkedHashMap<String, String>();
    private final List<String[]> embedded = new ArrayList<String[]>();
    private final List<String[]> shortcuts = new ArrayList<String[]>();
    private final List<String> recorded = new ArrayList<String>();
    private HttpServer http;

    public static StoreServer start(int port, String cataloguePath) throws IOException {
        StoreServer s = new StoreServer();
        s.load(cataloguePath);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String catalogue = args.length > 1 ? args[1] : "stubs/catalogue.txt";
        StoreServer s = start(port, catalogue);
        System.out.println("store stand-in listening on 127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int voteCount(int contentId) {
        Content c = find(contentId);
        return c == null ? 0 : c.voteCount;
    }

    public synchronized int voteSum(int contentId) {
        Content c = find(contentId);
        return c == null ? 0 : c.voteSum;
    }

    public synchronized List<String> recordedDataPackages() {
        return new ArrayList<String>(recorded);
    }

    // ---- catalogue ----

    private void load(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            String kind = f[0];
            if (kind.equals("main") || kind.equals("sub")) {
                Category c = new Category();
                c.id = Integer.parseInt(f[1]);
                c.parent = kind.equals("sub") ? Integer.parseInt(f[2]) : 0;
                c.title = f[f.length - 1];
                (kind.equals("sub") ? subs : mains).add(c);
            } else if (kind.equals("content")) {
                Content c = content(f, 3);
                c.sub = Integer.parseInt(f[2]);
                c.hot = f[14].equals("1");
                contents.add(c);
            } else if (kind.equals("preinstalled")) {
                Content c = content(f, 2);
                c.midletName = f[13];
                c.midletVendor = f[14];
                preinstalled.add(c);
            } else if (kind.equals("package")) {
                packages.add(new String[] {f[1], f[2], f[3], f[4], f[5]});
            } else if (kind.equals("text")) {
                texts.put(f[1], f[2]);
            } else if (kind.equals("embedded")) {
                embedded.add(new String[] {f[1], f[2], f[3], f[4]});
            } else if (kind.equals("shortcut")) {
                shortcuts.add(new String[] {f[1], f[2], f[3]});
            } else {
                throw new IOException("unknown catalogue line: " + line);
            }
        }
    }

    // Reads the fields from title to reviews, starting at index t.
    private static Content content(String[] f, int t) {
        Content c = new Content();
        c.id = Integer.parseInt(f[1]);
        c.title = f[t];
        c.description = f[t + 1];
        c.price = Integer.parseInt(f[t + 2]);
        c.currency = f[t + 3];
        c.voteCount = Integer.parseInt(f[t + 4]);
        c.voteSum = Integer.parseInt(f[t + 5]);
        c.userVote = Integer.parseInt(f[t + 6]);
        c.producer = f[t + 7];
        c.addData = Integer.parseInt(f[t + 8]);
        c.screens = Integer.parseInt(f[t + 9]);
        c.reviews = Integer.parseInt(f[t + 10]);
        return c;
    }

    private Content find(int id) {
        for (Content c : contents) {
            if (c.id == id) {
                return c;
            }
        }
        for (Content c : preinstalled) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private Category category(int id) {
        for (Category c : mains) {
            if (c.id == id) {
                return c;
            }
        }
        for (Category c : subs) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    // Contents in a subcategory, or in all subcategories of a main category.
    private List<Content> under(Category cat) {
        List<Content> list = new ArrayList<Content>();
        for (Content c : contents) {
            Category sub = category(c.sub);
            if (c.sub == cat.id || (cat.parent == 0 && sub != null && sub.parent == cat.id)) {
                list.add(c);
            }
        }
        return list;
    }

    // ---- HTTP ----

    public void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            status = dispatch(ex);
        } catch (RuntimeException e) {
            status = send(ex, 400, "text/plain; charset=UTF-8", utf8("bad request: " + e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.close();
    }

    private synchronized int dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith(A + "/rest/")) {
            String xml = rest(path.substring(A.length() + 6), q);
            if (xml != null) {
                return send(ex, 200, XML, utf8(xml));
            }
        } else if (path.equals(A + "/updatecheck")) {
            return send(ex, 200, XML, utf8("<updatecheck><response>0</response></updatecheck>"));
        } else if (path.startsWith(A + "/update/") && path.endsWith(".jad")) {
            String name = path.substring(A.length() + 8, path.length() - 4);
            return jad(ex, name, "store stand-in", name + ".jar");
        } else if (path.startsWith(B + "/dwn/")) {
            String[] p = path.substring(B.length() + 5).split("/");
            Content c = find(num(p[0], -1));
            if (c != null && (p.length == 2 || (p.length == 3 && p[1].equals("ch")))) {
                // Nothing is paid here: priced contents are refused, free ones are served.
                if (c.price > 0) {
                    return send(ex, 402, "text/plain; charset=UTF-8", utf8("payment required"));
                }
                return jad(ex, c.title, c.producer, c.id + ".jar");
            }
        } else if (path.startsWith(A + "/images/category/")) {
            String base = base(path);
            return image(ex, path, base != null && category(num(base, -1)) != null);
        } else if (path.startsWith(A + "/images/icons/")) {
            String base = base(path);
            return image(ex, path, base != null && find(num(base, -1)) != null);
        } else if (path.startsWith(A + "/images/screens/")) {
            String base = base(path);
            int p = base == null ? -1 : base.indexOf('P');
            Content c = p < 0 ? null : find(num(base.substring(0, p), -1));
            int i = p < 0 ? -1 : num(base.substring(p + 1), -1);
            return image(ex, path, c != null && i >= 0 && i < c.screens);
        } else if (path.startsWith(B + "/images/banner/")) {
            String base = base(path);
            int p = base == null ? -1 : base.indexOf('P');
            return image(ex, path, p > 0 && find(num(base.substring(0, p), -1)) != null);
        } else if (path.startsWith(A + "/shortcuts/") || path.startsWith(A + "/embedded/")) {
            return image(ex, path, true);
        }
        return send(ex, 404, "text/plain; charset=UTF-8", utf8("not found"));
    }

    // Answers A/rest/<r>, or null when there is no such resource.
    private String rest(String r, Map<String, String> q) {
        StringBuilder s = new StringBuilder();
        if (r.equals("categories")) {
            int id = num(q.get("id"), -1);
            for (Category c : q.get("id") == null ? mains : subs) {
                if (q.get("id") == null || c.parent == id) {
                    category(s, c.id, c.title, under(c));
                }
            }
            return wrap("categories", "", s);
        } else if (r.equals("categoryContents")) {
            int id = num(q.get("id"), -1);
            boolean free = "0".equals(q.get("price"));
            List<Content> list = new ArrayList<Content>();
            for (Content c : contents) {
                if (c.sub == id && (!free || c.price == 0)) {
                    list.add(c);
                }
            }
            sort(list, q.get("sort"));
            return wrap("categoryContents", "", page(list, q));
        } else if (r.equals("whatsHot")) {
            List<Content> list = new ArrayList<Content>();
            for (Content c : contents) {
                if (c.hot) {
                    list.add(c);
                }
            }
            return wrap("whatsHot", "<count>" + list.size() + "</count>", page(list, q));
        } else if (r.equals("addVote")) {
            Content c = find(num(q.get("id"), -1));
            int v = num(q.get("value"), 0);
            String status = "refused";
            if (c != null && v >= 1 && v <= 5 && c.userVote == 0) {
                c.voteCount++;
                c.voteSum += v;
                c.userVote = v;
                status = "success";
            }
            return "<addVote><status>" + status + "</status></addVote>";
        } else if (r.equals("addDataPackage")) {
            recorded.add(q.get("id") + "/" + q.get("contentid"));
            return "<addDataPackage><status>success</status></addDataPackage>";
        } else if (r.equals("dataPackages")) {
            for (String[] p : packages) {
                s.append("<datapackage>");
                el(s, "id", p[0]);
                el(s, "title", p[1]);
                el(s, "description", p[2]);
                el(s, "price", p[3]);
                el(s, "currency", p[4]);
                s.append("</datapackage>");
            }
            return wrap("dataPackages", "", s);
        } else if (r.equals("text")) {
            for (Map.Entry<String, String> t : texts.entrySet()) {
                s.append("<text>");
                el(s, "id", t.getKey());
                el(s, "text", t.getValue());
                s.append("</text>");
            }
            return wrap("text", "", s);
        } else if (r.equals("searchCategories")) {
            for (Category sub : subs) {
                List<Content> list = matches(q.get("st"), sub.id);
                if (!list.isEmpty()) {
                    category(s, sub.id, sub.title, list);
                }
            }
            return wrap("searchCategories", "", s);
        } else if (r.equals("search")) {
            return wrap("search", "", page(matches(q.get("st"), num(q.get("id"), -1)), q));
        } else if (r.equals("preinstalled")) {
            for (Content c : preinstalled) {
                content(s, c);
            }
            return wrap("preinstalled", "", s);
        } else if (r.equals("embedded/j2me")) {
            for (String[] e : embedded) {
                s.append("<embed>");
                el(s, "title", e[0]);
                el(s, "icon", e[1]);
                el(s, "name", e[2]);
                el(s, "vendor", e[3]);
                s.append("</embed>");
            }
            return wrap("embeddedJ2me", "", s);
        } else if (r.equals("shortcuts")) {
            for (String[] e : shortcuts) {
                s.append("<shortcut>");
                el(s, "title", e[0]);
                el(s, "url", e[1]);
                el(s, "icon", e[2]);
                s.append("</shortcut>");
            }
            return wrap("shortcuts", "", s);
        } else if (r.equals("roamingcheck")) {
            return "<roamingcheck><response>" + esc(System.getProperty("store.roaming", "0"))
                    + "</response></roamingcheck>";
        }
        return null;
    }

    // Contents of subcategory sub whose title holds st, case-insensitive.
    private List<Content> matches(String st, int sub) {
        String word = st == null ? "" : st.toLowerCase(Locale.ROOT);
        List<Content> list = new ArrayList<Content>();
        for (Content c : contents) {
            if (c.sub == sub && c.title.toLowerCase(Locale.ROOT).contains(word)) {
                list.add(c);
            }
        }
        return list;
    }

    // sort 1: title A-Z; sort 2: average vote descending, then id; otherwise catalogue order.
    private static void sort(List<Content> list, String sort) {
        if ("1".equals(sort)) {
            list.sort((a, b) -> a.title.compareToIgnoreCase(b.title));
        } else if ("2".equals(sort)) {
            list.sort((a, b) -> {
                int d = Double.compare(average(b), average(a));
                return d != 0 ? d : Integer.compare(a.id, b.id);
            });
        }
    }

    private static double average(Content c) {
        return c.voteCount == 0 ? 0 : (double) c.voteSum / c.voteCount;
    }

    // Items with index in [start, end).
    private StringBuilder page(List<Content> list, Map<String, String> q) {
        int start = Math.max(0, num(q.get("start"), 0));
        int end = Math.min(list.size(), num(q.get("end"), list.size()));
        StringBuilder s = new StringBuilder();
        for (int i = start; i < end; i++) {
            content(s, list.get(i));
        }
        return s;
    }

    private static void content(StringBuilder s, Content c) {
        s.append("<content>");
        el(s, "id", "" + c.id);
        el(s, "title", c.title);
        el(s, "description", c.description);
        el(s, "price", "" + c.price);
        el(s, "currency", c.currency);
        el(s, "votecount", "" + c.voteCount);
        el(s, "votesum", "" + c.voteSum);
        el(s, "uservote", "" + c.userVote);
        el(s, "producer", c.producer);
        el(s, "adddata", "" + c.addData);
        el(s, "screenscount", "" + c.screens);
        el(s, "reviewscount", "" + c.reviews);
        if (c.midletName != null) {
            el(s, "midletname", c.midletName);
            el(s, "midletvendor", c.midletVendor);
        }
        s.append("</content>");
    }

    private static void category(StringBuilder s, int id, String title, List<Content> list) {
        int free = 0;
        for (Content c : list) {
            if (c.price == 0) {
                free++;
            }
        }
        s.append("<category>");
        el(s, "id", "" + id);
        el(s, "title", title);
        el(s, "count", "" + list.size());
        el(s, "free", "" + free);
        s.append("</category>");
    }

    private static String wrap(String root, String before, StringBuilder items) {
        return "<" + root + ">" + before + "<response>" + items + "</response></" + root + ">";
    }

    private static void el(StringBuilder s, String name, String value) {
        s.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private int jad(HttpExchange ex, String name, String vendor, String jar) throws IOException {
        String text = "MIDlet-Name: " + name + "\nMIDlet-Vendor: " + vendor
                + "\nMIDlet-Version: 1.0\nMIDlet-Jar-URL: " + jar + "\n";
        return send(ex, 200, "text/vnd.sun.j2me.app-descriptor", utf8(text));
    }

    // For ".../<base>.<size>.<ext>" returns base, or null.
    private static String base(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot2 = name.lastIndexOf('.');
        int dot1 = dot2 <= 0 ? -1 : name.lastIndexOf('.', dot2 - 1);
        return dot1 < 0 ? null : name.substring(0, dot1);
    }

    // A blank square image, its side the number before the extension.
    private int image(HttpExchange ex, String path, boolean known) throws IOException {
        String base = base(path);
        if (!known || base == null) {
            return send(ex, 404, "text/plain; charset=UTF-8", utf8("not found"));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String rest = name.substring(base.length() + 1);
        int size = num(rest.substring(0, rest.indexOf('.')), 0);
        String ext = rest.substring(rest.indexOf('.') + 1).toLowerCase(Locale.ROOT);
        String format = ext.equals("jpeg") ? "jpg" : ext;
        if (size <= 0 || !(format.equals("jpg") || format.equals("png") || format.equals("gif"))) {
            return send(ex, 404, "text/plain; charset=UTF-8", utf8("not found"));
        }
        BufferedImage img = new BufferedImage(size, size,
                format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x33, 0x66, 0x99));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return send(ex, 200, format.equals("jpg") ? "image/jpeg" : "image/" + format, out.toByteArray());
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
        return status;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return q;
    }

    private static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Plain stand-in for the app's own backend (part 1: transport, store, JSON, uploads, routing).
 * An HTTP/1.1 server on 127.0.0.1:<port> that is also the app's HTTP proxy (absolute URIs and CONNECT, the
 * tunnel wrapped in TLS with the certificate of <keystore.jks>, made by keytool when missing). State in memory.
 * Run: java -cp target/backend Backend <port> <keystore.jks> <storepass>
 * Settings: -Dbackend.version (register/getversion, default 16), -Dbackend.apk (file served as Uploads/down/client.apk),
 * -Dbackend.circlescore (score needed to create a circle, default 0).
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.net.ssl.*;

/**
 * Serves HTTP/1.1 on loopback and doubles as the client's proxy: an absolute request URI is cut to
 * its path, and a CONNECT is answered 200 and then wrapped in server-side TLS from the keystore,
 * which main first makes with keytool when missing. Each accepted socket gets its own thread and a
 * single request, answered with Connection: close. request reads headers, a sized or chunked body,
 * and query and non-multipart form fields into Req, then runs the ROUTES handler for an /api/ path
 * under a lock on T and writes its result through json.
 */
public class Backend {

    interface H { Object h(Req r) throws Exception; }

    static final Map<String, H> ROUTES = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> T = new HashMap<>();
    static final Map<String, Integer> IDS = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static final String[] HOSTS = {"app-server.example", "club-app.example", "app.example", "backend.example", "app-host.example",
            "api.example", "cycling-club.example", "service-host.example", "ride-app.example", "service.example", "rideclub.example",
            "circles.example", "media.example", "cyclingclub.example", "clubapp.example", "cycling.example", "club-service.example",
            "appserver.example", "api-host.example", "api.server.example", "club-api.example", "rides.example", "ride-api.example",
            "ride-service.example"};
    static final String SITE = "http://app-server.example/";
    static SSLSocketFactory ssl;

    public static void main(String[] a) throws Exception {
        int port = Integer.parseInt(a[0]);
        File ks = new File(a[1]);
        char[] pw = a[2].toCharArray();
        if (!ks.exists()) {
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HOSTS) san.append("dns:").append(h).append(',');
            san.append("dns:localhost,ip:127.0.0.1");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=app-server.example", "-ext", san.toString(),
                    "-keystore", ks.getPath(), "-storetype", "JKS", "-storepass", a[2], "-keypass", a[2]).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ssl = ctx.getSocketFactory();
        Users.init(); Rides.init(); Clubs.init(); Circles.init(); Dynamics.init();
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("backend on 127.0.0.1:" + port + " (" + ROUTES.size() + " paths)");
        while (true) {
            Socket s = ss.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    // ---------------------------------------------------------------- transport

    static void serve(Socket s) {
        try {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) { s.close(); return; }
            if (line.startsWith("CONNECT ")) {
                String hp = line.split(" ")[1];
                while (!readLine(in).isEmpty()) { }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket t = (SSLSocket) ssl.createSocket(s, hp.split(":")[0], s.getPort(), true);
                t.setUseClientMode(false);
                InputStream tin = new BufferedInputStream(t.getInputStream());
                request(readLine(tin), tin, t.getOutputStream());
                t.close();
            } else {
                request(line, in, s.getOutputStream());
            }
            s.close();
        } catch (Exception e) {
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        return b.toString("ISO-8859-1");
    }

    /** Serves one request and answers with Connection: close. */
    static void request(String line, InputStream in, OutputStream out) throws IOException {
        if (line == null || line.isEmpty()) return;
        String[] rl = line.split(" ");
        Map<String, String> hd = new HashMap<>();
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int i = h.indexOf(':');
            if (i > 0) hd.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
        }
        byte[] body = new byte[0];
        if (hd.containsKey("content-length")) {
            body = in.readNBytes(Integer.parseInt(hd.get("content-length")));
        } else if ("chunked".equalsIgnoreCase(hd.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n;
            while ((n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                b.write(in.readNBytes(n));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) { }
            body = b.toByteArray();
        }
        String uri = rl[1];
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            int i = uri.indexOf('/', uri.indexOf("//") + 2);
            uri = i < 0 ? "/" : uri.substring(i);
        }
        Req r = new Req();
        r.body = body;
        int q = uri.indexOf('?');
        if (q >= 0) { r.parse(uri.substring(q + 1)); uri = uri.substring(0, q); }
        String ct = hd.getOrDefault("content-type", "");
        if (!ct.startsWith("multipart")) r.parse(new String(body, StandardCharsets.UTF_8));
        String path = URLDecoder.decode(uri, StandardCharsets.UTF_8);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] res;
        String lp = path.toLowerCase();
        try {
            if (lp.startsWith("/api/")) {
                String key = lp.substring(5).replaceAll("/+$", "");
                H handler = ROUTES.get(key);
                if (handler == null) { code = 404; res = json(m("status", 404, "data", m())).getBytes(StandardCharsets.UTF_8); }
                else synchronized (T) { res = json(handler.h(r)).getBytes(StandardCharsets.UTF_8); }
            } else if (lp.startsWith("/uploads/")) {
                String name = path.substring(9);
                res = file(name);
                if (res == null) { code = 404; res = new byte[0]; type = "text/plain"; }
                else type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (lp.startsWith("/gong/index/")) {
                type = "text/html; charset=utf-8";
                synchronized (T) { res = Pages.page(path.substring(12).split("/"), r).getBytes(StandardCharsets.UTF_8); }
            } else {
                code = 404; type = "text/plain"; res = "not found".getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500; type = "text/plain"; res = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        String log = rl[0] + " " + path + " " + (lp.startsWith("/api/") ? r.p + " -> " + new String(res, StandardCharsets.UTF_8) : code);
        System.out.println(log.length() > 600 ? log.substring(0, 600) + "..." : log);
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + res.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!rl[0].equals("HEAD")) out.write(res);
        out.flush();
    }

    static byte[] file(String name) throws IOException {
        if (name.equals("down/client.apk")) {
            String apk = System.getProperty("backend.apk");
            return apk == null || !new File(apk).isFile() ? null : Files.readAllBytes(Paths.get(apk));
        }
        synchronized (FILES) {
            if (!FILES.containsKey(name) && (name.equals("qq.jpg") || name.startsWith("default/") || name.startsWith("level/"))) {
                FILES.put(name, Images.make(name));
            }
            return FILES.get(name);
        }
    }

    /** Stores a data-URL image; returns its relative name under Uploads/, or null when it does not decode. */
    static String upload(String data) {
        try {
            String b = data.substring(data.indexOf(',') + 1).replaceAll("\\s", "");
            byte[] bytes = Base64.getDecoder().decode(b);
            if (bytes.length == 0) return null;
            String ext = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png" : ".jpg";
            String name = new SimpleDateFormat("yyyy/MM/").format(new Date()) + "u" + nextId("upload") + ext;
            synchronized (FILES) { FILES.put(name, bytes); }
            return name;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- requests

    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        byte[] body;

        void parse(String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                try {
                    p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception e) {
                    p.put(k, v);
                }
            }
        }

        String p(String n) {
            String v = p.get(n);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int i(String n) {
            try { return Integer.parseInt(p(n)); } catch (NumberFormatException e) { return 0; }
        }
    }

    // ---------------------------------------------------------------- store

    static List<Map<String, Object>> t(String table) {
        return T.computeIfAbsent(table, k -> new ArrayList<>());
    }

    static int nextId(String table) {
        synchronized (IDS) { return IDS.merge(table, 1, Integer::sum); }
    }

    /** Inserts a row (key, value, ...) with a new id and createtime. */
    static Map<String, Object> add(String table, Object... kv) {
        Map<String, Object> row = m(kv);
        row.put("id", String.valueOf(nextId(table)));
        row.putIfAbsent("createtime", now());
        row.put("seq", nextId("seq"));
        t(table).add(row);
        return row;
    }

    /** Rows whose fields equal the given values (compared as strings). */
    static List<Map<String, Object>> find(String table, Object... kv) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> row : t(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= String.valueOf(kv[i + 1]).equals(s(row.get(kv[i])));
            if (ok) res.add(row);
        }
        return res;
    }

    static Map<String, Object> one(String table, Object... kv) {
        List<Map<String, Object>> l = find(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    static Map<String, Object> byId(String table, String id) {
        return one(table, "id", id);
    }

    static void del(String table, Object... kv) {
        t(table).removeAll(find(table, kv));
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int n(Object o) {
        try { return Integer.parseInt(s(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> res = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) res.put((String) kv[i], kv[i + 1]);
        return res;
    }

    /** Copy of a row with only the given keys ("" for a missing one). */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> res = new LinkedHashMap<>();
        for (String k : keys) res.put(k, row.get(k) == null ? "" : row.get(k));
        return res;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static Map<String, Object> ok(Object data) {
        return m("status", 0, "data", data);
    }

    static Map<String, Object> st(int status) {
        return m("status", status, "data", m());
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        List<Map<String, Object>> res = new ArrayList<>(l);
        res.sort((x, y) -> n(y.get("id")) - n(x.get("id")));
        return res;
    }

    static final int PAGE = 10;

    /** {"status":0,"data":[page rows],"count":pages} */
    static Map<String, Object> paged(List<?> l, Req r) {
        int page = Math.max(1, r.i("page"));
        int from = Math.min(l.size(), (page - 1) * PAGE);
        return m("status", 0, "data", new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE))),
                "count", Math.max(1, (l.size() + PAGE - 1) / PAGE));
    }

    // ---------------------------------------------------------------- JSON

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(o, b);
        return b.toString();
    }

    static void json(Object o, StringBuilder b) {
        if (o == null) b.append("null");
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                json(e, b);
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static void R(String path, H h) {
        ROUTES.put(path.toLowerCase(), h);
    }

    /** A notice to user `to`; `from` is the other party the row shows. */
    static Map<String, Object> notice(String to, String from, String content, String type, String types, String cid, String aid,
            String ifhandle, String ifcheck) {
        return add("notice", "to", to, "uid", from, "content", content, "type", type, "types", types, "cid", cid, "aid", aid,
                "ifhandle", ifhandle, "ifcheck", ifcheck, "read", "0");
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

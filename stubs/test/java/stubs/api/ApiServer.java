/*
 * Serves the /svpnapi/ calls on the loopback address from in-memory config, lines and users.
 * handle decodes the form-encoded body into params and passes them to answer, which first checks
 * an MD5 sign over devKey, a fixed part, uid and token when uid is present, and t, then checks
 * that uid and token match the user stored for that devKey. It then builds a reply map that Gson
 * writes as JSON. An unknown api gets HTTP 404 with no body. answer is synchronized, so the uid
 * counter and the user map change one request at a time.
 */
package stubs.api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's API server, on 127.0.0.1: answers the /svpnapi/ requests that RpcClient
 * sends through ShadowHttpGoRpcProxyService, from its own data. A request must carry the sign
 * RpcClient builds, and, when it carries uid and token, those of the user made for its devKey;
 * otherwise the reply's code is 403 or 401.
 */
public class ApiServer {
    private static final String DOMAIN = "lines.melmelix.example";
    private static final String PROTOS = "ss5.xray,ss5.quic2,ss5.tls";

    /** The key=value lines of getapicfg: no update prompt, VPN enabled; a test may change them. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    public volatile String country = "us";
    /** The server lines' version and nodes (see node); a test may change both. */
    public volatile int linesVer = 1;
    public final List<Map<String, Object>> nodes = new CopyOnWriteArrayList<>();
    /** The users made by getselfvpn, by devKey. */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** The params of each logpage request, in order. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private long nextUid = 10001;

    /** Binds 127.0.0.1 at port (0 picks a free one, see getPort). */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/svpnapi/", this::handle);
        config.put("kHomeDesc", "Fast and private");
        config.put("kConnectBtnTitle", "Connect");
        config.put("kPrivacy", "https://www.melmelix.example/privacy.html");
        config.put("kTerm", "https://www.melmelix.example/terms.html");
        config.put("kContact", "support@melmelix.example");
        config.put("kTGChannelID", "https://t.melmelix.example/channel");
        config.put("kShareDesc", "Try this VPN");
        config.put("kAndroidMinver", "0");
        config.put("kAndroidMaxver", "0");
        config.put("kAndroidVerUrl", "https://store.melmelix.example/app");
        config.put("kDisableVPN", "0");
        config.put("kShowShare", "0");
        config.put("kAPRwShowRatio", "0");
        nodes.add(node("us1", "United States", "us", "192.0.2.10", "192.0.2.11"));
        nodes.add(node("jp1", "Japan", "jp", "198.51.100.20"));
        nodes.add(node("de1", "Germany", "de", "203.0.113.30"));
    }

    /** A server line; its protos and domain are left to the cfg-level ones. */
    public static Map<String, Object> node(String nodeid, String name, String rc, String... lines) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("nodeid", nodeid);
        n.put("name", name);
        n.put("rc", rc);
        n.put("country", rc);
        n.put("lines", Arrays.asList(lines));
        return n;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> reply = answer(ex.getRequestURI().getPath().substring("/svpnapi/".length()), p);
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (reply != null) {
                out.write(body);
            }
        }
    }

    private synchronized Map<String, Object> answer(String api, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        boolean hasUser = p.containsKey("uid");
        Map<String, Object> user = users.get(String.valueOf(p.get("devKey")));
        String signed = p.get("devKey") + "1" + "YOUR_SIGN_SECRET" + (hasUser ? p.get("uid") + p.get("token") : "") + p.get("t");
        if (!md5(signed).equals(p.get("sign"))) {
            r.put("code", 403);
            return r;
        }
        if (hasUser && (user == null || !user.get("uid").toString().equals(p.get("uid")) || !user.get("token").equals(p.get("token")))) {
            r.put("code", 401);
            return r;
        }
        r.put("code", 0);
        switch (api) {
            case "getapicfg":
                putConfig(r, config);
                break;
            case "getproxyapis":
                Map<String, String> proxies = new LinkedHashMap<>();
                proxies.put("ver", "1");
                proxies.put("xtlsapis", "127.0.0.1:" + getPort());
                proxies.put("xtlsdomain", "localhost");
                proxies.put("h2tlsapis", "http://127.0.0.1:" + getPort());
                putConfig(r, proxies);
                break;
            case "getsimplelines":
                Map<String, Object> lineCfg = new LinkedHashMap<>();
                lineCfg.put("ver", linesVer);
                lineCfg.put("protos", PROTOS);
                lineCfg.put("domain", DOMAIN);
                lineCfg.put("nodes", nodes);
                r.put("cfg", lineCfg);
                break;
            case "getselfvpn":
                if (user == null) {
                    user = new LinkedHashMap<>();
                    user.put("uid", nextUid++);
                    user.put("token", UUID.randomUUID().toString().replace("-", ""));
                    user.put("devKey", p.get("devKey"));
                    user.put("vipType", 1);
                    user.put("vipExpire", System.currentTimeMillis() / 1000 + 3600);
                    user.put("created", System.currentTimeMillis() / 1000);
                    users.put(p.get("devKey"), user);
                }
                r.put("user", user);
                break;
            case "shareappaddviptime":
                if (!hasUser) {
                    r.put("code", 401);
                    break;
                }
                long from = Math.max((Long) user.get("vipExpire"), System.currentTimeMillis() / 1000);
                user.put("vipExpire", from + 86400);
                r.put("user", user);
                break;
            case "getconninfo":
                r.put("code", 404);
                for (Map<String, Object> n : nodes) {
                    if (n.get("nodeid").equals(p.get("lineid"))) {
                        r.put("code", 0);
                        r.put("xraycfg", "{\"log\":{\"loglevel\":\"warning\"}}");
                        r.put("lines", connInfo(n, p.get("uid")));
                    }
                }
                break;
            case "logpage":
                events.add(p);
                break;
            default:
                return null;
        }
        return r;
    }

    private void putConfig(Map<String, Object> r, Map<String, String> cfg) {
        StringBuilder lines = new StringBuilder();
        cfg.forEach((k, v) -> lines.append(k).append('=').append(v).append('\n'));
        r.put("country", country);
        r.put("apicfg", lines.toString());
    }

    private static List<Map<String, Object>> connInfo(Map<String, Object> node, String uid) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object ip : (List<?>) node.get("lines")) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("host", ip);
            l.put("port", 443);
            l.put("protos", node.getOrDefault("protos", PROTOS));
            l.put("domain", node.getOrDefault("domain", DOMAIN));
            l.put("linename", node.get("name"));
            l.put("linerc", node.get("rc"));
            l.put("lineid", node.get("nodeid"));
            l.put("xuid", UUID.nameUUIDFromBytes(String.valueOf(uid).getBytes(StandardCharsets.UTF_8)).toString());
            l.put("flow", "xtls-rprx-vision");
            l.put("publickey", "c3RhbmQtaW4tcHVibGljLWtleQ");
            l.put("shortid", "0123abcd");
            l.put("fingerprint", "chrome");
            lines.add(l);
        }
        return lines;
    }

    /** Lower-case hex MD5, as Md5Utils.md5 writes it. */
    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package stubs.shadows;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import obdedor.HttpGoRpcCallback;
import obdedor.HttpGoRpcProxyService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native RPC core behind HttpGoRpcProxyService (library gojni), as a Robolectric
 * shadow of its natives: each call is an HTTP POST of the url-encoded params to the API stand-in
 * (stubs.api.ApiServer) at the base URL in system property "melmelix.api.url" plus the api path.
 */
@Implements(HttpGoRpcProxyService.class)
public class ShadowHttpGoRpcProxyService {
    /** The proxies last handed over by updateApiProxys, in the order given; null before. */
    public static volatile String[] proxies;

    @Implementation
    protected static int __New() {
        return 0;
    }

    @Implementation
    protected void initLib(String dataDir) {
    }

    @Implementation
    protected void lock() {
    }

    @Implementation
    protected void unlock() {
    }

    @Implementation
    protected boolean updateApiProxys(String apis, String host, String domain, String ver, boolean forceRefresh) {
        proxies = new String[] {apis, host, domain, ver};
        return true;
    }

    /**
     * Answers on a background thread: the reply body through onReplyed, or onFail with the HTTP
     * status (-1 when the server cannot be reached).
     */
    @Implementation
    protected void asyncRpcCall(String api, String params, HttpGoRpcCallback cb) {
        new Thread(() -> post(api, params, cb)).start();
    }

    @Implementation
    protected void parralAsyncRpcCall(String api, String params, HttpGoRpcCallback cb) {
        asyncRpcCall(api, params, cb);
    }

    private static void post(String api, String params, HttpGoRpcCallback cb) {
        String body;
        try {
            String base = System.getProperty("melmelix.api.url", "http://127.0.0.1:18080");
            HttpURLConnection conn = (HttpURLConnection) new URL(base + api).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != 200) {
                cb.onFail(conn.getResponseCode());
                return;
            }
            body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            cb.onFail(-1);
            return;
        }
        cb.onReplyed(body);
    }
}

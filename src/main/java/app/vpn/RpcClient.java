/*
 * Builds signed, form-encoded requests and hands them to a native HTTP RPC proxy service,
 * delivering results on the Android main thread. A lazily created singleton owns the one proxy
 * service, which is initialised with the app data directory before any call can go out. Each call
 * merges the caller's parameters with device, version, login and timestamp fields, derives an MD5
 * signature over a fixed concatenation, adds random-length padding, URL-encodes everything, and
 * dispatches either serially or in parallel. A reply is accepted only when its JSON "code" is 200
 * or 0; every other outcome is reported through onFail.
 */
package app.vpn;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import obdedor.HttpGoRpcCallback;
import obdedor.HttpGoRpcProxyService;

import app.AppContext;

import com.lannera.melmelix.base.rpcservice.RpcCallBack;

import app.util.DeviceId;
import app.util.Md5Utils;

public class RpcClient {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully initialised
     * client to other threads.
     */
    static volatile RpcClient instance = null;
    private HttpGoRpcProxyService rpcService = null;
    private static final SecureRandom secureRandom = new SecureRandom();
    public static String randomString(int minLen, int maxLen) {
        // Picks a length uniformly from minLen to maxLen inclusive; for 64..512 there are 449
        // choices, so nextInt returning 10 gives 74.
        int len = secureRandom.nextInt(maxLen - minLen + 1) + minLen;
        byte[] bytes = new byte[len];
        secureRandom.nextBytes(bytes);
        String str = Base64.encodeToString(bytes, Base64.DEFAULT);
        // Base64 output is about 4/3 the byte count, so cutting it back to len characters always
        // fits; 74 bytes encode to 100 characters, of which the first 74 are kept.
        return str.substring(0, len);
    }

    public static RpcClient getInstance() {
        if (instance == null) {
            synchronized (RpcClient.class) {
                if (instance == null) {
                    // The client is initialised before it is assigned, so no other thread can see
                    // an instance whose rpcService is still null.
                    RpcClient client = new RpcClient();
                    client.init();
                    instance = client;
                }
            }
        }
        return instance;
    }

    private void init() {
        rpcService = new HttpGoRpcProxyService();
        // Must run before asyncCall, asyncParalCall or updateProxies, since all three dereference
        // rpcService.
        rpcService.initLib(AppContext.getDataDir());
    }

    /**
     * Joins entries as key=value pairs separated by '&', with each side URL-encoded as UTF-8 (a
     * space becomes '+'), so {a: "x y"} gives "a=x+y"; the pair order follows HashMap iteration
     * and is not fixed.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            } else {
                first = false;
            }
            // A null key or value makes URLEncoder throw, which is caught here, so that pair is
            // omitted while its '&' separator has already been appended.
            try {
                sb.append(java.net.URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.name()));
                sb.append("=");
                sb.append(java.net.URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.name()));
            } catch (Exception e) {
                // 忽略编码错误
            }
        }
        return sb.toString();
    }

    /**
     * Sends the request through the proxy's serial call path; a non-null callback is invoked on
     * the main looper with either the re-serialised JSON bytes or a failure.
     */
    public void asyncCall(String method, Map<String, String> params, final RpcCallBack callback) {
        Map<String, String> requestParams = new HashMap<>();
        // Caller values are copied first, so any caller entry that uses a reserved name such as
        // devKey, t or sign is overwritten below.
        if (params != null && params.size() > 0) {
            requestParams.putAll(params);
        }

        String deviceId = DeviceId.getDeviceId();
        requestParams.put("devKey", deviceId);
        requestParams.put("ver", AppContext.getVersion());
        requestParams.put("devType", String.valueOf(1));

        // The signature input is deviceId, the literal "1" matching devType, the secret, then uid
        // and token when a user is logged in, then the timestamp; the MD5 depends on this exact
        // append order.
        StringBuffer sign = new StringBuffer();
        sign.append(deviceId);
        sign.append("1");
        sign.append("YOUR_SIGN_SECRET");
        com.lannera.melmelix.model.LoginedUserModel user = com.lannera.melmelix.service.LoginedUserMgr.getInstance().getUser();

        // Anonymous calls send no uid or token and leave them out of the signature.
        if (user != null) {
            requestParams.put("uid", String.valueOf(user.getUid()));
            requestParams.put("token", user.getToken());
            sign.append(user.getUid());
            sign.append(user.getToken());
        }
        long t = System.currentTimeMillis();
        // Whole seconds since the epoch, truncated; for example, 1700000123456 ms becomes
        // "1700000123".
        String timestamp = String.valueOf((int)(t/1000.0));
        requestParams.put("t", timestamp);
        sign.append(timestamp);

        requestParams.put("appKey", "YOUR_APP_KEY");
        requestParams.put("devmode", Build.MODEL);
        requestParams.put("devos", Build.VERSION.RELEASE);
        requestParams.put("sourceid","play");
        // Computed after every signed field is in place; appKey, devmode, devos, sourceid and the
        // padding are sent but are not covered by the signature.
        requestParams.put("sign", Md5Utils.md5(sign.toString()));

        // Padding of 64 to 512 random characters makes the request length vary from call to call.
        requestParams.put("ramdompadd",randomString(64, 512));

        String paramstr = encodeParams(requestParams);
        rpcService.asyncRpcCall(method, paramstr, new HttpGoRpcCallback() {
            @Override
            public void onFail(long code) {
                if (callback == null)
                    return;

                // Every outcome is posted to the main looper, so the caller's callback runs on the
                // UI thread whatever thread the proxy replies on.
                new Handler(Looper.getMainLooper()).post(()->{
                    // The long code is narrowed to int, and the message is always empty.
                    callback.onFail((int)code, "");
                });
            }

            @Override
            public void onReplyed(String s) {
                if (callback == null)
                    return;

                JSONObject responseJson = null;
                try {
                    // A reply that is not a JSON object is reported as onFail(-1, "").
                    responseJson = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(()->{
                        callback.onFail(-1, "");
                    });
                    return;
                }

                try {
                    int code = responseJson.getInt("code");
                    // Both 200 and 0 count as success; any other code, or a missing or non-integer
                    // code field, yields onFail(-1, "").
                    if (code == 200 || code == 0){
                        // The payload is the parsed JSON re-serialised and encoded with the
                        // platform default charset, not the original reply string.
                        byte[] content = responseJson.toString().getBytes();
                        new Handler(Looper.getMainLooper()).post(()->{
                            callback.onSuccess(content);
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(()->{
                            callback.onFail(-1, "");
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(()->{
                        callback.onFail(-1, "");
                    });
                }
            }
        });
    }

    /**
     * Builds the request and handles the reply exactly as asyncCall does; only the dispatch
     * differs, going through the proxy's parallel call method.
     */
    public void asyncParalCall(String method, Map<String, String> params, final RpcCallBack callback) {
        Map<String, String> requestParams = new HashMap<>();
        if (params != null && params.size() > 0) {
            requestParams.putAll(params);
        }

        String deviceId = DeviceId.getDeviceId();
        requestParams.put("devKey", deviceId);
        requestParams.put("ver", AppContext.getVersion());
        requestParams.put("devType", String.valueOf(1));

        StringBuffer sign = new StringBuffer();
        sign.append(deviceId);
        sign.append("1");
        sign.append("YOUR_SIGN_SECRET");
        // The user lookup runs on every call, so a login or logout takes effect on the next
        // request.
        com.lannera.melmelix.model.LoginedUserModel user = com.lannera.melmelix.service.LoginedUserMgr.getInstance().getUser();

        if (user != null) {
            requestParams.put("uid", String.valueOf(user.getUid()));
            requestParams.put("token", user.getToken());
            sign.append(user.getUid());
            sign.append(user.getToken());
        }
        long t = System.currentTimeMillis();
        String timestamp = String.valueOf((int) (t / 1000.0));
        requestParams.put("t", timestamp);
        sign.append(timestamp);

        requestParams.put("appKey", "YOUR_APP_KEY");
        requestParams.put("devmode", Build.MODEL);
        requestParams.put("devos", Build.VERSION.RELEASE);
        requestParams.put("sourceid","play");
        requestParams.put("sign", Md5Utils.md5(sign.toString()));

        requestParams.put("ramdompadd",randomString(64, 512));

        String paramstr = encodeParams(requestParams);
        rpcService.parralAsyncRpcCall(method, paramstr, new HttpGoRpcCallback() {
            // The failure code from the proxy is passed through, narrowed to int.
            @Override
            public void onFail(long code) {
                if (callback == null)
                    return;
                new Handler(Looper.getMainLooper()).post(()->{
                    callback.onFail((int)code, "");
                });
            }

            @Override
            public void onReplyed(String s) {
                if (callback == null)
                    return;
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(()->{
                        callback.onFail(-1, "");
                    });
                    return;
                }
                try {
                    int code = responseJson.getInt("code");
                    // Same success rule as the serial path: only 200 or 0 delivers the payload.
                    if (code == 200 || code == 0){
                        byte[] content = responseJson.toString().getBytes();
                        new Handler(Looper.getMainLooper()).post(()->{
                            callback.onSuccess(content);
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(()->{
                            callback.onFail(-1, "");
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(()->{
                        callback.onFail(-1, "");
                    });
                }
            }
        });
    }

	/**
	 * Holds the last endpoint given to updateProxies.
	 */
	private String endpoint;

    /**
     * Forwards the endpoint, host, backup server list and DNS setting to the proxy service with a
     * fixed false flag; this needs init to have run first.
     */
    public void updateProxies(String endpoint, String host, String bakservers, String dns)
    {
		this.endpoint = endpoint;
        rpcService.updateApiProxys(endpoint, host, bakservers, dns, false);
    }

    Random random = null;
}

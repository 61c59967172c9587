/*
 * Starts a stub API server on a free port, points the client at it and clears any logged-in user
 * before each test. The call helper sends through RpcClient and idles the main looper until the
 * callback fires. It returns the body, or null when onFail is called. The test fetches an account,
 * logs in with it, checks the logged request's fields, then shows a tampered token being refused.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.lannera.melmelix.base.rpcservice.RpcCallBack;
import com.lannera.melmelix.model.LoginedUserModel;
import com.lannera.melmelix.model.UserModel;
import com.lannera.melmelix.service.LoginedUserMgr;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppContext;
import app.util.DeviceId;
import stubs.api.ApiServer;

/**
 * Every request carries devKey, version, uid/token and a sign the API server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcClientTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back with getPort.
        server = new ApiServer(0);
        server.start();
        // Sends the client's requests to the stub server on its chosen port.
        System.setProperty("melmelix.api.url", "http://127.0.0.1:" + server.getPort());
        // Clears any user left by another test, so the first call is made without an account.
        LoginedUserMgr.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends as MelmeLixConfigMgr does and idles the main looper until the answer; the reply body,
     * or null when the call failed.
     */
    private String call(String api, Map<String, String> params) throws InterruptedException {
        // Arrays so the anonymous callback can hand back its result.
        final String[] reply = new String[1];
        final boolean[] done = new boolean[1];
        RpcClient.getInstance().asyncCall(api, params, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] body) {
                reply[0] = new String(body);
                done[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
                done[0] = true;
            }
        });
        // Up to 500 rounds of 10 ms, about 5 s. The callback is delivered through the main looper,
        // so it only runs when the looper is idled.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A call that never answers fails here, so a null return always means onFail was called.
        assertTrue(api + " answered", done[0]);
        return reply[0];
    }

    @Test
    public void signedRequestCarriesTheAccountAndAWrongTokenIsRefused() throws Exception {
        String account = call("/svpnapi/getselfvpn", null);
        assertNotNull(account);
        LoginedUserModel user = new Gson().fromJson(account, UserModel.class).getUser();
        LoginedUserMgr.getInstance().setUser(user);
        Map<String, String> params = new HashMap<>();
        params.put("pid", "home");

        assertNotNull(call("/svpnapi/logpage", params));
        // The first event the server recorded is the logpage request that was just sent.
        Map<String, String> sent = server.events.get(0);
        assertEquals(DeviceId.getDeviceId(), sent.get("devKey"));
        assertEquals(AppContext.getVersion(), sent.get("ver"));
        assertEquals(String.valueOf(user.getUid()), sent.get("uid"));
        assertEquals(user.getToken(), sent.get("token"));

        user.setToken("tampered");
        LoginedUserMgr.getInstance().setUser(user);
        assertNull(call("/svpnapi/logpage", params));
        // The refused request left no event, so only the earlier one remains.
        assertEquals(1, server.events.size());
    }
}

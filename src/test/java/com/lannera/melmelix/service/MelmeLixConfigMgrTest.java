package com.lannera.melmelix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannera.melmelix.model.serverline.SpeedServerLine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import listener.ConfigListener;
import stubs.shadows.ShadowHttpGoRpcProxyService;
import testutil.AppTestBase;

/**
 * Config, server lines and API proxies are cached and come back when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MelmeLixConfigMgrTest extends AppTestBase {

    @Before
    public void noProxies() {
        ShadowHttpGoRpcProxyService.proxies = null;
    }

    /** A new process's manager, built from what the last one stored. */
    private static MelmeLixConfigMgr restart() {
        // Without clearing the static instance, getInstance would return the old manager and
        // restore nothing.
        ReflectionHelpers.setStaticField(MelmeLixConfigMgr.class, "instance", null);
        return MelmeLixConfigMgr.getInstance();
    }

    @SuppressWarnings("unchecked")
    private static List<SpeedServerLine> lines() {
        return MelmeLixConfigMgr.getInstance().getServerLines();
    }

    /** Refreshes the lines and waits until the listener is told of success. */
    private static void refreshLines() {
        boolean[] told = new boolean[1];
        MelmeLixConfigMgr.getInstance().refreshServerLines(new ConfigListener() {
            @Override
            public void onSuccess() {
                told[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // waitFor gives up if onSuccess is never called, so a failed refresh fails the test here.
        waitFor(() -> told[0]);
    }

    @Test
    public void startRestoresCachedConfigAndLinesWithNodeDefaultsAndHandsOnTheProxies() {
        // Limits the second node to ss5.tls. The first keeps the default protocols and domain,
        // checked after restart.
        server.nodes.get(1).put("protos", "ss5.tls");
        fetchAll();
        waitFor(() -> ShadowHttpGoRpcProxyService.proxies != null);
        // Cleared after the fetch has handed the proxies on, so the value checked later must come
        // from restart.
        ShadowHttpGoRpcProxyService.proxies = null;

        restart();

        assertEquals("Fast and private", MelmeLixConfigMgr.getInstance().getApiConfig().get("kHomeDesc"));
        assertEquals(3, lines().size());
        assertEquals("ss5.xray,ss5.quic2,ss5.tls", lines().get(0).getProtos());
        assertEquals("lines.melmelix.example", lines().get(0).getDomain());
        assertEquals("ss5.tls", lines().get(1).getProtos());
        String port = String.valueOf(server.getPort());
        // The restored proxy list, built from the stub server's own address and port.
        assertArrayEquals(new String[] {"http://127.0.0.1:" + port, "127.0.0.1:" + port, "localhost", "1"},
                ShadowHttpGoRpcProxyService.proxies);
    }

    @Test
    public void linesOfTheStoredVersionAreSkippedAndANewVersionReplacesThem() {
        fetchAll();
        waitFor(() -> ShadowHttpGoRpcProxyService.proxies != null);
        // Removing a node and refreshing at the same version still leaves 3 lines, since a list of
        // the stored version is skipped.
        server.nodes.remove(2);
        refreshLines();
        assertEquals(3, lines().size());

        server.linesVer = 2;
        // Refreshes with a null listener; the wait for 2 lines then shows the newer version
        // replaced the list.
        MelmeLixConfigMgr.getInstance().refreshServerLines(null);
        waitFor(() -> lines().size() == 2);
        assertEquals("lines.melmelix.example", lines().get(1).getDomain());
        // The new 2-line list was also stored, since a rebuilt manager restores it.
        assertEquals(2, restart().getServerLines().size());
    }

    @Test
    public void anEmptyNewListLeavesNoLineChosen() {
        fetchAll();
        server.nodes.clear();
        server.linesVer = 2;
        // An empty list at a new version replaces the old lines, so no line is left to return.
        refreshLines();
        assertEquals(0, lines().size());
        assertNull(MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine());
    }

    @Test
    public void cachedProxyListMissingAKeyIsNotHandedOn() {
        PrefsHelper.getInstance().putString("apiproxycfg2",
                "{\"ver\":\"1\",\"xtlsapis\":\"127.0.0.1:1\",\"h2tlsapis\":\"http://127.0.0.1:1\"}");

        restart();

        assertNull(ShadowHttpGoRpcProxyService.proxies);
    }
}

/*
 * Runs the VPN tunnel and reports on it over a binder. reportConnection starts a worker thread
 * that tries each server line in turn until a login succeeds. The tunnel is then opened, a pump
 * thread copies tunnel packets to the session, and onReceivedIPPacketFromServer writes server
 * packets back. The worker stays on to report traffic rates. The session field acts as the token
 * that keeps every loop alive; disconnect clears it, which ends the line loop, the pump and the
 * reports, then closes the session and the tunnel.
 */
package com.lannera.melmelix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import obdedor.MyVPNSessionCallback;
import obdedor.SvpnSessionLib;
import res.R;
import vpnstatus.aidl.StatusCallback;
import vpnstatus.aidl.VpnStatusInfo;
import vpnstatus.aidl.VpnStatusInterface;

/**
 * The app's VpnService, run in the ":vpn_service" process. reportConnection logs in through the
 * native session line by line, opens the tunnel and pumps packets between the two; every
 * registered StatusCallback hears the status. State: 0 idle, 1 connecting, 2 connected.
 */
public class MelmeLixService extends VpnService implements MyVPNSessionCallback {
    private static final String CHANNEL = "VPN_SERVICE_CHANNEL";

    /**
     * Holds the app-side listeners. Only one broadcast over it may run at a time, which is why
     * report and onKickedByServer share this object's lock.
     */
    private final RemoteCallbackList<StatusCallback> callbacks = new RemoteCallbackList<>();
    /** Seconds between traffic reports: 1 while the app is in front, 30 behind. */
    volatile int mode = 1;
    /**
     * Written by connect and disconnect, read by getState over the binder.
     */
    private volatile int state;
    /**
     * The running session. Each loop keeps its own reference and stops as soon as this field stops
     * matching it.
     */
    private volatile SvpnSessionLib session;
    private volatile ParcelFileDescriptor tun;
    /**
     * Written by onReceivedIPPacketFromServer on the session's callback thread.
     */
    private volatile FileOutputStream tunOut;
    /**
     * Holds the latest connect thread, so disconnect can interrupt its sleep.
     */
    private volatile Thread worker;
    /**
     * The line being tried or in use. Reports read it for the address and protocol.
     */
    private volatile VpnStatusInfo line;
    /**
     * 0 until connected, which makes duration report 0.
     */
    private volatile long connectedAt;
    /**
     * Bytes from the server written to the tunnel; reset by each connect.
     */
    private volatile long rxBytes;
    /**
     * Bytes read from the tunnel and sent to the session; reset by each connect.
     */
    private volatile long txBytes;

    private final VpnStatusInterface.VpnStatusStub binder = new VpnStatusInterface.VpnStatusStub() {
        @Override
        public void setMode(int mode) {
            MelmeLixService.this.mode = mode;
        }

        /**
         * Argument order as HomeFragment.startTunnel sends it; the work runs on its own thread.
         */
        @Override
        public void reportConnection(long uid, String token, String devKey, List<VpnStatusInfo> lines,
                                     String extra, List<String> bypassApps, boolean isActive, String xrayConfig) {
            // The binder thread returns at once, while login and traffic reporting run on the new
            // thread.
            worker = new Thread(() -> connect(token, lines, bypassApps, xrayConfig));
            worker.start();
        }

        @Override
        public void unregisterCallback(StatusCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void stop() {
            disconnect("com.lannera.melmelix.STATUS_DISCONNECT");
        }

        @Override
        public void registerCallback(StatusCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public int getState() {
            return state;
        }

        /**
         * The system revokes the tunnel through this same binder, as VpnService's own one does.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is handled before the stub's own dispatch, so it never reaches super.
            if (code == IBinder.LAST_CALL_TRANSACTION) {
                onRevoke();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Every start shows the notification, as a foreground start requires; "vpndisconnect" then
     * tears the tunnel down.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForeground();
        if (intent != null && "vpndisconnect".equals(intent.getAction())) {
            disconnect("com.lannera.melmelix.STATUS_DISCONNECT");
        }
        // The system does not restart this service on its own after killing it.
        return START_NOT_STICKY;
    }

    /**
     * A destroyed service tells the app nothing more.
     */
    @Override
    public void onDestroy() {
        // A null action means the final disconnect broadcasts nothing.
        disconnect(null);
        // kill unregisters every callback, so later reports reach nobody.
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        disconnect("com.lannera.melmelix.STATUS_TUNKICKED");
        super.onRevoke();
    }

    /**
     * Tries the lines in order; the first login accepted gets the tunnel, then this thread sends
     * the traffic every mode seconds until the session ends.
     */
    private void connect(String token, List<VpnStatusInfo> lines, List<String> bypassApps, String xrayConfig) {
        showForeground();
        rxBytes = 0;
        txBytes = 0;
        connectedAt = 0;
        // The routing mode is read once per connect and applies to every line tried.
        boolean smart = "kRoutingModeSmart".equals(MelmeLixConfigMgr.getInstance().getRoutingMode());
        for (VpnStatusInfo l : lines) {
            line = l;
            state = 1;
            report("com.lannera.melmelix.STATUS_CONNECTING", 0, 0);
            SvpnSessionLib s = new SvpnSessionLib();
            // The session is published before login, so a disconnect during login can close it and
            // make the checks below fail.
            session = s;
            if (smart) {
                s.enableSmartRouting(getFilesDir().getAbsolutePath(), xrayConfig);
            }
            // A return of 0 from xrayLogin counts as success; any other value moves on to the next
            // line. This service is passed in as the session's callback.
            ParcelFileDescriptor fd = s.xrayLogin(l.getName(), l.port, token, xrayConfig, this) == 0 ? openTunnel(s, bypassApps) : null;
            // If disconnect ran during login, session no longer equals s. The tunnel is then not
            // used and the loop ends without a failure report.
            if (fd != null && session == s) {
                state = 2;
                connectedAt = SystemClock.elapsedRealtime();
                report("com.lannera.melmelix.STATUS_CONNECTED", 0, 0);
                // The pump gets its own thread; this worker thread stays in sendTraffic until the
                // session changes.
                new Thread(() -> pump(s, fd)).start();
                sendTraffic(s);
                return;
            }
            s.close();
            // A disconnect has already reset the state, so the remaining lines are not tried.
            if (session != s) {
                return;
            }
        }
        // Reached only when every line failed, including when the list is empty.
        session = null;
        state = 0;
        report("com.lannera.melmelix.STATUS_CONNECT_FAIL", 0, 0);
        stopForeground(true);
    }

    /**
     * The app itself is left out of the tunnel, so the session's own socket does not loop back.
     * Null when the tunnel cannot be had (establish answers null without the VPN permission).
     */
    private ParcelFileDescriptor openTunnel(SvpnSessionLib s, List<String> bypassApps) {
        try {
            Builder builder = new Builder()
                    .addAddress(InetAddress.getByName(s.getTunIp()), 32)
                    .addDnsServer(InetAddress.getByName(s.getDnsIp()))
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .addDisallowedApplication(getPackageName());
            for (String app : bypassApps) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (Exception e) {
                    // no longer installed
                }
            }
            // A null from establish fails at getFileDescriptor and lands in the catch below.
            tun = builder.establish();
            tunOut = new FileOutputStream(tun.getFileDescriptor());
            return tun;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tunnel to session. A non-blocking tunnel reads 0 while empty; a closed one ends the loop.
     */
    private void pump(SvpnSessionLib s, ParcelFileDescriptor fd) {
        // The buffer is reused, so copyOf hands the session only the n bytes just read.
        byte[] buf = new byte[32767];
        try {
            FileInputStream in = new FileInputStream(fd.getFileDescriptor());
            int n;
            // Stops when disconnect replaces the session or the read returns -1.
            while (session == s && (n = in.read(buf)) >= 0) {
                if (n == 0) {
                    // Pauses 10 ms so an empty tunnel does not spin the CPU.
                    Thread.sleep(10);
                    continue;
                }
                txBytes += n;
                s.sendIPData(Arrays.copyOf(buf, n));
            }
        } catch (IOException | InterruptedException e) {
            // the tunnel was closed
        }
    }

    private void sendTraffic(SvpnSessionLib s) {
        long rx = 0;
        long tx = 0;
        while (session == s) {
            // mode is read before the sleep, so the rate is divided by the time actually slept
            // even if the mode changes meanwhile.
            int seconds = mode;
            try {
                Thread.sleep(seconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            if (session != s) {
                return;
            }
            // Example: if rxBytes grew by 30000 during a 30-second sleep, down reports 1000 bytes
            // per second. The baselines are then moved up for the next interval.
            report("com.lannera.melmelix.STATUS_CONNECTED", (rxBytes - rx) / seconds, (txBytes - tx) / seconds);
            rx = rxBytes;
            tx = txBytes;
        }
    }

    /**
     * Closes the session and the tunnel; action, when given, is reported with the final totals.
     */
    private void disconnect(String action) {
        // The session is cleared first, so the pump, the traffic loop and a login in progress all
        // see the change before anything is closed.
        SvpnSessionLib s = session;
        session = null;
        state = 0;
        if (worker != null) {
            // Wakes a worker sleeping in sendTraffic, which then returns.
            worker.interrupt();
        }
        if (s != null) {
            s.close();
        }
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                // already closed
            }
            tun = null;
        }
        if (action != null) {
            report(action, 0, 0);
        }
        stopForeground(true);
        // Stops the service after every disconnect, including the one from onDestroy.
        stopSelf();
    }

    private long duration() {
        // Whole seconds since connecting; 0 before a connection.
        return connectedAt == 0 ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000;
    }

    private String address() {
        VpnStatusInfo l = line;
        return l == null ? "" : l.getName() + ":" + l.port;
    }

    /**
     * onTrafficUpdate as VpnCallback reads it: ip:port, protocol, status, duration (s), total
     * received and sent bytes, then bytes per second down and up.
     */
    private synchronized void report(String status, long downPerS, long upPerS) {
        VpnStatusInfo l = line;
        String proto = l == null ? "" : l.getServer();
        // Counts down from beginBroadcast's count, and finishBroadcast must follow every
        // beginBroadcast.
        for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
            try {
                callbacks.getBroadcastItem(i).onTrafficUpdate(address(), proto, status, duration(), rxBytes, txBytes, downPerS, upPerS);
            } catch (RemoteException e) {
                // the app is gone
            }
        }
        callbacks.finishBroadcast();
    }

    private void showForeground() {
        // Notification channels exist only from Android O on; creating the channel again does no
        // harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    NotificationChannels.create(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.connect_state_on)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // Always uses notification id 1, so each call replaces the same notification.
        startForeground(1, notification);
    }

    @Override
    public String getAppInfo() {
        return getPackageName();
    }

    @Override
    public String getKxSnSha1() {
        return "";
    }

    /**
     * The kick type goes to the app through onStateChanged, then the tunnel is closed.
     */
    @Override
    public synchronized void onKickedByServer(long reason) {
        for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
            try {
                // The long reason is narrowed to int for the callback.
                callbacks.getBroadcastItem(i).onStateChanged((int) reason, address(), duration(), rxBytes, txBytes);
            } catch (RemoteException e) {
                // the app is gone
            }
        }
        callbacks.finishBroadcast();
        // Passing null here means the kick is not also reported as a status.
        disconnect(null);
    }

    /**
     * Server to tunnel.
     */
    @Override
    public void onReceivedIPPacketFromServer(byte[] pkt) {
        try {
            // rxBytes only counts packets that were written successfully.
            tunOut.write(pkt);
            rxBytes += pkt.length;
        } catch (IOException e) {
            // the tunnel was closed
        }
    }

    @Override
    public void onReconnected() {
    }

    @Override
    public void onRemoteServerClosed(long reason) {
        disconnect("com.lannera.melmelix.STATUS_DISCONNECT");
    }

    @Override
    public void onTryConnect(long count) {
    }
}

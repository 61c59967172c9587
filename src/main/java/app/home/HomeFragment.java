/*
 * Drives the home screen of a VPN client: it binds to the app's VPN service over AIDL, starts and
 * stops tunnels on button taps, and repaints the connect button, status text and selected line
 * from status reports. A connect tap goes through handleVpnClick, which checks notification and
 * VPN permission; connect then binds or waits for the binder, startConnectInfoThread fetches line
 * details off the main thread, and startTunnel hands them to the service. Status flows back from
 * VpnCallback into broadcastStatus or broadcastKicked, is wrapped as a ProxyStatusEvent on
 * VpnEventBus, and lands in onProxyStatusEvent, which maps each action to setStatus. The integer
 * field status is the state machine that clicks and events consult, and setStatus is the only
 * method that writes it. Values from the config manager's API map drive labels, update prompts,
 * the share dialog and the remote disable flag.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import event.AppConfigUpdatedEvent;
import event.HomeLineRefreshEvent;
import event.LineSelectedEvent;
import event.PrepareAcceptedEvent;
import event.PrepareRefusedEvent;
import event.ProxyStatusEvent;
import event.VpnConnectSuccessEvent;
import event.VpnDisconnectedEvent;
import event.VpnUnConnectEvent;

import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.lannera.melmelix.model.LoginedUserModel;
import com.lannera.melmelix.model.serverline.GetVpnConnectInfoResult;
import com.lannera.melmelix.model.serverline.SpeedServerLine;
import com.lannera.melmelix.model.serverline.VpnLineConnectInfo;
import com.lannera.melmelix.receiver.VPNProxyStatusReceiver;
import com.lannera.melmelix.service.VpnServiceHolder;
import com.lannera.melmelix.service.LoginedUserMgr;
import com.lannera.melmelix.service.PrefsHelper;
import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.service.MelmeLixService;
import com.lannera.melmelix.views.dialog.ProtocolActivity;
import com.lannera.melmelix.views.feedback.FeedBackActivity;
import com.lannera.melmelix.views.line.LineActivity;
import com.lannera.melmelix.views.mine.MineActivity;
import com.lannera.melmelix.views.splittunnelling.SplitTunnellingManager;

import res.R;

import melmelix.core.DailyTaskChecker;
import melmelix.core.DebugLog;
import core.HuaweiPowerHelper;
import core.OppoPowerHelper;
import core.SamsungPowerHelper;
import melmelix.core.StoppableThread;
import melmelix.core.TrafficCounter;
import core.VivoPowerHelper;
import melmelix.core.VpnEventBus;
import melmelix.core.VpnEventListener;
import core.XiaomiPowerHelper;

import dialog.DisconnectDialog;

import ui.BaseBindingFragment;

import vpnstatus.aidl.StatusCallback;
import vpnstatus.aidl.VpnStatusInfo;
import vpnstatus.aidl.VpnStatusInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AppContext;

import listener.ConfigListener;

import databinding.FragmentHomeBinding;

public class HomeFragment extends BaseBindingFragment implements VpnEventListener {

    /**
     * View binding assigned in onCreateView; the UI helpers all dereference it, so none of them
     * may run before onCreateView.
     */
    private FragmentHomeBinding binding;

    /**
     * Only setStatus assigns this. Codes 5, 6 and 7 are never kept: setStatus paints their UI and
     * then stores 1, 3 and 1, so the field only ever holds 1, 2, 3 or 4.
     */
    private int status = 1;//1: not connected;2: connnecting; 3:connected,4:disconnecting 5:connect failed 6:before connected 7:disconnected
    private StoppableThread statusThread;
    /**
     * Worker that fetches connect info and starts the tunnel; replaced on each connect and
     * interrupted by stopVpn and by the connected, failure, disconnect and kick reports.
     */
    private StoppableThread connectInfoThread;
    /**
     * Polls for the service binder after a fresh bind; created only in connect and interrupted by
     * stopVpn.
     */
    private StoppableThread waitServiceThread;
    /**
     * AIDL proxy of the bound VPN service; null until onServiceConnected and again after
     * onServiceDisconnected. The waiting thread in connect and the connect-info worker read it
     * from their own threads.
     */
    private VpnStatusInterface vpnRemote;

    /**
     * Line used for the next connect, taken from the config manager's current-or-first line; null
     * while no line list is loaded.
     */
    private SpeedServerLine selectedLine;
    /**
     * Loading dialog created in initViews; onEvent and loadSelectedLine call it without a null
     * check, so initViews has to run first.
     */
    private Dialog loadingDialog;
    private VPNProxyStatusReceiver statusReceiver;
    private boolean retryPending = false;

    /**
     * Result of the most recent bindServiceSafely call; bindVpnService returns it.
     */
    private boolean bindSucceeded = false;
    private long lastClickTime = 0;
    private long lastUpdateTime = 0;

    /**
     * Set when checkVersion shows an update dialog so later resumes and config events do not stack
     * another one; the update and later buttons clear it.
     */
    private boolean versionPrompted = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    /**
     * Runs from onCreateView, before onViewCreated: initViews creates the loading dialog and wires
     * the listeners, then the status receiver is registered for VPN_STATUS broadcasts.
     */
    @Override
    public void initLayout(View v) {
        super.initLayout(v);
        MelmeLixConfigMgr.getInstance().logPage("Home_enter");
        initViews();
        registerStatusReceiver();
        resetUi();
    }

    /**
     * Subscribes to both event buses before loading the line, so status and line events from here
     * on reach this fragment. The bind is posted to the main looper so it runs after view setup
     * has finished.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        DebugLog.d("melmelix", "vpnservice.HomeFragment.onViewCreated");
        EventBus.getDefault().register(this);
        VpnEventBus.getInstance().register(this);
        updateSelectedLine();
        // Only retitles the loading dialog when the line or the user is missing; it does not show
        // it.
        loadSelectedLine();
        new Handler(Looper.getMainLooper()).post(() -> bindVpnServiceQuietly());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        RelativeLayout v = binding.getRoot();
        // initLayout reads the binding, so the binding is assigned before initLayout is called.
        initLayout(v);
        return v;
    }

    /**
     * Unregisters from both buses before the view is torn down so later status events stop
     * touching the binding; the broadcast receiver is removed last.
     */
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        VpnEventBus.getInstance().unregister(this);
        super.onDestroyView();
        getActivity().getBaseContext().unregisterReceiver(statusReceiver);
    }

    /**
     * Runs on every return to the screen, so a line picked in the line list, a new description or
     * a pending update prompt show up without recreating the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkVersion();
        updateSelectedLine();
        updateDescription();
    }

    /**
     * Binding callback for the VPN service; the binder it stores in vpnRemote is what connect,
     * startTunnel and stopVpn use.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            vpnRemote = VpnStatusInterface.VpnStatusStub.asInterface(iBinder);
            // Publishes the same proxy through VpnServiceHolder so code outside this fragment can
            // reach the service.
            VpnServiceHolder.getInstance().setVpnService(vpnRemote);
            try {
                // Registers vpnCallback first so traffic and kick reports start flowing to this
                // fragment; the state read next is only logged.
                vpnRemote.registerCallback(vpnCallback);
                int state = vpnRemote.getState();
                vpnRemote.setMode(1);
                DebugLog.d("melmelix","vpnservice.onServiceConnected,status="+state+",name="+componentName);
            } catch (RemoteException e) {
                DebugLog.e("melmelix","vpnservice.注册回调失败:"+e.toString());
            }
        }

        // Android calls this when the connection to a running service is lost, for example when
        // its process dies; the fragment treats it as a disconnect and opens the detail screen.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VpnEventBus.getInstance().dispatch("kVPNStatusDisconnectedDetailNtf", new VpnDisconnectedEvent());
            DebugLog.d("melmelix","vpnservice.onServiceDisconnected,status="+status);
            try {
                // A call through a lost binder can throw, so the exception is logged and the
                // cleanup below still runs.
                vpnRemote.unregisterCallback(vpnCallback);
            }catch (Exception ex) {
                DebugLog.d("melmelix","vpnservice.unregist.exception: "+ex.toString());
                ex.printStackTrace();
            }
            vpnRemote = null;
            VpnServiceHolder.getInstance().setVpnService(null);
            // Status 7 paints the idle UI and ends with status 1.
            setStatus(7);
        }
    };

    /**
     * Retries the connect with clickType 1, which is exempt from the too-frequent check in
     * handleVpnClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnPrepareEvent(PrepareAcceptedEvent event) {
        handleVpnClick(1);
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN consent, giving true.
     * Otherwise an explanation dialog is shown whose positive button launches the system consent
     * activity, and false tells the caller to abandon this tap.
     */
    public boolean prepareVpn() {
        Intent prepareIntent = VpnService.prepare(this.getContext());
        if (prepareIntent != null) {
            new android.app.AlertDialog.Builder(this.getContext())
                    .setTitle(R.string.vpn_permission_title)
                    .setMessage(R.string.vpn_permission_desc)
                    .setPositiveButton(R.string.go_settings, (dialog, which) -> {
                        startVpnPrepare(prepareIntent, dialog, which);
                    })
                    .setNegativeButton(R.string.refuse, null)
                    .setCancelable(false)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * AlertDialog buttons dismiss the dialog by default, so the no-op click handler only closes
     * the notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnUnPrepareEvent(PrepareRefusedEvent event) {
        new android.app.AlertDialog.Builder(this.getContext())
                .setMessage(R.string.vpn_permission_denied)
                .setPositiveButton(R.string.ok, (dialog, which) -> ignoreDialogClick(dialog, which))
                .show();
    }

    /**
     * Target of the kFreshHomeSrvLineNtf post in onEvent.
     */
    private void updateLineDelayed(){
        updateSelectedLine();
    }

    /**
     * When connected, the tunnel is stopped and a second handleVpnClick with clickType 2 follows
     * 1500 ms later; in any other status handleVpnClick(3) runs at once, which connects from
     * status 1 and shows the stop prompt otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lineItemClickEvent(LineSelectedEvent event) {//根据当前状态处理切换线路
        updateSelectedLine();
        if (status == 3) {
            stopLoadingAnimation();
            DebugLog.d("tkpn", "vpnservice.switchLine.stopVPN");
            stopVpn();
            // The Timer fires on its own thread, so the Handler moves handleVpnClick back to the
            // main thread, and the timer cancels itself after its single run. stopVpn left status
            // at 4, so the reconnect only starts if a disconnect report has set status back to 1
            // within the 1500 ms; otherwise the stop prompt appears.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> handleVpnClick(2));
                    timer.cancel();
                }
            }, 1500);
        } else {
            handleVpnClick(3);
        }
    }

    private void updateLineAfterNotify(){
        updateSelectedLine();
    }

    /**
     * Line-refresh path from EventBus; the post defers the label update to a later turn of the
     * main loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFirstLineNtf(HomeLineRefreshEvent event) {
        DebugLog.d("melmelix","enter UpdateFirstLineNtf");
        // 在主线程执行UI操作
        new Handler(Looper.getMainLooper()).post(() -> updateLineAfterNotify());
    }

    /**
     * VpnEventBus keys are matched ignoring case; keys not listed here do nothing.
     */
    @Override
    public void onEvent(String key, Object data) {
        if(key.equalsIgnoreCase("kFreshHomeSrvLineNtf")){
            new Handler(Looper.getMainLooper()).post(() -> updateLineDelayed());
        } else if ("kVPNProxyStatusReceiverNtf".equalsIgnoreCase(key)) {
            // Reports wrapped by broadcastStatus and broadcastKicked arrive here and use the same
            // handler as the EventBus subscription.
            onProxyStatusEvent((ProxyStatusEvent) data);
        }else if ("kLoadSrvListNtf".equalsIgnoreCase(key) || "kLoadUserNtf".equalsIgnoreCase(key)){
            // Config or user just loaded: once both a line and a user exist, the loading dialog is
            // retitled and 20 ms later dismissed and the line label refreshed; if either is
            // missing nothing changes.
            selectedLine = MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine();
            LoginedUserModel user = LoginedUserMgr.getInstance().getUser();
            if (selectedLine == null) {
                return;
            }
            if (user == null) {
                return;
            }
            loadingDialog.setTitle(R.string.loading);
            // The no-argument Handler uses the calling thread's Looper, so this branch needs to be
            // dispatched on a thread that has one, such as the main thread.
            new Handler().postDelayed(() -> updateLineAndDismiss(), 20);
        }else if ("kProtocolAutoNtf".equalsIgnoreCase(key)){
            binding.protocolText.setText("Automatic");
        }else if ("kProtocolUdpNtf".equalsIgnoreCase(key)){
            binding.protocolText.setText("UDP");
        }else if ("kProtocolTlsNtf".equalsIgnoreCase(key)){
            binding.protocolText.setText("TLS");
        }else if ("kVPNStatusDisconnectedDetailNtf".equalsIgnoreCase(key)){
            // stopVpn, onServiceDisconnected and the tunnel-kick branch all dispatch this key, so
            // each of them opens the connection detail screen with the last server address and
            // protocol stored by VpnCallback.
            startActivity(new Intent(getActivity(), com.lannera.melmelix.views.connectfinish.ConnectionDetailActivity.class)
                    .putExtra("connectedIp", serverIp).putExtra("connectedProto", protocol));
        }
    }

    /**
     * Copies the current-or-first line into selectedLine and the header. Without a line it
     * requests a config refresh and returns, leaving the old label. The flag is an asset named
     * after the lower-cased region code, e.g. region code JP loads jp.png.
     */
    void updateSelectedLine(){
        SpeedServerLine server = MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine();
        selectedLine = server;
        if (server == null) {
            DebugLog.d("HomeFragment.melmelix","updateSelectedLine fail, curline is null");
            registerConfigCallbacks();
            return;
        }
        binding.lineName.setText(server.getName());

        String rcCode = selectedLine.getRc();
        String flagFileName = rcCode.toLowerCase() + ".png";
        try (InputStream ims = getContext().getAssets().open(flagFileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            binding.lineFlag.setImageBitmap(bitmap);
        } catch (IOException e) {
            DebugLog.e("HomeFragment", "Error loading flag image: " + e.getMessage());
        }
    }

    /**
     * A finished config refresh re-checks the update prompts, the remote disable flag and the home
     * text against the new values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void configFinishEvent(AppConfigUpdatedEvent event) {
        checkVersion();
        checkDisableVpn();
        updateDescription();
    }

    /**
     * Marks the config manager ready and moves to status 3, which also logs Home_Connected; an
     * event that arrives while already connected is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnConnectSuccessEvent(VpnConnectSuccessEvent event) {
        DebugLog.d("HomeFragment", "Received VpnConnectSuccessEvent");
        // 仅当状态不是CONNECTED时才更新
        if (status != 3) {
            MelmeLixConfigMgr.getInstance().setReady(true);
            DebugLog.d("melmelix","vpnservice.vpnConnectSuccessEvent,status="+status+",setConnecte");
            setStatus(3);
            binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_on));
            binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_on));
            binding.statusText.setText(R.string.connected);
            binding.connectButton.setText(getResources().getString(R.string.connected));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnUnConnectEvent(VpnUnConnectEvent event) {
        // setStatus returns early when status is already 1, so the explicit view updates below
        // repaint the idle look even in that case.
        setStatus(1);
        binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_off));
        binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_off));
        binding.statusText.setText(R.string.status_not_connected);
        // A non-empty kConnectBtnTitle from the API config replaces the default connect label.
        String homeBtnDesc = MelmeLixConfigMgr.getInstance().getApiConfig().get("kConnectBtnTitle");
        if (TextUtils.isEmpty(homeBtnDesc)) {
            binding.connectButton.setText(getResources().getString(R.string.connect));
        } else {
            binding.connectButton.setText(homeBtnDesc);
        }
    }

    /**
     * Starts a config refresh, a self-VPN fetch and a line-list refresh with listeners that ignore
     * the outcome; the home line label only changes when a later event or resume calls
     * updateSelectedLine.
     */
    public void registerConfigCallbacks() {
        MelmeLixConfigMgr.getInstance().refreshConfig();
        MelmeLixConfigMgr.getInstance().fetchSelfVpn(new ConfigListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        MelmeLixConfigMgr.getInstance().refreshServerLines(new ConfigListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    void updateDescription() {
        String homeDesConfig = getHomeDescription();
        if (!TextUtils.isEmpty(homeDesConfig)) {
            binding.homeDesc.setText(homeDesConfig);
        } else {
            // An empty string clears a description left from an earlier config when the new one
            // has none.
            binding.homeDesc.setText("");
        }
    }

    /**
     * Prefers a per-language key: with a French locale the language code is fr, so kHomeDesc_fr
     * wins over kHomeDesc when it is non-empty. Otherwise the kHomeDesc value is returned as it
     * is, even if empty.
     */
    String getHomeDescription() {
        String langCode = Locale.getDefault().getLanguage();
        String langSpecificKey = "kHomeDesc_" + langCode;

        String fallbackInfo = MelmeLixConfigMgr.getInstance().getApiConfig().get("kHomeDesc");
        String localizedInfo = MelmeLixConfigMgr.getInstance().getApiConfig().get(langSpecificKey);

        if (!TextUtils.isEmpty(localizedInfo)) {
            return localizedInfo;
        } else {
            return fallbackInfo;
        }
    }

    /**
     * Called on the main thread from VpnCallback. this.protocol holds the protocol name stored by
     * the callback. The intent goes through VpnEventBus, not a system broadcast, and ends up in
     * onProxyStatusEvent.
     * Disconnect and kick actions are also logged with the traffic totals.
     */
    final void broadcastStatus(String serverIp,String action,long duration, long rcvedBytes, long writedBytes, long bytesDownPerS,long bytesUpPerS) {
        // The three ending actions are logged under disconnectvpn with the stored address and
        // protocol; vpnsrv is left out when the address is empty, while proto is always put.
        if(action.equals("com.lannera.melmelix.STATUS_DISCONNECT") || action.equals("com.lannera.melmelix.STATUS_KICKED") || action.equals("com.lannera.melmelix.STATUS_TUNKICKED")){
            Map<String,String> params = new HashMap<>();
            params.put("duration",duration+"");
            params.put("action",action);
            if (!TextUtils.isEmpty(this.serverIp)){
                params.put("vpnsrv",this.serverIp);
            }
            params.put("proto",this.protocol);
            params.put("rxBytes",rcvedBytes+"");
            params.put("txBytes",writedBytes+"");
            MelmeLixConfigMgr.getInstance().logPageWithParams("disconnectvpn", params);
        }
        if (!TextUtils.isEmpty(serverIp)) {
            this.serverIp = serverIp;
        }
        // The extras use the same keys as broadcastKicked, so one handler reads both kinds of
        // report alike.
        Intent intent = new Intent("com.lannera.melmelix.VPN_STATUS");
        intent.setAction(action);
        intent.putExtra("durationts", duration);
        intent.putExtra("totalReceivedBytes", rcvedBytes);
        intent.putExtra("totalWriteBytes", writedBytes);
        intent.putExtra("connectedIp", serverIp);
        // Counters get the written bytes, the received bytes, then their sum: 4,000 received and
        // 1,000 written store 1,000, 4,000 and 5,000.
        TrafficCounter.getInstance().setCounters(writedBytes,rcvedBytes,rcvedBytes+writedBytes);
        VpnEventBus.getInstance().dispatch("kVPNProxyStatusReceiverNtf",new ProxyStatusEvent(intent));
    }

    /**
     * Takes the same route as broadcastStatus, with the fixed kicked action. The kick type is
     * carried as an extra that onProxyStatusEvent reads.
     */
    final void broadcastKicked(int kickType,String connectedIP,long duration,long rcvedBytes,long writedBytes){
        // Kick reports log the kick type, server address, duration and received bytes under
        // connectkicked; written bytes travel only in the intent.
        DebugLog.d("melmelix","vpnservice.onKickedByServer,kickType="+kickType+",connectedIP="+connectedIP);
        Map<String,String> params = new HashMap<>();
        params.put("kicktype",""+kickType);
        params.put("srvip",""+connectedIP);
        params.put("durationts",""+duration);
        params.put("totalReceivedBytes",""+rcvedBytes);
        MelmeLixConfigMgr.getInstance().logPageWithParams("connectkicked", params);
        if (!TextUtils.isEmpty(connectedIP)) {
            this.serverIp = connectedIP;
        }
        Intent intent = new Intent("com.lannera.melmelix.VPN_STATUS");
        intent.setAction("com.lannera.melmelix.STATUS_KICKED");
        // onProxyStatusEvent reads this extra with a default of 1, so a report without it shows
        // the type-1 message.
        intent.putExtra("kKickType", kickType);
        intent.putExtra("durationts", duration);
        intent.putExtra("totalReceivedBytes", rcvedBytes);
        intent.putExtra("totalWriteBytes", writedBytes);
        intent.putExtra("connectedIp", connectedIP);
        TrafficCounter.getInstance().setCounters(writedBytes,rcvedBytes,rcvedBytes+writedBytes);
        VpnEventBus.getInstance().dispatch("kVPNProxyStatusReceiverNtf",new ProxyStatusEvent(intent));
    }

    /**
     * Replaces any earlier connect-info worker and stamps connectingTimestamp in whole seconds
     * (nanoTime divided by one billion). The worker does the blocking fetch off the main thread
     * and, if a line list comes back, passes the tunnel config and lines to startTunnel.
     */
    void startConnectInfoThread(){
        if (connectInfoThread != null) {
            connectInfoThread.interrupt();
            connectInfoThread = null;
        }
        connectingTimestamp = System.nanoTime() / 1000000000;
        connectInfoThread = new StoppableThread() {
            @Override
            public void run() {
                if (stopRequested) {
                    return;
                }
                GetVpnConnectInfoResult connectInfoModel = fetchConnectInfo();
                // Checked again after the blocking fetch so a stop requested meanwhile does not go
                // on to start the tunnel.
                if (stopRequested) {
                    return;
                }
                // A failed fetch ends quietly here; for server error codes fetchConnectInfo has
                // already posted the failure dialog.
                if (connectInfoModel == null || connectInfoModel.getLines() == null) {
                    return;
                }
                startTunnel(connectInfoModel.getXraycfg(),connectInfoModel.getLines());
            }
        };
        connectInfoThread.start();
    }

    /**
     * Runs on the worker thread and sends no request when no user is logged in. Codes 0 and 200
     * count as success, yet a success without a line list still returns null. Any other code posts
     * showFailureForCode to the main thread, where dialogs must be shown; for example code 3 ends
     * as a failed connect with the type-3 kick message.
     */
    GetVpnConnectInfoResult fetchConnectInfo() {
        LoginedUserModel user = LoginedUserMgr.getInstance().getUser();
        if (user == null) {
            return null;
        }
        String protocol = MelmeLixConfigMgr.getInstance().getChosenProto();
        GetVpnConnectInfoResult connectInfoModel = MelmeLixConfigMgr.getInstance().fetchConnectInfo(selectedLine.getNodeid(), protocol);
        int code = connectInfoModel.getCode();
        if (code == 0 || 200 == code) {
            if (connectInfoModel.getLines() == null) {
                return null;
            }
            return connectInfoModel;
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showFailureForCode(code));
            return null;
        }
    }

    /**
     * Turns each connect-info line into a VpnStatusInfo, gathers the split-tunnelling bypass
     * packages and sends both, with the user's uid, token and device key and the tunnel config,
     * through reportConnection. Without a user or a bound service nothing is sent, and any
     * exception from the remote call stops the VPN.
     */
    void startTunnel(String xrayConfig, List<VpnLineConnectInfo> vpnLineConnectInfos) {
        LoginedUserModel user;
        List<VpnStatusInfo> lines;
        // Bypass packages from SplitTunnellingManager go to the service as the app filter list.
        List<String> filterApps = SplitTunnellingManager.getInstance(this.getActivity()).getBypassPackages();
        lines = new ArrayList<>();
        for (VpnLineConnectInfo line : vpnLineConnectInfos) {
            lines.add(toConnectLine(line));
        }
        user = LoginedUserMgr.getInstance().getUser();
        if (user == null) {
            return;
        }
        try {
            MelmeLixConfigMgr.getInstance().getRoutingMode();
            if (vpnRemote != null) {
                vpnRemote.reportConnection(user.getUid(), user.getToken(), user.getDevKey(),
                        lines, "", filterApps, false, xrayConfig);
            }
        } catch (Exception e) {
            DebugLog.d("melmelix","vpnservice.connect.exception:"+e.toString());
            e.printStackTrace();
            stopVpn();
        }
    }

    VpnStatusInfo toConnectLine(VpnLineConnectInfo vpnLineConnectInfo) {
        String regionCode = vpnLineConnectInfo.getLinerc();
        // Every line is given port 443; host, protocols, domain, line identity and the key and
        // fingerprint fields are copied from the connect info.
        return new VpnStatusInfo(vpnLineConnectInfo.getHost(), 443, vpnLineConnectInfo.getProtos(),
                vpnLineConnectInfo.getDomain(), vpnLineConnectInfo.getLinename(), regionCode,
                vpnLineConnectInfo.getLineid(),vpnLineConnectInfo.getXuid(),vpnLineConnectInfo.getFlow()
                ,vpnLineConnectInfo.getPublickey(),vpnLineConnectInfo.getShortid(),vpnLineConnectInfo.getFingerprint());
    }

    /**
     * Maps each status action to a state: RESPONSE to 6 (shown as connected, stored as 3),
     * CONNECTED to 3, CONNECT_FAIL to 5, DISCONNECT and both kicks to 7. CONNECTED and the
     * failure, disconnect and kick actions first interrupt any connect-info worker; CONNECTING
     * only refreshes the timestamp. Every action, known or not, ends by dismissing the loading
     * dialog 20 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProxyStatusEvent(ProxyStatusEvent proxyStatusEvent) {
        android.content.Intent intent = proxyStatusEvent.getIntent();
        String action = intent.getAction();
        if (action.equals("com.lannera.melmelix.STATUS_RESPONSE")) {
            setStatus(6);
        } else if (action.equals("com.lannera.melmelix.STATUS_CONNECTED")) {
            if (connectInfoThread != null) {
                connectInfoThread.interrupt();
            }
            setStatus(3);
        } else if (action.equals("com.lannera.melmelix.STATUS_CONNECT_FAIL")) {
            if (connectInfoThread != null) {
                connectInfoThread.interrupt();
            }
            setStatus(5);
            Map<String,String> params = new HashMap<>();
            // Connect failures are logged under loginfail with a fixed code of -1, plus the
            // protocol and server address when they are known.
            params.put("code",String.valueOf(-1));
            if (!TextUtils.isEmpty(protocol)){
                params.put("protoType",protocol);
            }
            if (!TextUtils.isEmpty(this.serverIp)){
                params.put("srvip",this.serverIp);
            }
            MelmeLixConfigMgr.getInstance().logPageWithParams("loginfail",params);
            showConnectFailedDialog();
        } else if (action.equals("com.lannera.melmelix.STATUS_DISCONNECT")) {
            if (connectInfoThread != null) {
                connectInfoThread.interrupt();
            }
            setStatus(7);
        } else if (action.equals("com.lannera.melmelix.STATUS_CONNECTING")) {
            // Restamps connectingTimestamp, in seconds, without changing status.
            connectingTimestamp = System.nanoTime() / 1000000000;
        } else if (action.equals("com.lannera.melmelix.STATUS_KICKED")) {
            if (connectInfoThread != null) {
                connectInfoThread.interrupt();
            }
            setStatus(7);
            // Reads the kick type put by broadcastKicked; a missing extra defaults to 1.
            int kickType = intent.getIntExtra("kKickType", 1);
            showKickedDialog(kickType);
        } else if (action.equals("com.lannera.melmelix.STATUS_TUNKICKED")) {
            if (connectInfoThread != null) {
                connectInfoThread.interrupt();
            }
            setStatus(7);
            showTunKickedDialog();
            // The tunnel-kick branch opens the connection detail screen itself; the plain
            // disconnect branch does not.
            VpnEventBus.getInstance().dispatch("kVPNStatusDisconnectedDetailNtf", new VpnDisconnectedEvent());
        }

        new Handler().postDelayed(() -> dismissLoading(), 20);
    }

    /**
     * Seconds from System.nanoTime, set when a connect worker starts or a CONNECTING report
     * arrives.
     */
    long connectingTimestamp;
    /**
     * Milliseconds from System.nanoTime when the user started a connect; stopVpn resets it to 0,
     * which switches off the too-frequent check.
     */
    long connectStartTime;
    /**
     * Milliseconds at which status 3 was last entered or re-confirmed.
     */
    long lastStateTime;
    /**
     * Server address from the latest VpnCallback traffic report; written on the binder thread and
     * read on the main thread for analytics and the detail screen.
     */
    String serverIp;
    /**
     * Protocol name from the same traffic report, used in the connect, stop and failure analytics.
     */
    String protocol;
    private String protocolType;
    private String serverAddress;
    /**
     * Milliseconds when status 3 was last entered; connect_time is measured up to it.
     */
    long connectedTime;

    /**
     * Only writer of status. Codes 7, 1 and 5 first clear the config manager's ready flag.
     * Repeating the current code only dismisses the loading dialog and, for 3, refreshes
     * lastStateTime; otherwise the code is stored, its UI is painted and codes 5, 6 and 7 are
     * rewritten so status keeps one of 1 to 4.
     */
    private void setStatus(int newStatus) {
        if (newStatus == 7 || 1 == newStatus || newStatus == 5) {
            MelmeLixConfigMgr.getInstance().setReady(false);
        }
        if (status == newStatus) {
            if (newStatus == 3) {
                lastStateTime = System.nanoTime() / 1000000;
            }
            if (loadingDialog != null) {
                DialogUtils.dismissDialog(loadingDialog);
            }
            return;
        }
        status = newStatus;
        DebugLog.d("melmelix", "vpnservice.setStatus called with status: " + newStatus);
        // Read once for the idle-looking cases; a non-empty kConnectBtnTitle replaces the default
        // connect label.
        String homeBtnDesc = MelmeLixConfigMgr.getInstance().getApiConfig().get("kConnectBtnTitle");
        switch (newStatus) {
            case 1://not connected
                binding.statusText.setText(R.string.status_not_connected);
                binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_off));
                binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_off));
                if (TextUtils.isEmpty(homeBtnDesc)) {
                    binding.connectButton.setText(getResources().getString(R.string.connect));
                } else {
                    binding.connectButton.setText(homeBtnDesc);
                }
                stopLoadingAnimation();
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                // Returning to idle also asks the config manager to download the app config again.
                MelmeLixConfigMgr.getInstance().downloadAppConfig();
                break;
            case 2://connecting
                startLoadingAnimation();
                binding.statusText.setText(R.string.connecting);
                binding.connectButton.setText(getResources().getString(R.string.connecting));
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
            case 3://connected
                // kHasConnected stays true after the first successful connect; maybeShowShare
                // requires it before offering the share dialog.
                PrefsHelper.getInstance().putBoolean("kHasConnected", true);
                binding.statusText.setText(R.string.connected);
                binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_on));
                binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_on));
                binding.connectButton.setText(getResources().getString(R.string.connected));
                stopLoadingAnimation();
                connectedTime = System.nanoTime() / 1000000;
                // connect_time is in seconds: a connect started at 10,000 ms and connected at
                // 12,500 ms gives 2.5.
                double connectTime = (connectedTime - connectStartTime) / 1000.0;
                Map<String, String> params = new HashMap<>();
                params.put("connect_time", String.valueOf(connectTime));
                if (!TextUtils.isEmpty(this.serverIp)) {
                    params.put("srvip", this.serverIp);
                }
                if (!TextUtils.isEmpty(this.protocol)) {
                    params.put("proto", this.protocol);
                }
                MelmeLixConfigMgr.getInstance().logPageWithParams("Home_Connected", params);
                lastStateTime = System.nanoTime() / 1000000;
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
            case 4://disconnecting
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
            case 5://connect fail
                binding.statusText.setText(R.string.status_not_connected);
                binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_off));
                binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_off));
                if (TextUtils.isEmpty(homeBtnDesc)) {
                    binding.connectButton.setText(getResources().getString(R.string.connect));
                } else {
                    binding.connectButton.setText(homeBtnDesc);
                }
                stopLoadingAnimation();
                // A failed connect is shown as idle and stored as 1 so the next tap starts a fresh
                // connect.
                status = 1;
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
            // The service answered a status request while running: painted as connected and stored
            // as 3, without the Home_Connected log and timestamps of case 3.
            case 6:
                binding.statusText.setText(R.string.connected);
                binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_on));
                binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_on));
                binding.connectButton.setText(getResources().getString(R.string.connected));
                stopLoadingAnimation();
                status = 3;
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
            case 7://disConnected
                // Disconnect: refresh the config, interrupt the status thread, paint idle, then
                // store 1 so the next tap connects again.
                MelmeLixConfigMgr.getInstance().downloadAppConfig();
                if (statusThread != null) {
                    statusThread.interrupt();
                    statusThread = null;
                }
                binding.statusText.setText(R.string.status_not_connected);
                binding.connectImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_btn_off));
                binding.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.connect_state_off));
                if (TextUtils.isEmpty(homeBtnDesc)) {
                    binding.connectButton.setText(getResources().getString(R.string.connect));
                } else {
                    binding.connectButton.setText(homeBtnDesc);
                }
                stopLoadingAnimation();
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                status = 1;
                resetUi();
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
            default:
                if (loadingDialog != null) {
                    DialogUtils.dismissDialog(loadingDialog);
                }
                break;
        }
    }

    private void updateLineAndDismiss() {
        dismissLoading();
        updateSelectedLine();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }

    /**
     * Called before the first bind; when the line or the user is not loaded yet, the loading
     * dialog gets the loading-config title, and the load branch of onEvent switches it back.
     */
    private void loadSelectedLine() {
        selectedLine = MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine();
        LoginedUserModel user = LoginedUserMgr.getInstance().getUser();
        if (selectedLine == null || user == null) {
            loadingDialog.setTitle(R.string.loading_config);
        }
    }

    /**
     * bindVpnService(false) skips the start call and relies on BIND_AUTO_CREATE alone.
     */
    private void bindVpnServiceQuietly() {
        bindVpnService(false);
    }

    /**
     * Entry point for every connect or stop request. clickType only marks the source in logs and
     * decides the frequency check: 0 image, 5 button, 1 prepare event, 2 line switch while
     * connected, 3 other line switch, 9 notification permission granted. Checks run in order,
     * notification channel, VPN consent, frequency, and any failure ends the call; only status 1
     * starts a connect, every other status shows the stop prompt.
     */
    void handleVpnClick(int clickType) {
        //notification authority
        if (status != 3 && !checkNotificationChannel()) {
            // The notification check is skipped while connected, so a connected user can always
            // reach the stop prompt.
            DebugLog.d("melmelix", "vpnservice.onClickBtn,status=" + status + ",clicktype=" + clickType + ",bgranted=false");
            MelmeLixConfigMgr.getInstance().logPage("clickstartvpnfail,notificationpermis");
            return;
        }

        DebugLog.d("melmelix", "vpnservice.onClickBtn,status=" + status + ",clicktype=" + clickType);
        MelmeLixConfigMgr.getInstance().logPage("click_vpnbtn_status=" + status + ",clicktype=" + clickType);

        //vpn authority
        if (!prepareVpn()) {
            // Consent is missing and prepareVpn has shown its dialog, so this tap ends here.
            MelmeLixConfigMgr.getInstance().logPage("click_vpnbtn_status=" + status + ",prepareShadowVPN fail");
            return;
        }

        //click too frequency
        if (1 != clickType && 0 != connectStartTime && status == 2 && (System.nanoTime() / 1000000 - connectStartTime) / 1000 < 3) {
            // Taps other than clickType 1 in the first three whole seconds of a connect are
            // refused: with connectStartTime at 5,000 ms, a tap at 7,999 ms gives 2 and is
            // refused, one at 8,000 ms gives 3 and goes on to the stop prompt.
            showTooFrequentToast();
            return;
        }

        //connected click to stop, or connect to stop ，or auto connect
        switch (status) {
            // Connected, connecting, disconnecting and any other status all ask to confirm a stop.
            case 3: // connected
            case 2: // connecting
            default:
                showStopConfirm();
                break;
            case 1: // stop
                // Stamped before the checks below; it only feeds the frequency check once status
                // has become 2.
                connectStartTime = System.nanoTime() / 1000000;
                if (!NetworkUtils.isNetworkConnected()) {
                    MelmeLixConfigMgr.getInstance().logPage("click_vpnbtn_status=" + status + ",no network");
                    ToastUtils.showMessage(getContext(), "No Network");
                    return;
                }

                // Reloaded on every connect so a line chosen elsewhere is used; with no line a
                // config refresh is requested and the user has to tap again.
                selectedLine = MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine();
                if (selectedLine == null) {
                    if (selectedLine == null) {
                        ToastUtils.showMessage(getActivity(), getResources().getString(R.string.no_line_available));
                        registerConfigCallbacks();
                        MelmeLixConfigMgr.getInstance().logPage("click_vpnbtn_status=" + status + ",no curline");
                        return;
                    } else {
                        updateSelectedLine();
                    }
                }

                //show share bnt click
                boolean bShow = maybeShowShare(getActivity());
                DebugLog.d("melmelix", "enter vpnservice.HomeFragment bShow " + bShow);
                if (bShow) {
                    MelmeLixConfigMgr.getInstance().logPage("click_vpnbtn_status=" + status + ",show sharedlg");
                    // When the share dialog was shown this tap does not connect; the user taps
                    // again afterwards.
                    return;
                }

                // The animation and status 2 are set before connect, so a quick failure inside
                // connect that sets status 1 repaints over them.
                startLoadingAnimation();
                setStatus(2);
                connect();
                MelmeLixConfigMgr.getInstance().logPage("Home_Start_Connect");
                break;
        }
    }

    /**
     * Shows the share dialog at most once a day, only after a first successful connect and when
     * kShowShare is 1. The gate is random: nextInt(101) gives 0 to 100 and the dialog shows when
     * kAPRwShowRatio is at least that roll, so ratio 30 passes 31 of 101 rolls and ratio 100
     * always passes.
     */
    public boolean maybeShowShare(Context context) {
        if (!PrefsHelper.getInstance().getBoolean("kHasConnected", false)) {
            return false;
        }

        String adShowVal = MelmeLixConfigMgr.getInstance().getApiConfig().get("kShowShare");
        String adShowRatio = MelmeLixConfigMgr.getInstance().getApiConfig().get("kAPRwShowRatio");
        if (TextUtils.isEmpty(adShowVal) || TextUtils.isEmpty(adShowRatio)) {
            return false;
        }
        if (1 != Integer.parseInt(adShowVal)) {
            return false;
        }
        Random random = new Random();
        if (Integer.parseInt(adShowRatio) >= random.nextInt(100 + 1)) {
            // today's task(Task type: daily_reminder) has not been executed yet
            if (!DailyTaskChecker.getInstance(context).wasExecutedToday("daily_reminder")) {
                // execute today's task(only once per day)
                showShareDialog(context);
                // mark today's task as executed(only once per day)
                DailyTaskChecker.getInstance(context).markExecutedToday("daily_reminder");
                // The day is marked only when the dialog was actually shown, so a failed roll does
                // not use up the day.
                return true;
            } else {
                DebugLog.d("TaskExecution", "Task has already been executed today");
            }
        }
        return false;
    }

    /**
     * When the API config sets kDisableVPN to 1, a dialog that cannot be cancelled leaves only the
     * OK button, which finishes the hosting activity.
     */
    public void checkDisableVpn() {
        String disableVPN = MelmeLixConfigMgr.getInstance().getApiConfig().get("kDisableVPN");
        if (!TextUtils.isEmpty(disableVPN) && "1".equals(disableVPN)) {
            new android.app.AlertDialog.Builder(this.getContext())
                    .setTitle(getResources().getString(R.string.tips))
                    .setMessage(getResources().getString(R.string.vpn_disabled_desc))
                    .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {finishActivity(dialog,which);})
                    .setCancelable(false)
                    .show();
        }
    }

    private void onConnectClick(View view) {
        handleVpnClick(0);
    }

    private void onMineClick(View view) {
        openMine();
    }

    /**
     * Switching lines is refused in statuses 2, 3, 6 and 4; from idle the line list opens.
     */
    private void onLineClick(View view) {
        if(status == 2 || status == 3 || status == 6 || status == 4){
            ToastUtils.showMessage(getActivity(), getResources().getString(R.string.disconnect_before_switch));
        }else{
            openLineList();
        }
    }

    private void onProtocolClick(View view) {
        openProtocol();
    }

    /**
     * Opens the kTGChannelID link from the API config, or a built-in default link when it is
     * empty; if no installed app handles the link, a toast asks the user to install one.
     */
    private void onTelegramClick(View view) {
        String tgCfg = MelmeLixConfigMgr.getInstance().getApiConfig().get("kTGChannelID");
        String url = TextUtils.isEmpty(tgCfg) ? "https://t.me/samplechannel" : tgCfg;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(android.net.Uri.parse(url));
        // NEW_TASK lets the link open in the handling app's own task.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showMessage(getActivity(), "Please Install Telegram App");
        }
    }

    private void onFeedbackClick(View view) {
        openFeedback();
    }

    /**
     * Asks before stopping. On confirm, stopVpn runs at once and ends in status 4, whose setStatus
     * call dismisses the loading dialog; showLoading is posted 10 ms later, so the dialog appears
     * after that and stays until a later status change or report dismisses it.
     */
    void showStopConfirm() {
        new DisconnectDialog(getActivity(), new DisconnectDialog.OnActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                noop();
                new Handler().postDelayed(() -> showLoading(), 10);
                stopVpn();
                Map<String, String> stopParams = new HashMap<>();
                if (!TextUtils.isEmpty(serverIp)) {
                    stopParams.put("vpnsrv", serverIp);
                }
                if (!TextUtils.isEmpty(protocol)) {
                    stopParams.put("proto", protocol);
                }
                // Home_Dis is logged with the server address and protocol known before the stop.
                MelmeLixConfigMgr.getInstance().logPageWithParams("Home_Dis", stopParams);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            private void showLoading(){
                if (loadingDialog != null) {
                    DebugLog.d("melmelix","vpnservice.Home showLoading");
                    DialogUtils.showDialog(loadingDialog);
                }
            }
        }).show();
    }

    /**
     * Main-thread target of the failure post from fetchConnectInfo.
     */
    private void showFailureForCode(int code) {
        showFailure(code);
    }

    /**
     * A server error code is shown as a failed connect (status 5, stored as 1), and the code picks
     * the kick message; codes 1 to 8 have their own text.
     */
    void showFailure(int code) {
        setStatus(5);
        showKickedDialog(code);
    }

    /**
     * Optional update prompt, shown once per installed version: the version name is saved under
     * prompted_version before the dialog, so the same build never asks again. Title and text come
     * from the API config when set, else from resources.
     */
    private void showNewVersionDialog(String link) {
        String appVersion = AppContext.getVersionName();
        String noPromptVersion = PrefsHelper.getInstance().getString("prompted_version", "");

        // When skipped here, versionPrompted stays true from checkVersion, so this fragment
        // instance does not check again.
        if (appVersion.equals(noPromptVersion)) {
            return;
        }
        PrefsHelper.getInstance().putString("prompted_version", appVersion);

        String titleText = MelmeLixConfigMgr.getInstance().getApiConfig().get("kNewVerTitle");
        String descText = MelmeLixConfigMgr.getInstance().getApiConfig().get("kNewVerDesc");

        String displayTitle = TextUtils.isEmpty(titleText) ? getResources().getString(R.string.new_version_title) : titleText;
        String displayDesc = TextUtils.isEmpty(descText) ? getResources().getString(R.string.new_version_desc) : descText;

        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(displayTitle)
                .setMessage(displayDesc)
                .setPositiveButton(getResources().getString(R.string.update_now), (dialog, which) -> openStoreUpdateAlt(link, dialog, which))
                .setNegativeButton(getResources().getString(R.string.update_later), (dialog, which) -> declineUpdate(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Cannot be cancelled and has only an update button; openStoreUpdate clears versionPrompted,
     * so returning to the screen runs checkVersion again and shows this dialog anew while the
     * version is still too old.
     */
    private void showForceUpdateDialog(String downUrl) {
        String titleText = MelmeLixConfigMgr.getInstance().getApiConfig().get("kForceTitle");
        String descText = MelmeLixConfigMgr.getInstance().getApiConfig().get("kForceDesc");

        String displayTitle = TextUtils.isEmpty(titleText) ? getResources().getString(R.string.force_update_title) : titleText;
        String displayDesc = TextUtils.isEmpty(descText) ? getResources().getString(R.string.force_update_desc) : descText;

        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(displayTitle)
                .setMessage(displayDesc)
                .setPositiveButton(getResources().getString(R.string.update_now), (dialog, which) -> openStoreUpdate(downUrl, dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Share text comes from kShareDesc when it is set; confirming calls shareApp, cancel just
     * closes.
     */
    private void showShareDialog(Context context) {
        String shareTxt = MelmeLixConfigMgr.getInstance().getApiConfig().get("kShareDesc");
        String displayShare = TextUtils.isEmpty(shareTxt) ? context.getResources().getString(R.string.share_desc) : shareTxt;

        new android.app.AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(displayShare)
                .setPositiveButton(context.getResources().getString(R.string.share), (dialog, which) -> shareApp(context, dialog, which))
                .setNegativeButton(context.getResources().getString(R.string.cancel), null)
                .setCancelable(false)
                .show();
    }

    /**
     * Strings come from the application context while the dialog window uses the activity; OK and
     * cancel both close it.
     */
    void showTunKickedDialog() {
        String message = AppContext.getContext().getString(R.string.tun_kicked_desc);
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(AppContext.getContext().getString(R.string.tips))
                .setMessage(message)
                .setNegativeButton(AppContext.getContext().getString(R.string.ok), (dialog, which) -> dismissTunKickedDialog(dialog, which))
                .setCancelable(true)
                .show();
    }

    void showConnectFailedDialog() {
        String message = AppContext.getContext().getString(R.string.connect_fail_desc);
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(AppContext.getContext().getString(R.string.tips))
                .setMessage(message)
                .setNegativeButton(AppContext.getContext().getString(R.string.ok), (dialog, which) -> dismissConnectFailedDialog(dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Kick types 1 to 8 map to their own string resources; any other value, including server error
     * codes passed by showFailure, gets a fixed English message.
     */
    void showKickedDialog(int kickType) {
        DebugLog.d("melmelix", "showConnectFailKickType=" + kickType);
        String message;
        switch (kickType) {
            case 1:
                message = AppContext.getContext().getString(R.string.kick_type_1_desc);
                break;
            case 2:
                message = AppContext.getContext().getString(R.string.kick_type_2_desc);
                break;
            case 3:
                message = AppContext.getContext().getString(R.string.kick_type_3_desc);
                break;
            case 4:
                message = AppContext.getContext().getString(R.string.kick_type_4_desc);
                break;
            case 5:
                message = AppContext.getContext().getString(R.string.kick_type_5_desc);
                break;
            case 6:
                message = AppContext.getContext().getString(R.string.kick_type_6_desc);
                break;
            case 7:
                message = AppContext.getContext().getString(R.string.kick_type_7_desc);
                break;
            case 8:
                message = AppContext.getContext().getString(R.string.kick_type_8_desc);
                break;
            default:
                message = "The connection is rejected by the server, please contact support";
                break;
        }

        new android.app.AlertDialog.Builder(getActivity())
                .setTitle(AppContext.getContext().getString(R.string.tips))
                .setMessage(message)
                .setNegativeButton(AppContext.getContext().getString(R.string.ok), (dialog, which) -> dismissKickedDialog(dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Shows and starts the loading animation; stopLoadingAnimation hides and cancels it, and
     * setStatus calls both.
     */
    void startLoadingAnimation() {
        binding.loadingAnimation.setVisibility(View.VISIBLE);
        binding.loadingAnimation.playAnimation();
    }

    void stopLoadingAnimation() {
        binding.loadingAnimation.setVisibility(View.GONE);
        binding.loadingAnimation.cancelAnimation();
    }

    /**
     * Registers a VPNProxyStatusReceiver for VPN_STATUS broadcasts on the fragment's context;
     * RECEIVER_EXPORTED lets broadcasts sent from outside this app reach it as well.
     */
    void registerStatusReceiver() {
        statusReceiver = new VPNProxyStatusReceiver();
        IntentFilter filter = new IntentFilter("com.lannera.melmelix.VPN_STATUS");
        ContextCompat.registerReceiver(requireContext(), statusReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    void resetUi() {
    }

    /**
     * Stops pending workers, resets connectStartTime, opens the detail screen through the
     * disconnect event, then stops the tunnel. With a binder it calls stop; without one it sends a
     * vpndisconnect intent with KEY_TYPE 2 to the VPN service class. Errors are only printed, and
     * status is left at 4 until a disconnect report or a lost binding moves it to 7.
     */
    void stopVpn() {
        if (waitServiceThread != null) {
            waitServiceThread.interrupt();
            waitServiceThread = null;
        }
        if (connectInfoThread != null) {
            connectInfoThread.interrupt();
            connectInfoThread = null;
        }
        connectStartTime = 0;
        DebugLog.d("melmelix", "vpnservice.stopVpn");
        VpnEventBus.getInstance().dispatch("kVPNStatusDisconnectedDetailNtf", new VpnDisconnectedEvent());
        if (vpnRemote != null) {
            try {
                vpnRemote.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MelmeLixService.class);
            intent.putExtra("KEY_TYPE", 2);
            intent.setAction("vpndisconnect");
            // startForegroundService exists only from API 26; older systems use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    getActivity().startForegroundService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    getActivity().startService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(4);
    }

    /**
     * Plain launches of the other screens; openFeedback and openProtocol start through the
     * activity, the others through the fragment.
     */
    void openMine() {
        android.content.Intent intent = new android.content.Intent(getActivity(), MineActivity.class);
        startActivity(intent);
    }

    void openFeedback() {
        android.content.Intent intent = new android.content.Intent(getActivity(), FeedBackActivity.class);
        getActivity().startActivity(intent);
    }

    void openProtocol() {
        android.content.Intent intent = new android.content.Intent(getActivity(), ProtocolActivity.class);
        getActivity().startActivity(intent);
    }

    void openLineList() {
        startActivity(new android.content.Intent(getActivity(), LineActivity.class));
    }

    /**
     * Wires the click listeners (the connect image sends clickType 0, the connect button 5),
     * creates the loading dialog that later code assumes exists, sets the connect label and fills
     * the line and protocol labels.
     */
    void initViews() {
        binding.connectImage.setOnClickListener(v -> onConnectClick(v));
        binding.mineButton.setOnClickListener(v -> onMineClick(v));
        binding.lineButton.setOnClickListener(v -> onLineClick(v));
        binding.protocolButton.setOnClickListener(v -> onProtocolClick(v));
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), getActivity().getString(R.string.loading));
        String homeBtnDesc = MelmeLixConfigMgr.getInstance().getApiConfig().get("kConnectBtnTitle");
        if (TextUtils.isEmpty(homeBtnDesc)) {
            binding.connectButton.setText(getResources().getString(R.string.connect));
        } else {
            binding.connectButton.setText(homeBtnDesc);
        }
        binding.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleVpnClick(5);
            }
        });
        binding.telegramButton.setOnClickListener(v -> onTelegramClick(v));
        binding.feedbackButton.setOnClickListener(v -> onFeedbackClick(v));

        updateSelectedLine();

        updateProtocolLabel();
    }

    /**
     * Only auto, udp and tls are recognised, ignoring case; any other value leaves the label as it
     * was.
     */
    void updateProtocolLabel(){
        String protocolType = MelmeLixConfigMgr.getInstance().getChosenProto();
        if ("auto".equalsIgnoreCase(protocolType)) {
            binding.protocolText.setText("Automatic");
        } else if ("udp".equalsIgnoreCase(protocolType)) {
            binding.protocolText.setText("UDP");
        } else if ("tls".equalsIgnoreCase(protocolType)) {
            binding.protocolText.setText("TLS");
        }
    }

    private void noop(){
    }

    private void showTooFrequentToast() {
        ToastUtils.showToast(getContext(), this.getResources().getString(R.string.click_too_frequent));
    }

    /**
     * Tries the store app first by pinning the intent to its package; if that launch throws, the
     * same URL opens in any app that handles it. Clears versionPrompted so checkVersion can prompt
     * again.
     */
    private void openStoreUpdate(String downUrl, DialogInterface dialog, int which) {
        versionPrompted = false;
        android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downUrl));
        intent.setPackage("com.android.vending");

        try {
            startActivity(intent);
        } catch (Exception e) {
            // 如果指定的 Package 不存在，可以尝试直接用浏览器打开链接
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
        }
    }

    /**
     * Same steps as openStoreUpdate, used by the optional-update dialog.
     */
    private void openStoreUpdateAlt(String downUrl, DialogInterface dialog, int which) {
        versionPrompted = false;
        android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downUrl));
        intent.setPackage("com.android.vending");

        try {
            startActivity(intent);
        } catch (Exception e) {
            // 如果指定的 Package 不存在，可以尝试直接用浏览器打开链接
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
        }
    }

    /**
     * Clears versionPrompted; the version saved by showNewVersionDialog keeps the prompt from
     * returning for this build.
     */
    private void declineUpdate(DialogInterface dialog, int which) {
        versionPrompted = false;
        dialog.dismiss();
    }

    /**
     * From API 26 opens the app's notification settings directly; earlier systems get the app
     * details page. A long toast then explains what to enable.
     */
    private void openNotificationSettings() {
        android.content.Intent intent = new android.content.Intent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 如果Android版本在API 26（Android 8.0）或更高版本，直接导航到通知设置
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, AppContext.getPackageName());
        } else {
            // 对于API 26以下的版本，导航到应用的详细设置，然后用户可以查看通知设置
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", AppContext.getPackageName(), null));
        }
        startActivity(intent);

        Toast.makeText(getContext(), AppContext.getContext().getResources().getString(R.string.notification_permission_desc), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the share-time request with a callback that ignores its result, then opens a chooser
     * for a plain-text share.
     */
    private void shareApp(Context context, DialogInterface dialog, int which) {
        // 构造总时间的请求，不需要回调处理
        MelmeLixConfigMgr.getInstance().addShareVipTime(new EmptyCallback(this));
        // 分享应用
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text));
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Passes when notifications are on and the VPN_SERVICE_CHANNEL channel is not blocked.
     * Otherwise it shows the permission dialog, stores kCallNtfChnnelKey and fails this tap; from
     * then on the stored key makes every call pass without checking, so the prompt appears at most
     * once while the preference is kept.
     */
    private boolean checkNotificationChannel() {
        boolean promptShown = PrefsHelper.getInstance().getBoolean("kCallNtfChnnelKey", false);
        if (promptShown) {
            return true;
        } else {
            boolean isEnableNotification = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            boolean enableVpnChannelNotification = isChannelEnabled(getContext(), "VPN_SERVICE_CHANNEL");
            if (isEnableNotification && enableVpnChannelNotification) {
                return true;
            } else {
                new android.app.AlertDialog.Builder(getContext())
                        .setTitle(R.string.tips)
                        .setMessage(R.string.notification_permission_desc)
                        .setPositiveButton(R.string.go_settings, (dialog, which) -> requestNotificationPermission(dialog, which))
                        .setNegativeButton(R.string.refuse, null)
                        .setCancelable(false)
                        .show();
                PrefsHelper.getInstance().putBoolean("kCallNtfChnnelKey", true);
                return false;
            }
        }
    }

    /**
     * A channel that was never created counts as enabled, one set to IMPORTANCE_NONE does not.
     * Before API 26 there are no channels, so the answer is always true.
     */
    public boolean isChannelEnabled(Context context, String channelId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            // 如果channel为null，表示渠道还没有被创建
            if (channel == null) {
                return true;
            } else {
                // 渠道存在，检查其重要性级别，IMPORTANCE_NONE 意味着通知不会显示
                return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        } else {
            // 对于 Android O 以下的版本，没有通知渠道的概念
            return true;
        }
    }

    /**
     * registerForActivityResult has to be called before the fragment is created, which a field
     * initializer guarantees; the result goes to onPermissionResult.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));

    /**
     * A grant retries the connect with clickType 9; a refusal sends the user to the notification
     * settings.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            handleVpnClick(9);
        } else {
            // 用户拒绝了权限请求，引导用户去设置界面
            openNotificationSettings();
        }
    }

    /**
     * From API 33 notifications need the runtime POST_NOTIFICATIONS permission, so it is requested
     * when missing. When it is already granted the block lies in the system settings, which are
     * opened instead, as they are on older systems.
     */
    private void requestNotificationPermission(DialogInterface dialog, int which) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                openNotificationSettings();
            }
        } else {
            // 根据Android版本打开通知设置界面
            openNotificationSettings();
        }
    }

    /**
     * Launches the system VPN consent intent from VpnService.prepare with request code 1.
     */
    private void startVpnPrepare(Intent prepareIntent, DialogInterface dialog, int which) {
        startActivityForResult(prepareIntent, 1);
    }

    /**
     * From API 26 the service is started in the foreground.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 15 with RESULT_OK starts the service; any other result is ignored.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            final Intent intent = new Intent(getActivity(), MelmeLixService.class);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Binds to the VPN service with an explicit intent carrying the own package and the
     * VpnService.SERVICE_INTERFACE action. With startForeground the service is started first so it
     * keeps running apart from the binding; start errors are only logged. BIND_AUTO_CREATE creates
     * the service if needed, the binder arrives later in serviceConnection, and the return value
     * only says whether the bind request was accepted.
     */
    private boolean bindVpnService(boolean startForeground) {
        DebugLog.d("melmelix", "vpnservice.HomeFragment.bindVpnService");
        final Intent intent = new Intent(getContext(), MelmeLixService.class);
        intent.setAction(VpnService.SERVICE_INTERFACE);
        intent.setPackage(AppContext.getPackageName());
        if (startForeground) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ComponentName componentName = getActivity().startForegroundService(intent);
                    DebugLog.d("melmelix", "vpnservice.startforegrounded,componentName=" + componentName);
                } else {
                    getActivity().startService(intent);
                }

            } catch (SecurityException e) {
                DebugLog.d("melmelix", "vpnservice.startforegroundexception:" + e.toString());
                MelmeLixConfigMgr.getInstance().logPage("bindVpnService.startService.exception:" + e.toString());
            } catch (Exception e) {
                DebugLog.d("melmelix", "vpnservice.startforegroundexception:" + e.toString());
                e.printStackTrace();
                MelmeLixConfigMgr.getInstance().logPage("bindVpnService.startService.exception:" + e.toString());
            }
        }

        try {
            bindSucceeded = bindServiceSafely(intent, serviceConnection, android.app.Service.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            MelmeLixConfigMgr.getInstance().logPage("bindVpnService.exception:" + e.toString());
        }
        if (!bindSucceeded) {
            DebugLog.e("melmelix", "vpnservice.bindvpnservicefail");
            MelmeLixConfigMgr.getInstance().logPage("bindvpnfail");
        } else {
            DebugLog.d("melmelix", "vpnservice.bindsuccess");
        }
        return bindSucceeded;
    }

    /**
     * Needs a binder before fetching connect info. With none, a bind that also starts the service
     * is tried; if refused, the attempt ends at status 1 with the background-permission dialog of
     * the first device helper that matches, or an unsupported notice. Because the binder arrives
     * asynchronously, an accepted bind is followed by a waiting thread; with a binder already
     * present the connect-info worker starts directly.
     */
    void connect() {
        if (vpnRemote == null) {
            DebugLog.d("melmelix", "vpnservice.try.connect, aidl is null, bindVp.again");
            if (!bindVpnService(true)) {
                if (connectInfoThread != null) {
                    connectInfoThread.interrupt();
                    connectInfoThread = null;
                }
                setStatus(1);

                if (VivoPowerHelper.isDevice()) {
                    showVivoPermissionDialog();
                } else if (SamsungPowerHelper.isDevice()) {
                    showSamsungPermissionDialog();
                } else if (OppoPowerHelper.isDevice()) {
                    showOppoPermissionDialog();
                } else if (XiaomiPowerHelper.isDevice()) {
                    showXiaomiPermissionDialog();
                } else if (HuaweiPowerHelper.isDevice()) {
                    showHuaweiPermissionDialog();
                } else {
                    showNoSupportDialog();
                }
                return;
            }
        }

        if (vpnRemote == null) {
            waitServiceThread = new StoppableThread() {
                @Override
                public void run() {
                    // Polls every 100 ms and gives up after 50 tries, about 5 seconds, returning
                    // to status 1 on the main thread; a binder seen on, say, the 12th poll (about
                    // 1.2 s) starts the connect-info worker from this thread.
                    int countTime = 0;
                    while (!stopRequested) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {

                        }

                        if (vpnRemote != null) {
                            break;
                        }
                        countTime++;
                        if (countTime >= 50) {
                            new Handler(Looper.getMainLooper()).post(() -> setStatus(1));
                            return;
                        }
                    }
                    // A stop during the wait ends the thread without connecting.
                    if (stopRequested) {
                        return;
                    }
                    startConnectInfoThread();
                }
            };
            waitServiceThread.start();
            return;
        }
        startConnectInfoThread();
    }

    /**
     * Shown when no device helper matches; OK only closes it.
     */
    void showNoSupportDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.background_permission_unsupported)
                .setNegativeButton(R.string.ok, (dialog, which) -> dismissNoSupportDialog(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Each device dialog explains the background permission; allow opens that device's settings
     * through its helper, deny closes the dialog.
     */
    void showSamsungPermissionDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.background_permission_desc)
                .setPositiveButton(R.string.background_permission_allow, (dialog, which) -> openSamsungSettings(dialog, which))
                .setNegativeButton(R.string.background_permission_deny, (dialog, which) -> dismissSamsungPermissionDialog(dialog, which))
                .setCancelable(false)
                .show();
    }

    void showOppoPermissionDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.background_permission_desc)
                .setPositiveButton(R.string.background_permission_allow, (dialog, which) -> openOppoSettings(dialog, which))
                .setNegativeButton(R.string.background_permission_deny, (dialog, which) -> dismissOppoPermissionDialog(dialog, which))
                .setCancelable(false)
                .show();
    }

    void showHuaweiPermissionDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.background_permission_desc)
                .setPositiveButton(R.string.background_permission_allow, (dialog, which) -> openHuaweiSettings(dialog, which))
                .setNegativeButton(R.string.background_permission_deny, (dialog, which) -> dismissHuaweiPermissionDialog(dialog, which))
                .setCancelable(false)
                .show();
    }

    void showXiaomiPermissionDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.background_permission_desc)
                .setPositiveButton(R.string.background_permission_allow, (dialog, which) -> openXiaomiSettings(dialog, which))
                .setNegativeButton(R.string.background_permission_deny, (dialog, which) -> dismissXiaomiPermissionDialog(dialog, which))
                .setCancelable(false)
                .show();
    }

    void showVivoPermissionDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.background_permission_desc)
                .setPositiveButton(R.string.background_permission_allow, (dialog, which) -> openVivoSettings(dialog, which))
                .setNegativeButton(R.string.background_permission_deny, (dialog, which) -> dismissVivoPermissionDialog(dialog, which))
                .setCancelable(false)
                .show();
    }

    private static void dismissConnectFailedDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissVivoPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The settings openers use the application context, so they do not depend on this fragment
     * still being attached.
     */
    private static void openVivoSettings(DialogInterface dialog, int which) {
        VivoPowerHelper.openSettings(AppContext.getContext());
    }

    private static void dismissXiaomiPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void openXiaomiSettings(DialogInterface dialog, int which) {
        XiaomiPowerHelper.openSettings(AppContext.getContext());
    }

    private static void dismissHuaweiPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void openHuaweiSettings(DialogInterface dialog, int which) {
        HuaweiPowerHelper.openSettings(AppContext.getContext());
    }

    private static void dismissOppoPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void openOppoSettings(DialogInterface dialog, int which) {
        OppoPowerHelper.openSettings(AppContext.getContext());
    }

    private static void dismissSamsungPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissTunKickedDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void openSamsungSettings(DialogInterface dialog, int which) {
        SamsungPowerHelper.openSettings(AppContext.getContext());
    }

    private static void dismissKickedDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissNoSupportDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Ends the hosting activity; only the disable-VPN dialog uses it.
     */
    private void finishActivity(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
        // 忽略
    }

    /**
     * Compares the installed version name with kAndroidMinver and kAndroidMaxver, and does nothing
     * unless those two and kAndroidVerUrl are all set. Below the minimum a forced update is shown;
     * from the minimum up to but not including the maximum an optional one. Example: min 2.0, max
     * 2.5, current 2.3 gives the optional dialog, 1.9 the forced one, 2.5 nothing.
     */
    private void checkVersion() {
        if (versionPrompted) {
            return;
        }
        String minVer = MelmeLixConfigMgr.getInstance().getApiConfig().get("kAndroidMinver");
        String maxVer = MelmeLixConfigMgr.getInstance().getApiConfig().get("kAndroidMaxver");
        String downUrl = MelmeLixConfigMgr.getInstance().getApiConfig().get("kAndroidVerUrl");
        if (!TextUtils.isEmpty(minVer) && !TextUtils.isEmpty(maxVer) && !TextUtils.isEmpty(downUrl)) {
            try {
                String curVer = AppContext.getVersionName();
                int ver1 = compareVersion(curVer, minVer);
                if (ver1 < 0) {
                    versionPrompted = true;
                    this.showForceUpdateDialog(downUrl);
                } else if (ver1 >= 0 && compareVersion(curVer, maxVer) < 0) {
                    versionPrompted = true;
                    this.showNewVersionDialog(downUrl);
                }
            } catch (Exception e) {
                // A version part that is not a number makes compareVersion throw; the exception is
                // printed and no dialog appears.
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares dotted versions part by part as integers and returns -1, 0 or 1. A shorter version
     * is padded with zeros, so 1.2 equals 1.2.0, and parts compare numerically, so 1.10 is newer
     * than 1.9.
     */
    private int compareVersion(String version1, String version2) {
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        int maxLength = Math.max(arr1.length, arr2.length);
        for (int i = 0; i < maxLength; i++) {
            // 如果某个版本号提前结束，那么它后面的部分视为0
            int v1 = i < arr1.length ? Integer.parseInt(arr1[i]) : 0;
            int v2 = i < arr2.length ? Integer.parseInt(arr2[i]) : 0;
            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
        }
        return 0; // 版本号相同
    }

    // callback registered with the VPN service
    private final StatusCallback.StatusCallbackStub vpnCallback = new VpnCallback(this);

    /**
     * Factory with no arguments; all state is set up in the lifecycle methods.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
}

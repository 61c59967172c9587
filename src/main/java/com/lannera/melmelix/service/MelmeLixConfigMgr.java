/*
 * Holds the VPN client's configuration in memory and mirrors it through PrefsHelper: the API
 * key/value config, the proxy API endpoints handed to RpcClient, the server line list with its
 * config, and the selected line. getInstance builds the singleton and runs init, which restores
 * each of these from preferences. downloadAppConfig (also reached through refreshConfig) and
 * refreshServerLines then fetch fresh copies over RpcClient, cache them and announce them on
 * VpnEventBus or the greenrobot EventBus. The remaining methods report pages and device details,
 * store user choices such as protocol and routing mode, and fetchConnectInfo blocks its caller
 * until the connection-info RPC answers.
 */
package com.lannera.melmelix.service;

import event.AppConfigUpdatedEvent;
import event.HomeLineRefreshEvent;

import android.os.Build;
import android.text.TextUtils;

import com.lannera.melmelix.base.rpcservice.RpcCallBack;
import com.lannera.melmelix.model.LoginedUserModel;
import com.lannera.melmelix.model.MelmeLixConfigModel;
import com.lannera.melmelix.model.UserModel;
import com.lannera.melmelix.model.serverline.GetVpnConnectInfoResult;
import com.lannera.melmelix.model.serverline.ServerLineCfg;
import com.lannera.melmelix.model.serverline.ServerLineModel;
import com.lannera.melmelix.model.serverline.SpeedServerLine;
import com.lannera.melmelix.model.serverline.VpnLineConnectInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.AppContext;
import org.greenrobot.eventbus.EventBus;
import melmelix.core.DebugLog;
import melmelix.core.NetworkUtils;
import melmelix.core.VpnEventBus;
import listener.ConfigListener;
import app.vpn.RpcClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

//tkvpn中的config保存
public class MelmeLixConfigMgr {
    /**
     * Lazy singleton; init() runs once, inside the lock, before the instance is published.
     */
    private static volatile MelmeLixConfigMgr instance;
    /**
     * Parsed API key/value config; init sets it to an empty map or to the "apicfg" cache, and
     * loadApiConfig replaces it after each download.
     */
    private Map<String, String> apiConfig;
    /**
     * Nodes of the newest line config, or of the older plain list; null until restoreFromCache or
     * a fetch fills it.
     */
    private List serverLines;
    /**
     * Config-level protos and domain here fill in nodes that carry none of their own.
     */
    private ServerLineCfg serverLineCfg;
    /**
     * Selected line in memory; while null, getSavedCurrentLine reads the JSON stored by
     * setCurrentLine.
     */
    private SpeedServerLine currentLine;
    private boolean ready;
    //统计日志的时候使用,页面的序号,单调递增
    private int callSeq = 0;

    /**
     * Requests the line config from "/svpnapi/getsimplelines" with the stored version, the region
     * when known and a fixed protocol list; fetchAll sends version 0 instead. A reply with a new
     * version is cached, its version stored, node defaults filled, serverLines replaced and
     * getCurrentOrFirstLine rerun, which can move the saved selection to the first node when the
     * old one is gone, before "kLoadSrvListNtf" is dispatched. The listener hears onSuccess after
     * any parsed reply and onFailure only when the RPC fails.
     */
    private void loadServerLines(ConfigListener onTopCallBack, boolean fetchAll) {
        int localLineVersion = 0;//本地版本号
        if (!fetchAll) {
            //默认是保存0
            localLineVersion = PrefsHelper.getInstance().getInt("kSocketServerLineCfgVer2", 0);
        }
        Map paramsMap = new HashMap();
        paramsMap.put("version", String.valueOf(localLineVersion));
        String region = PrefsHelper.getInstance().getString("myregion", "");
        if (!TextUtils.isEmpty(region)) {
            paramsMap.put("region", region);
        }
        paramsMap.put("protos", "ss5.xray,ss5.quic2,ss5.tls");

        // Copied into an effectively final local so the anonymous callback can read it.
        int finalLocalLineVersion = localLineVersion;
        RpcClient.getInstance().asyncCall("/svpnapi/getsimplelines",paramsMap, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                // Decoded with the platform default charset.
                String result = new String(bodydata);
                DebugLog.d("asyncLoadServerLines onSuccess ：", result);
                ServerLineModel serverlines = new Gson().fromJson(result, ServerLineModel.class);
                // A null model or cfg skips every update, yet flow still reaches the onSuccess at
                // the end.
                if (serverlines != null) {
                    ServerLineCfg serlineCfg = serverlines.getCfg();
                    if (serlineCfg != null) {
                        int version = serlineCfg.getVer();
                        // Example: stored version 7 and reply version 7 return here with the
                        // cached lines untouched; a reply of 8 is cached and applied. With
                        // fetchAll the compare is against 0.
                        if (version == finalLocalLineVersion) {
                            //如果版本一样则不再更新数
                            if (onTopCallBack != null) {
                                onTopCallBack.onSuccess();
                            }
                            return;
                        }
                        //缓存服务器配置
                        PrefsHelper.getInstance().putString("kServerLineCfg", new Gson().toJson(serverlines.getCfg()));
                        //保存本地节点配置(一次版本号就行了,此时是api解析下来的数据)
                        serverLineCfg = serverlines.getCfg();
                        PrefsHelper.getInstance().putInt("kSocketServerLineCfgVer2", version);
                        // getNodes is iterated without a null check, so a cfg reaching here must
                        // carry a node list.
                        List<SpeedServerLine> nodes = serlineCfg.getNodes();

                        // Nodes are filled in place after the cfg JSON was cached, so the cache
                        // keeps the gaps and restoreFromCache refills them; e.g. a node with no
                        // domain under cfg domain "d" gets "d", while one with its own domain
                        // keeps it.
                        for (SpeedServerLine n : nodes) {
                            if (TextUtils.isEmpty(n.getProtos())) {
                                if (!TextUtils.isEmpty(serverLineCfg.getProtos())) {
                                    n.setProtos(serverLineCfg.getProtos());
                                }
                            }
                            if (TextUtils.isEmpty(n.getDomain())) {
                                if (!TextUtils.isEmpty(serverLineCfg.getDomain())) {
                                    n.setDomain(serverLineCfg.getDomain());
                                }
                            }
                        }
                        serverLines = nodes;

                        //reload selectednode again
                        SpeedServerLine curline = getCurrentOrFirstLine();
                        if (curline == null) {
                            DebugLog.d("melmelix", " firstline is null, ntf use firstline ");
                            if (!nodes.isEmpty()) {
                                SpeedServerLine firstNode = nodes.get(0);
                                setCurrentLine(firstNode);
                                //刷新首页的选择服务器地址
                                VpnEventBus.getInstance().dispatch("kFreshHomeSrvLineNtf", firstNode);
                                EventBus.getDefault().post(new HomeLineRefreshEvent());
                            } else {
                                DebugLog.d("melmelix", " firstline is null, ntf use firstline,nodlist is null ");
                            }
                        }

                        //广播所有节点还有域名更新
                        VpnEventBus.getInstance().dispatch("kLoadSrvListNtf", null);

                    }
                }
                // Reached both after an applied update and when the reply had no model or cfg, so
                // onSuccess does not mean the lines changed.
                if (onTopCallBack != null) {
                    onTopCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugLog.d("asyncLoadServerLines onFail ：", errcode + errmsg);
                if (onTopCallBack != null) {
                    onTopCallBack.onFailure();
                }
            }
        });
    }

    //解析key=value形式的配置行
    private Map parseConfig(String src) {
        // Lines, keys and values are trimmed (spaces, CR). Lines starting with "#" and empty lines
        // are skipped, and lines without "=" are dropped.
        // Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c". A repeated key
        // keeps its last value.
        String cfg[] = src.split("\n");
        Map locmap = new HashMap<>();
        for (String s : cfg) {
            String temp = s.trim();
            if (temp.startsWith("#")) {
                continue;
            }
            if (temp.length() == 0) {
                continue;
            }
            int index = temp.indexOf("=");
            if (index != -1) {
                String key = temp.substring(0, index).trim();
                String val = temp.substring(index + 1).trim();
                locmap.put(key, val);
            }
        }
        return locmap;
    }

    /**
     * Same parsing rules as parseConfig; the result replaces apiConfig wholesale, so keys absent
     * from the new text are dropped. src must be non-null, since split is called on it.
     */
    private void loadApiConfig(String src) {
        String cfg[] = src.split("\n");
        HashMap map = new HashMap<String, String>();
        for (String s : cfg) {
            String temp = s.trim();
            if (temp.startsWith("#")) {
                continue;
            }
            if (temp.length() == 0) {
                continue;
            }
            int index = temp.indexOf("=");
            if (index != -1) {
                String key = temp.substring(0, index).trim();
                String val = temp.substring(index + 1).trim();
                map.put(key, val);
            }
        }

        setApiConfig(map);
    }

    public static MelmeLixConfigMgr getInstance() {
        if (instance == null) {
            synchronized (MelmeLixConfigMgr.class) {
                if (instance == null) {
                    // init reads PrefsHelper and may call RpcClient.updateProxies, so the app
                    // context must be ready on the first call; if init throws, instance stays null
                    // and the next call tries again.
                    MelmeLixConfigMgr mgr = new MelmeLixConfigMgr();
                    mgr.init();
                    instance = mgr;
                }
            }
        }
        return instance;
    }

    //上报页面pid
    public void logPage(String pid) {

        Map paramMap = new HashMap();
        paramMap.put("pid", pid);
        logPageWithParams(pid, paramMap);
    }

    //首页统计专用操作
    public void logPageWithParams(String pid, Map params) {

        // pid goes in before params, so a "pid" inside params wins; the keys added afterwards
        // (callSeq, curpid, netType, lang, and brand or manufact when non-empty) override any same
        // key from params.
        Map paramMap = new HashMap();
        paramMap.put("pid", pid);
        if (params != null) {
            paramMap.putAll(params);
        }
        // callSeq is held per instance and starts at 0: the first report sends "1", the next "2".
        callSeq = callSeq + 1;//递增
        paramMap.put("callSeq", "" + callSeq);
        // curpid is this process's OS id, separate from the page id passed as pid.
        int pid2 = android.os.Process.myPid();
        paramMap.put("curpid", "" + pid2);
        //查看连接方式
        int type = NetworkUtils.getNetworkTransport(AppContext.getContext());
        paramMap.put("netType", "" + type);
        String lang = AppContext.getLanguage();
        paramMap.put("lang", lang);
        String mybrand = Build.BRAND;
        if (!TextUtils.isEmpty(mybrand)) {
            paramMap.put("brand", mybrand);
        }
        String mymanufacter = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(mymanufacter)) {
            paramMap.put("manufact", mymanufacter);
        }
        RpcClient.getInstance().asyncCall("/svpnapi/logpage", paramMap, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                String result = new String(bodydata);
                DebugLog.d("logPage onSuccess ：", result);

            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugLog.d("logPage onFail ：", errcode + errmsg);
                //失败后不带回调重发一次
                RpcClient.getInstance().asyncCall("/svpnapi/logpage", paramMap, null);

            }
        });
    }

    //设置选择的协议显示,默认是auto,只有tls|auto|udp三个状态
    public void setChosenProto(String proto) {
        // Matching ignores case but the value is stored as passed, so "TLS" is saved as "TLS"; any
        // other value leaves the stored choice unchanged, and a null proto throws
        // NullPointerException.
        if (proto.equalsIgnoreCase("auto") || proto.equalsIgnoreCase("tls") || proto.equalsIgnoreCase("udp")) {
            PrefsHelper.getInstance().putString("kChosedProto2", proto);
        }
    }

    public void setApiConfig(Map<String, String> apiConfig) {
        // The caller's map is kept by reference, not copied, so later changes to it show up
        // through getApiConfig.
        this.apiConfig = apiConfig;
    }

    //设置全局模式
    public void setRoutingMode(String mode) {
        // Stored as given; getRoutingMode turns an absent or empty value into
        // "kRoutingModeGlobal".
        PrefsHelper.getInstance().putString("kRoutingModeKey", mode);
    }

    public void setSplitTunnelMode(String mode) {
        // getSplitTunnelMode turns an absent or empty value into "kSplitTunnellingVia".
        PrefsHelper.getInstance().putString("kSplitTunnellingKey", mode);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    //分享App后增加VIP时长
    public void addShareVipTime(ConfigListener onTopCallBack) {
        // Sends no parameters and uses the reply only for logging; onTopCallBack is called without
        // a null check, so it must be non-null.
        RpcClient.getInstance().asyncCall("/svpnapi/shareappaddviptime", null, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                String result1 = new String(bodydata);
                DebugLog.d("shareAddVip onSuccess ：", result1);
                onTopCallBack.onSuccess();
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugLog.d("shareAddVip onFail ：", errcode + errmsg);
                onTopCallBack.onFailure();
            }
        });
    }

    public void setCurrentLine(SpeedServerLine currentLine) {
        this.currentLine = currentLine;
        // Setting null clears only the in-memory line; the stored JSON stays, so
        // getSavedCurrentLine then returns the last saved line again.
        if (this.currentLine != null) {
            PrefsHelper.getInstance().putString("kVMServerLineCurrentSelectedNow", new Gson().toJson(currentLine));
        }
    }

    //按本地版本号刷新服务器节点列表
    public void refreshServerLines(ConfigListener onTopCallBack) {
        // fetchAll is false, so a server version equal to the stored one leaves the current lines
        // in place.
        loadServerLines(onTopCallBack, false);
    }

    /**
     * Fetches the proxy endpoint config from "/svpnapi/getproxyapis", caches its parsed key/value
     * map as "apiproxycfg2" and, when all four needed keys are present, hands the endpoints to
     * RpcClient.updateProxies; init replays the same cache at startup. Failures are only logged.
     */
    void downloadApiServerConfig() {
        String region = PrefsHelper.getInstance().getString("myregion", "");
        //api服务器获取
        HashMap reqeustMp = new HashMap<String, String>();
        if (!TextUtils.isEmpty(region)) {
            reqeustMp.put("region", region);
        }
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            if (!TextUtils.isEmpty(defaultLocale.getLanguage())) {
                reqeustMp.put("lang", defaultLocale.getLanguage());
            }
        }
        RpcClient.getInstance().asyncCall("/svpnapi/getproxyapis", reqeustMp, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                String result2 = new String(bodydata);
                DebugLog.d("downAppConfig onSuccess ：", result2);
                if (!TextUtils.isEmpty(result2)) {

                    MelmeLixConfigModel appcfg = new Gson().fromJson(result2, MelmeLixConfigModel.class);
                    if (appcfg != null) {

                        String country = appcfg.getCountry();
                        if (!TextUtils.isEmpty(country)) {
                            // A reported country overwrites "myregion", which later line and
                            // config requests send as region.
                            PrefsHelper.getInstance().putString("myregion", country);
                        }
                        String apicfg = appcfg.getApicfg();
                        // apicfg must be non-null, as parseConfig splits it.
                        Map pair = parseConfig(apicfg);
                        //缓存服务器配置
                        PrefsHelper.getInstance().putString("apiproxycfg2", new Gson().toJson(pair));

                        String verCode = (String) pair.get("ver");
                        String xtls = (String) pair.get("xtlsapis");
                        String xtlsDomain = (String) pair.get("xtlsdomain");
                        String tlsapis = (String) pair.get("h2tlsapis");
                        // Example: a reply lacking h2tlsapis is still cached above, but RpcClient
                        // keeps its current proxies.
                        if (!TextUtils.isEmpty(verCode)
                                && !TextUtils.isEmpty(xtls)
                                && !TextUtils.isEmpty(xtlsDomain)
                                && !TextUtils.isEmpty(tlsapis)) {
                            RpcClient.getInstance().updateProxies(tlsapis, xtls, xtlsDomain, verCode);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugLog.d("downApiSrvConfig onFail ：", errcode + errmsg);

            }
        });

    }

    //下载服务器配置
    public void downloadAppConfig() {
        // Both this call and the request below read "myregion" when built, and each reply may
        // overwrite it with its country.
        downloadApiServerConfig();
        String region = PrefsHelper.getInstance().getString("myregion", "");


        //api服务器获取
        HashMap reqeustMp = new HashMap<String, String>();
        if (!TextUtils.isEmpty(region)) {
            reqeustMp.put("region", region);
        }
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            if (!TextUtils.isEmpty(defaultLocale.getLanguage())) {
                reqeustMp.put("lang", defaultLocale.getLanguage());
            }
        }
        RpcClient.getInstance().asyncCall("/svpnapi/getapicfg", reqeustMp, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                String result2 = new String(bodydata);
                DebugLog.d("downAppConfig onSuccess ：", result2);
                // An empty body skips parsing, caching and the AppConfigUpdatedEvent.
                if (!TextUtils.isEmpty(result2)) {

                    MelmeLixConfigModel appcfg = new Gson().fromJson(result2, MelmeLixConfigModel.class);
                    if (appcfg != null) {

                        String country = appcfg.getCountry();
                        if (!TextUtils.isEmpty(country)) {
                            PrefsHelper.getInstance().putString("myregion", country);
                        }
                        String apicfg = appcfg.getApicfg();
                        // loadApiConfig replaces apiConfig before it is serialized, so "apicfg"
                        // holds just the newest parsed map.
                        loadApiConfig(apicfg);
                        //缓存服务器配置
                        PrefsHelper.getInstance().putString("apicfg", new Gson().toJson(apiConfig));
                        //sendbroadcast app config update
                        EventBus.getDefault().post(new AppConfigUpdatedEvent());
                    }
                }
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugLog.d("downAppConfig onFail ：", errcode + errmsg);

            }
        });

    }

    //上报设备信息并获取账号
    public void fetchSelfVpn(ConfigListener onTopCallBack) {
        // Sends brand, manufacturer, model and the ABIs joined by commas, each only when
        // non-empty; e.g. ABIs arm64-v8a and armeabi-v7a become "arm64-v8a,armeabi-v7a".
        Map paramMap = new HashMap();
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            paramMap.put("brand", brand);
        }
        String manufacter = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacter)) {
            paramMap.put("manufact", manufacter);
        }
        String mDevice = Build.MODEL; //显示的单板型号，版本名称
        if (!TextUtils.isEmpty(mDevice)) {
            paramMap.put("devMode", mDevice);
        }
        String abis = "";
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abis.length() > 0) {
                abis += ",";
            }
            abis += abi;
        }
        if (!TextUtils.isEmpty(abis)) {
            paramMap.put("abis", abis);
        }

        RpcClient.getInstance().asyncCall("/svpnapi/getselfvpn", paramMap, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                String result1 = new String(bodydata);
                DebugLog.d("asyncGetAccount onSuccess ：", result1);
                UserModel userModel = new Gson().fromJson(result1, UserModel.class);
                // A reply without a user leaves the stored user unchanged, yet "kLoadUserNtf" is
                // dispatched and onSuccess called either way; onTopCallBack must be non-null.
                if (userModel != null) {
                    LoginedUserModel user = userModel.getUser();
                    if (user != null) {
                        LoginedUserMgr.getInstance().setUser(user);
                    }
                }
                VpnEventBus.getInstance().dispatch("kLoadUserNtf", null);
                onTopCallBack.onSuccess();
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                DebugLog.d("asyncGetAccount onFail ：", errcode + errmsg);
                onTopCallBack.onFailure();
            }
        });
    }


    //获取选择的协议,默认是-(auto)
    public String getChosenProto() {
        String defChosen = "auto";
        // An absent key gives "auto", and an empty stored string is mapped back to "auto" as well.
        String chosedProto = PrefsHelper.getInstance().getString("kChosedProto2", defChosen);
        if (TextUtils.isEmpty(chosedProto)) {
            return defChosen;
        }
        return chosedProto;
    }

    //从列表中找,如果没有则约定在列表的第一个
    public SpeedServerLine getCurrentOrFirstLine() {
        // Returns the list's own instance when the node ids match (case-insensitive), so callers
        // see the node defaults filled in. With nothing saved, the first list entry becomes the
        // persisted selection. With no list loaded, the saved line is returned unchecked; with an
        // empty list, null.
        SpeedServerLine chosedNow = getSavedCurrentLine();
        if (chosedNow == null) {
            if (serverLines != null && (!serverLines.isEmpty())) {
                SpeedServerLine firstline = (SpeedServerLine) serverLines.get(0);
                setCurrentLine(firstline);
                return firstline;
            }
            return null;
        }

        if (serverLines == null) {
            return chosedNow;
        }
        //判断请求的节点,是否在列表中,如果在使用
        for (SpeedServerLine linenow : (List<SpeedServerLine>) serverLines) {
            // Example: saved id "ab" matches a listed "AB", and the listed instance is returned
            // without rewriting the stored selection. getNodeid must be non-null on saved and
            // listed lines.
            if (linenow.getNodeid().equalsIgnoreCase(chosedNow.getNodeid())) {
                return linenow;
            }
        }
        //如果在最新获取的服务器列表中找不到询问的当前服务器,默认找第一个
        if (serverLines.isEmpty()) {
            return null;
        }
        // This fallback rewrites the stored selection, so once the saved node has left the list it
        // is not picked again even if it comes back.
        SpeedServerLine firstline = (SpeedServerLine) serverLines.get(0);
        setCurrentLine(firstline);
        return firstline;
    }

    //获取现在选择的服务器,内存中没有则读取本地保存的
    public SpeedServerLine getSavedCurrentLine() {
        // The parsed line is not kept in currentLine, so each call before setCurrentLine parses
        // again and yields a new instance.
        if (currentLine != null) {
            return currentLine;
        }
        String lastsavedserline = PrefsHelper.getInstance().getString("kVMServerLineCurrentSelectedNow", "");
        if (TextUtils.isEmpty(lastsavedserline)) {
            return null;
        }
        return new Gson().fromJson(lastsavedserline, SpeedServerLine.class);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getApiConfig() {
        return apiConfig;
    }

    /**
     * Returns the first listed line, skipping those whose rc equals "auto", with an entry in
     * getLines equal to clientAddr; matching is exact. serverLines must be loaded, since the loop
     * does not check it for null.
     */
    public SpeedServerLine findLineByAddress(String clientAddr) {
        if (TextUtils.isEmpty(clientAddr)) {
            return null;
        }
        List<SpeedServerLine> serverLines2 = serverLines;
        for (SpeedServerLine line : serverLines2) {
            if (!line.getRc().equals("auto")) {
                for (String ip : line.getLines()) {
                    if (clientAddr.equals(ip)) {
                        return line;
                    }
                }
            }
        }
        return null;
    }

    //获取全部通告线路
    public List getServerLines() {
        return serverLines;
    }

    public String getRoutingMode() {
        String defaultkey = "kRoutingModeGlobal";
        String mode = PrefsHelper.getInstance().getString("kRoutingModeKey", defaultkey);
        if (TextUtils.isEmpty(mode)) {
            return defaultkey;
        }
        return mode;
    }

    public String getSplitTunnelMode() {
        String defaultkey = "kSplitTunnellingVia";
        String mode = PrefsHelper.getInstance().getString("kSplitTunnellingKey", defaultkey);
        if (TextUtils.isEmpty(mode)) {
            return defaultkey;
        }
        return mode;

    }

    //阻塞等待连接信息返回
    public GetVpnConnectInfoResult fetchConnectInfo(String nodeid, String proto) {
        // Sends the node id as lineid with the proto, then waits on a one-count latch that either
        // callback opens; the caller gets the filled result only after the RPC ends.
        Map paramMap = new HashMap();
        paramMap.put("lineid", nodeid);
        paramMap.put("proto", proto);
        final CountDownLatch latch = new CountDownLatch(1);
        // result is created up front and filled through setters, since the anonymous callback
        // cannot reassign a local.
        GetVpnConnectInfoResult result = new GetVpnConnectInfoResult();

        RpcClient.getInstance().asyncParalCall("/svpnapi/getconninfo", paramMap, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] bodydata) {
                String body = new String(bodydata);
                DebugLog.d("asyncLoadServerLines onSuccess ：", "length=" + body.length());
                GetVpnConnectInfoResult rawResult = new Gson().fromJson(body, GetVpnConnectInfoResult.class);
                List<VpnLineConnectInfo> connectInfos = rawResult.getLines();

                result.setCode(rawResult.getCode());
                result.setXraycfg(rawResult.getXraycfg());

                // Without lines the result keeps its default lines, while code and xraycfg are
                // still copied.
                if (connectInfos != null) {
                    result.setLines(connectInfos);
                } else {
                    DebugLog.d("melmelix", "asyncParalCall.bug");
                }

                latch.countDown();
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                // A zero error code becomes -1 so a failed call never reports code 0; e.g.
                // onFail(0, ...) gives -1, onFail(503, ...) keeps 503.
                if (errcode == 0) {
                    errcode = -1;
                }
                result.setCode(errcode);
                latch.countDown();

            }
        });
        try {
            // The wait has no timeout; an interrupt is printed and result is returned as it
            // stands, possibly still unfilled.
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Restores in a fixed order: apiConfig from "apicfg", then the proxy endpoints from
     * "apiproxycfg2" under the same four-key check as downloadApiServerConfig, then the server
     * lines via restoreFromCache.
     */
    public void init() {
        // Starts as an empty map so getApiConfig is not null when nothing is cached.
        apiConfig = new HashMap<String, String>();
        String apicfg = PrefsHelper.getInstance().getString("apicfg", "");
        if (!TextUtils.isEmpty(apicfg)) {
            apiConfig = new Gson().fromJson(apicfg, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        String apiproxycfg2 = PrefsHelper.getInstance().getString("apiproxycfg2", "");
        if (!TextUtils.isEmpty(apiproxycfg2)) {
            Map pair = new Gson().fromJson(apiproxycfg2, new TypeToken<Map<String, String>>() {
            }.getType());

            String verCode = (String) pair.get("ver");
            String xtls = (String) pair.get("xtlsapis");
            String xtlsDomain = (String) pair.get("xtlsdomain");
            String tlsapis = (String) pair.get("h2tlsapis");
            if (!TextUtils.isEmpty(verCode)
                    && !TextUtils.isEmpty(xtls)
                    && !TextUtils.isEmpty(xtlsDomain)
                    && !TextUtils.isEmpty(tlsapis)) {
                RpcClient.getInstance().updateProxies(tlsapis, xtls, xtlsDomain, verCode);
            }
        }
        //restore from disk
        restoreFromCache();
    }

    public void refreshConfig() {
        downloadAppConfig();
    }

    /**
     * Prefers the full line config under "kServerLineCfg" and refills its nodes' empty protos and
     * domain, as loadServerLines does; otherwise it loads the older plain list under
     * "kSocketServerLineList" without any filling. With neither key, serverLines keeps its value.
     */
    private void restoreFromCache() {
        String srvCfgJson = PrefsHelper.getInstance().getString("kServerLineCfg", null);
        if (!TextUtils.isEmpty(srvCfgJson)) {
            serverLineCfg = new Gson().fromJson(srvCfgJson, ServerLineCfg.class);
            List nodes = serverLineCfg.getNodes();

            for (SpeedServerLine n : serverLineCfg.getNodes()) {
                if (TextUtils.isEmpty(n.getProtos())) {
                    if (!TextUtils.isEmpty(serverLineCfg.getProtos())) {
                        n.setProtos(serverLineCfg.getProtos());
                    }
                }
                if (TextUtils.isEmpty(n.getDomain())) {
                    if (!TextUtils.isEmpty(serverLineCfg.getDomain())) {
                        n.setDomain(serverLineCfg.getDomain());
                    }
                }
            }
            serverLines = nodes;

        } else {
            //以前款式的缓存
            String srvListJson = PrefsHelper.getInstance().getString("kSocketServerLineList", null);
            if (!TextUtils.isEmpty(srvListJson)) {
                List<SpeedServerLine> slvlist = new Gson().fromJson(srvListJson, new TypeToken<ArrayList<SpeedServerLine>>() {
                }.getType());
                serverLines = slvlist;
            }
        }
    }

}

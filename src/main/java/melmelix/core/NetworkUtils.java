/*
 * Network queries: listing the device's interface IP addresses as text, and, through
 * ConnectivityManager, describing the active network's IP stack and transport.
 * getIpAddressesString builds on getIpAddresses; getIpStackType takes its context from AppContext,
 * while getNetworkTransport takes one from the caller. The checked failure cases yield an empty
 * list, 0 or -1 instead of throwing.
 */
package melmelix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import app.AppContext;

public abstract class NetworkUtils {
    /**
     * Collects address strings from every interface except unnamed ones and those whose name
     * contains "tun", skipping loopback, wildcard and multicast addresses; IPv6 link-local
     * addresses are kept here. A SocketException ends the scan and returns whatever was gathered,
     * an empty list if it came from listing the interfaces.
     */
    public static List getIpAddresses(){
        List results = new ArrayList();
        Enumeration<NetworkInterface> networkIfs;

        try {
            networkIfs = NetworkInterface.getNetworkInterfaces();

            while(networkIfs.hasMoreElements()){
                NetworkInterface ifs = networkIfs.nextElement();
                if(ifs == null){
                    continue;
                }

                String ifsName = ifs.getName();
                if(TextUtils.isEmpty(ifsName) || ifsName.contains("tun")){
                    //跳过名称为空的网卡和tun虚拟网卡（如vpn的tun0）
                    continue;
                }

                Enumeration<InetAddress> ipAddresses = ifs.getInetAddresses();
                while(ipAddresses.hasMoreElements()){
                    InetAddress ipAddr = ipAddresses.nextElement();
                    if(ipAddr == null || ipAddr.isLoopbackAddress() || ipAddr.isAnyLocalAddress() || ipAddr.isMulticastAddress()){
                        continue;
                    }

                    results.add(ipAddr.getHostAddress());
                }
            }
        }catch (SocketException e){
            e.printStackTrace();
        }

        return results;
    }

    public static String getIpAddressesString(){
        List ipAddresses = NetworkUtils.getIpAddresses();
        Collections.sort(ipAddresses);

        return ipAddresses.toString();
    }

    //返回当前的协议栈类型：0无，1 ipv4，2 ipv6，3同时支持ipv4 ipv6
    public static int getIpStackType(){
        Context ctx = AppContext.getContext();
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if(activeNetwork == null){
            return 0;
        }
        LinkProperties props = cm.getLinkProperties(activeNetwork);
        if(props == null){
            return 0;
        }

        boolean hasIpv4 = false;
        boolean hasIpv6 = false;
        List<LinkAddress> linkAddrs = props.getLinkAddresses();
        Iterator<LinkAddress> iter = linkAddrs.iterator();
        while(iter.hasNext()){
            LinkAddress linkAddr = iter.next();
            InetAddress addr = linkAddr.getAddress();
            // Loopback addresses are skipped so they cannot mark a stack as present.
            if(addr.isLoopbackAddress()){
                continue;
            }

            if(addr instanceof Inet4Address){
                hasIpv4 = true;
            }else if (addr instanceof Inet6Address){
                // IPv6 link-local (fe80::/10) addresses are ignored, so a network whose only IPv6
                // address is link-local reports 0 or 1, never 2 or 3.
                if(!addr.isLinkLocalAddress()){
                    hasIpv6 = true;
                }
            }
        }

        if(hasIpv4 && hasIpv6){
            return 3;//表示同时支持ipv4 ipv6
        }
        if(hasIpv6){
            return 2;
        }
        if(hasIpv4){
            return 1;
        }

        return 0;
    }

    /**
     * Returns the NetworkCapabilities transport constant for Wi-Fi or cellular, preferring Wi-Fi
     * when both are reported; -1 means no active network, no capabilities, or another transport
     * such as Ethernet.
     */
    public static int getNetworkTransport(Context ctx){
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if(activeNetwork == null){
            return -1;
        }

        NetworkCapabilities cap = cm.getNetworkCapabilities(activeNetwork);
        if(cap == null){
            return -1;
        }

        if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkCapabilities.TRANSPORT_WIFI;
        }else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkCapabilities.TRANSPORT_CELLULAR;
        }

        return -1;
    }
}

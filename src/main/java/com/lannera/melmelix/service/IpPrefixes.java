/*
 * Provides a static factory that builds an IpPrefix from an address and a prefix length.
 */
package com.lannera.melmelix.service;

import android.net.IpPrefix;

import java.net.InetAddress;

public abstract class IpPrefixes {
    public static IpPrefix create(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }
}

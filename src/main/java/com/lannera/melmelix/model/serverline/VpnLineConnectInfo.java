/*
 * Connection details for a single line as returned in GetVpnConnectInfoResult: host and domain,
 * line id, name and rc, protos, flow, fingerprint, publickey, shortid and xuid, all held as
 * strings.
 */
package com.lannera.melmelix.model.serverline;

public class VpnLineConnectInfo {

    /**
     * These fields have package-private access, so other classes in this package can read or write
     * them directly without the setters. Every field is null until it is set.
     */
    String domain;
    String fingerprint;
    String flow;
    String host;
    String lineid;
    String linename;
    String linerc;
    String protos;
    String publickey;
    String shortid;
    String xuid;

    public String getDomain() {
        return domain;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getFlow() {
        return flow;
    }

    public String getHost() {
        return host;
    }

    public String getLineid() {
        return lineid;
    }

    public String getLinename() {
        return linename;
    }

    public String getLinerc() {
        return linerc;
    }

    public String getProtos() {
        return protos;
    }

    public String getPublickey() {
        return publickey;
    }

    public String getShortid() {
        return shortid;
    }

    public String getXuid() {
        return xuid;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public void setLinerc(String linerc) {
        this.linerc = linerc;
    }

    public void setProtos(String protos) {
        this.protos = protos;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }

    public void setXuid(String xuid) {
        this.xuid = xuid;
    }
}

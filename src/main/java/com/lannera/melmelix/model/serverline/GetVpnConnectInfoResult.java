/*
 * Result of a connect-info request: a status code, the list of VpnLineConnectInfo entries, and the
 * xraycfg string, all held as plain fields with accessors.
 */
package com.lannera.melmelix.model.serverline;

import java.util.List;

public class GetVpnConnectInfoResult {
    private int code;
    private List<VpnLineConnectInfo> lines;
    private String xraycfg;

    public int getCode() {
        return code;
    }

    public List<VpnLineConnectInfo> getLines() {
        return lines;
    }

    public String getXraycfg() {
        return xraycfg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLines(List<VpnLineConnectInfo> lines) {
        this.lines = lines;
    }

    public void setXraycfg(String xraycfg) {
        this.xraycfg = xraycfg;
    }
}

/*
 * Pairs a status code with a ServerLineCfg; getCfg returns null until setCfg is called.
 */
package com.lannera.melmelix.model.serverline;

public class ServerLineModel {

    private ServerLineCfg cfg;
    private int code;

    public ServerLineCfg getCfg() {
        return cfg;
    }

    public int getCode() {
        return code;
    }

    public void setCfg(ServerLineCfg cfg) {
        this.cfg = cfg;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

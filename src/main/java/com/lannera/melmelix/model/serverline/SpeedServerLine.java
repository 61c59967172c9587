/*
 * Describes one node listed in ServerLineCfg: its country, description, domain, name, nodeid,
 * protos, rc and vip flag, plus a list of line strings. Each is exposed through a getter and
 * setter pair.
 */
package com.lannera.melmelix.model.serverline;

import java.util.List;

public class SpeedServerLine {
    private String country;
    private String desc;
    private String domain;
    private List<String> lines;
    private String name;
    private String nodeid;
    private String protos;
    private String rc;
    /**
     * Defaults to false, and its getter is named getVip rather than isVip.
     */
    private boolean vip;

    public String getCountry() {
        return country;
    }

    public String getDesc() {
        return desc;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getLines() {
        return lines;
    }

    public String getName() {
        return name;
    }

    public String getNodeid() {
        return nodeid;
    }

    public String getProtos() {
        return protos;
    }

    public String getRc() {
        return rc;
    }

    public boolean getVip() {
        return vip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Keeps the given list reference without copying it, so later changes to that list show
     * through getLines.
     */
    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public void setProtos(String protos) {
        this.protos = protos;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}

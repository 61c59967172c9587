/*
 * Server line configuration carried inside ServerLineModel: a domain, a protos string, a version
 * number and the list of SpeedServerLine nodes.
 */
package com.lannera.melmelix.model.serverline;

import java.util.List;

public class ServerLineCfg {
    private String domain;
    private List<SpeedServerLine> nodes;
    private String protos;
    private int ver;

    public String getDomain() {
        return domain;
    }

    public List<SpeedServerLine> getNodes() {
        return nodes;
    }

    public String getProtos() {
        return protos;
    }

    public int getVer() {
        return ver;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * The node list is stored by reference, not copied, so the caller's list and getNodes share
     * their contents.
     */
    public void setNodes(List<SpeedServerLine> nodes) {
        this.nodes = nodes;
    }

    public void setProtos(String protos) {
        this.protos = protos;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}

/*
 * Read-only snapshot of a camera's network reply, set once through the constructor.
 */
package com.rt.other.bean;

/**
 * The camera's network parameters.
 */
public class NetWorkBean {
    String ipaddr;
    String netmask;
    String gateway;
    String dns1;
    String dns2;
    /**
     * Kept as the SDK's int, not as a boolean.
     */
    int dhcp;
    int port;
    int rtspport;

    /**
     * Parameters follow CallBackNetwork's order and Bundle keys, ipaddr through rtspport.
     */
    public NetWorkBean(String ipaddr, String netmask, String gateway, String dns1, String dns2, int dhcp, int port, int rtspport) {
        this.ipaddr = ipaddr;
        this.netmask = netmask;
        this.gateway = gateway;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.dhcp = dhcp;
        this.port = port;
        this.rtspport = rtspport;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public int getDhcp() {
        return dhcp;
    }

    public int getPort() {
        return port;
    }

    public int getRtspport() {
        return rtspport;
    }
}

/*
 * Parses a printer discovery reply into address fields held as raw bytes, with getters that format
 * them as strings. The two-argument constructor reads either an IPv4 or an IPv6 layout at fixed
 * offsets. The one-argument constructor reads only the MAC and IPv4 address and leaves the rest at
 * their defaults: zero bytes, port 9100, empty model name. Getters return the internal arrays
 * themselves, and setters replace them.
 */
package net.posprinter.model;

import java.io.Serializable;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.posprinter.util.DataLogger;

public class UdpDevice implements Serializable {
    /**
     * Both IPv6 arrays are filled only by the two-argument constructor with isIpV6 true.
     */
    private final byte[] ipv6Local = new byte[16];
    private final byte[] ipv6User = new byte[16];

    /**
     * macAddress.
     */
    private byte[] macAddress = new byte[6];

    /**
     * dhcp.
     */
    private boolean dhcp;

    /**
     * ipAddress.
     */
    private byte[] ipAddress = new byte[4];

    /**
     * mask.
     */
    private byte[] mask = new byte[4];

    /**
     * gateway.
     */
    private byte[] gateway = new byte[4];

    /**
     * v4-modelName
     */
    private String modelName = "";

    /**
     * port.
     */
    private int port = 9100;

    /**
     * Chooses which address getIpStr formats.
     */
    public boolean isIpV6 = false;

    public UdpDevice(byte[] data,boolean isIpV6) {
        this.isIpV6 = isIpV6;
        if(isIpV6){
            // IPv6 layout: MAC at 13, DHCP flag at 21, local address at 25, user address at 41;
            // data shorter than 57 bytes makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(data, 13, macAddress, 0, 6);
            dhcp = data[21] == 1;
            System.arraycopy(data, 25, ipv6Local, 0, 16);
            System.arraycopy(data, 41, ipv6User, 0, 16);
        }else{
            System.arraycopy(data, 11, macAddress, 0, 6);
            System.arraycopy(data, 19, ipAddress, 0, 4);
            System.arraycopy(data, 23, mask, 0, 4);
            System.arraycopy(data, 27, gateway, 0, 4);
            // Little-endian port: bytes 0x8C, 0x23 give 140 + 35 × 256 = 9100.
            port = (data[31] & 0xFF) + ((data[32] & 0xFF) * 256);
            dhcp = data[33] == 1;
            // The comparison is on a signed byte, so values from 0x80 up never pass.
            if (data[17] >= 66) {
                int nameLen;
                // Empty-bodied loop that counts bytes from offset 34 up to the first zero, at most
                // 32. The name is decoded with the platform default charset.
                for (nameLen = 0; nameLen < 32 && data[nameLen + 34] != 0; nameLen++) ;
                if (nameLen > 0) {
                    byte[] modelData = new byte[nameLen];
                    System.arraycopy(data, 34, modelData, 0, nameLen);
                    modelName = new String(modelData);
                    DataLogger.log(modelName);
                }
            }
        }
    }
    /**
     * Layout used by LabelUdpNet: MAC at 22, IPv4 at 44, so data needs at least 48 bytes. isIpV6
     * stays false, so getIpStr returns the IPv4 form.
     */
    public UdpDevice(byte[] data) {
        System.arraycopy(data, 22, macAddress, 0, 6);
        System.arraycopy(data, 44, ipAddress, 0, 4);
    }

    public byte[] getGateway() {
        return gateway;
    }

    /**
     * Masking with 0xFF makes each byte unsigned: byte -64 prints as 192.
     */
    public String getGatewayStr() {
        return (gateway[0] & 0xFF) + "." + (gateway[1] & 0xFF) + "." + (gateway[2] & 0xFF) + "." + (gateway[3] & 0xFF);
    }

    public byte[] getIpAddress() {
        return ipAddress;
    }

    public String getIpStr() throws UnknownHostException {
        if(isIpV6){
            return getIpv6LocalStr();
        }else{
            return getIpV4Str();
        }
    }
    public String getIpV4Str() {
        return (ipAddress[0] & 0xFF) + "." + (ipAddress[1] & 0xFF) + "." + (ipAddress[2] & 0xFF) + "." + (ipAddress[3] & 0xFF);
    }
    public String getIpv6LocalStr() throws UnknownHostException {
        InetAddress ip = InetAddress.getByAddress(ipv6Local);
        Inet6Address localAddress = (Inet6Address) ip;
        return localAddress.getHostAddress();
    }
    public String getIpv6UserStr() throws UnknownHostException {
        InetAddress ip = InetAddress.getByAddress(ipv6User);
        Inet6Address userAddress = (Inet6Address) ip;
        return userAddress.getHostAddress();
    }

    public byte[] getMacAddress() {
        return macAddress;
    }

    /**
     * Each byte becomes two lowercase hex digits joined by colons, and the trailing colon is cut:
     * 00 1B 2F 0A 0B FF gives "00:1b:2f:0a:0b:ff".
     */
    public String getMacStr() {
        StringBuilder sb = new StringBuilder();
        for (byte b : macAddress) {
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() < 2) {
                sb.append(0);
            }
            sb.append(s);
            sb.append(":");
        }
        return sb.substring(0, sb.length() - 1);
    }

    public byte[] getMask() {
        return mask;
    }

    public String getMaskStr() {
        return (mask[0] & 0xff) + "." + (mask[1] & 0xff) + "." + (mask[2] & 0xff) + "." + (mask[3] & 0xff);
    }

    public String getModelName() {
        return modelName;
    }

    public int getPort() {
        return port;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public void setGateway(byte[] gateway) {
        this.gateway = gateway;
    }

    public void setIpAddress(byte[] ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
    }

    public void setMask(byte[] mask) {
        this.mask = mask;
    }
}

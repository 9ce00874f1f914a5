package com.welvador.a24mediaquiz.network.models;

/**
 * Simple wrapper class for network string/bytes data
 * @see com.welvador.a24mediaquiz.network.dao.NetworkDMDAO
 *
 */
public class NetworkDM {
    public String networkStringData = null;
    public byte[] networkBytesData = null;
}

package com.welvador.a24mediaquiz.network.dao;

import com.welvador.a24mediaquiz.network.models.NetworkDM;

import java.util.Map;

// The MDAO interface defining the operations that have to be 
// supported by any Network data model
public interface NetworkDMDAO {
	
	// Decode network string data into Map Object
	public Map<String, Object> decodeNetworkData(NetworkDM networkDM);
	
	// Encode Map data into NetworkDM
	public NetworkDM encodeNetworkData(Map<String, Object> networkMapData);
	
}

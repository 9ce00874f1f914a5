package com.welvador.a24mediaquiz.network;

import com.welvador.a24mediaquiz.network.dao.JSONMDAO;
import com.welvador.a24mediaquiz.network.dao.NetworkDMDAO;
import com.welvador.a24mediaquiz.network.dao.impl.JSONMDAOImpl;

/**
 * This class is responsible for fetching the correct instance of the NetworkDMDAO 
 * to decode/encode the response/request data.
 *
 */
public class NetworkManager {
		
	// Data access object for JSON network data.
	private static JSONMDAO jsonMDAO = new JSONMDAOImpl();
	
	/**
	 * This method fetches the correct NetworkDMDAO implementation based on
	 * the protocol used in network data transmission.
	 */
	public static NetworkDMDAO fetchNetworkDMDAO(int daoId){
		NetworkDMDAO networkDMDAO = null;
		// Only NDAO_ID_JSON maps to a DAO. NDAO_ID_NONE or any other id returns null, so callers
		// must check. All callers share the one JSON instance.
		switch(daoId) {
	        case NetworkConstants.NDAO_ID_JSON:
	        	networkDMDAO = jsonMDAO;
	            break;
		}
		return networkDMDAO;
	}
}

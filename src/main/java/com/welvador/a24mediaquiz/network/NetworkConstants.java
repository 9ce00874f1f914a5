package com.welvador.a24mediaquiz.network;

public class NetworkConstants {

	// constants related to identifying the different network data mapping objects
	public static final int NDAO_ID_NONE 	=	0;
	/**
	 * Also written as the bracketed prefix of encoded requests, e.g. "[1]".
	 */
	public static final int NDAO_ID_JSON =	1;
	
	// constant to identify the remote network operation type
	public static final String NETREQUEST				= 	"netRequest";
}

package com.welvador.a24mediaquiz.network.dao;

// The MDAO interface defining the operations that have to be 
// supported by an JSON network data model
public interface JSONMDAO extends NetworkDMDAO{
	
}

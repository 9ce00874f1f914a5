package com.welvador.a24mediaquiz.network.dao.impl;

import com.welvador.a24mediaquiz.network.dao.NetworkDMDAO;

// This is an implementation of the NetworkDMDAO interface, it provides
// all operations which are supported by data objects for networking protocols.
public abstract class NetworkDMDAOImpl implements NetworkDMDAO{

}

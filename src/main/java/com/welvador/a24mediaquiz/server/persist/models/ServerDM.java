/*
 * Base of the server models: an id and a creation time, a type code from each subclass, and the
 * copy, fromMap and toMap steps that subclasses extend by calling super first.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import java.util.HashMap;
import java.util.Map;

public abstract class ServerDM {
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String CREATED_DATE_TIME_STAMP = "createdDateTimeStamp";

    public int id;
    public int createdDateTimeStamp = (int) (System.currentTimeMillis() / 1000);

    public abstract int getType();

    public void copy(ServerDM _rhs) {
        id = _rhs.id;
        createdDateTimeStamp = _rhs.createdDateTimeStamp;
    }

    public void fromMap(Map<String, Object> _initMap) {
        // Both entries must be decimal strings; a missing or non-numeric entry throws
        // NumberFormatException.
        id = Integer.valueOf((String) _initMap.get(ID));
        createdDateTimeStamp = Integer.valueOf((String) _initMap.get(CREATED_DATE_TIME_STAMP));
    }

    public Map<String, Object> toMap() {
        Map<String, Object> __map = new HashMap<String, Object>();
        __map.put(ID, id);
        __map.put(CREATED_DATE_TIME_STAMP, createdDateTimeStamp);
        // fromMap never reads the type entry back. Its value is one of the PersistConstants codes
        // that PersistManager.fetchServerDM maps to classes.
        __map.put(TYPE, getType());
        return __map;
    }
}

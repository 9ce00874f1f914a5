/*
 * Server-side record of one change to another model: which model type, which server id, and
 * whether the change was a create, update or delete. It follows the same copy, fromMap and toMap
 * pattern as the other ServerDM subclasses. Equality uses only the model type and server id, so a
 * hashed collection holds one entry per changed object, whatever the operation.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import com.welvador.a24mediaquiz.server.persist.PersistConstants;

import java.util.Map;

public class ChangeLogDM extends ServerDM {
    public static final int OP_TYPE_CREATE = 1;
    public static final int OP_TYPE_UPDATE = 2;
    public static final int OP_TYPE_DELETE = 3;

    public static final String MODEL_TYPE = "modelType";
    /**
     * This serverId names the changed object; the record's own id comes from ServerDM.
     */
    public static final String SERVER_ID = "serverId";
    public static final String OP_TYPE = "opType";

    public int modelType;
    public int serverId;
    public int opType;

    @Override
    public int getType() {
        return PersistConstants.CHANGELOGDM_TYPE;
    }

    @Override
    public void copy(ServerDM _rhs) {
        super.copy(_rhs);
        ChangeLogDM __rhs = (ChangeLogDM) _rhs;
        modelType = __rhs.modelType;
        serverId = __rhs.serverId;
        opType = __rhs.opType;
    }

    @Override
    public void fromMap(Map<String, Object> _initMap) {
        super.fromMap(_initMap);
        modelType = Integer.valueOf((String) _initMap.get(MODEL_TYPE));
        serverId = Integer.valueOf((String) _initMap.get(SERVER_ID));
        opType = Integer.valueOf((String) _initMap.get(OP_TYPE));
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> __map = super.toMap();
        __map.put(MODEL_TYPE, modelType);
        __map.put(SERVER_ID, serverId);
        __map.put(OP_TYPE, opType);
        return __map;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof  ChangeLogDM) {
            ChangeLogDM other = (ChangeLogDM) o;
            // opType and the base fields are ignored, so an update and a delete of the same object
            // compare equal.
            return this.modelType == other.modelType && this.serverId == other.serverId;
        } else {
            return false;
        }
    }

    /**
     * Matches equals, so hashed sets and maps keep one entry per modelType and serverId.
     */
    @Override
    public int hashCode() {
        // Example: modelType 2 and serverId 7 hash to 31 * 2 + 7 = 69.
        return 31 * modelType + serverId;
    }
}

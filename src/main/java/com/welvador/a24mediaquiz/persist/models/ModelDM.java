/*
 * Base for the local row models: shared column names for the primary key, the server-side id and
 * the creation time, plus the matching fields and the table-name hook that each subclass
 * implements.
 */
package com.welvador.a24mediaquiz.persist.models;

//Defines the ModelDM class
abstract public class ModelDM {
    public static final String ID = "ID";
    public static final String SERVER_ID = "ServerID";
    public static final String CREATED_DATE_TIME_STAMP = "CreatedDateTimeStamp";

    public int id = 0;
    public int serverId = 0;
    public int createdDateTimeStamp = (int) (System.currentTimeMillis() / 1000); // seconds since the epoch

    abstract public String getTableName();
}

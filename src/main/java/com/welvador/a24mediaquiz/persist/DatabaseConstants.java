/*
 * Integer result codes for the database open and query steps.
 */
package com.welvador.a24mediaquiz.persist;

public class DatabaseConstants {
    public static final int
            RC_OK = 0,
            RC_NO_RECORD = 1,
            RC_CREATE_FAIL = 2,
            RC_NO_DB = 3,
            RC_OPEN_FAIL = 4;
}

/*
 * Local row model for the user: phone number, nickname, score and the time of the last change-log
 * check, stored in the UserDM table beside ModelDM's shared columns.
 */
package com.welvador.a24mediaquiz.persist.models;

public class UserDM extends ModelDM {
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String NICKNAME = "nickname";
    public static final String SCORE = "score";
    public static final String LAST_CHANGE_LOG_CHECK_DATE_TIME = "lastChangeLogCheckDateTime";

    public static final String TABLE_NAME = "UserDM";

    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERVER_ID + " TEXT NOT NULL," + CREATED_DATE_TIME_STAMP + " INTEGER NOT NULL," + LAST_CHANGE_LOG_CHECK_DATE_TIME + " INTEGER NOT NULL," + PHONE_NUMBER + " TEXT NOT NULL," + NICKNAME + " TEXT NOT NULL," + SCORE + " INTEGER NOT NULL" + ");";

    public String phoneNumber = "";
    public String nickname = "";
    public int score = 0;
    /**
     * Like createdDateTimeStamp, this starts at the object's construction time in epoch seconds,
     * so a new row records a check time of "now" until the field is overwritten.
     */
    public int lastChangeLogCheckDateTime = (int) (System.currentTimeMillis() / 1000);


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

/*
 * Local row model for a stored image: a file path, a URL and a size, with a CREATE TABLE statement
 * that puts ModelDM's ID, server-ID and timestamp columns first.
 */
package com.welvador.a24mediaquiz.persist.models;

//Defines the ImageDM class
public class ImageDM extends ModelDM {
    public static final String IMAGE_PATH = "imagePath";
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE_SIZE = "imageSize";

    public static final String TABLE_NAME = "ImageDM";

    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERVER_ID + " INTEGER NOT NULL," + CREATED_DATE_TIME_STAMP + " INTEGER NOT NULL," + IMAGE_PATH + " TEXT NOT NULL," + IMAGE_URL + " TEXT NOT NULL," + IMAGE_SIZE + " INTEGER NOT NULL" + " );";

    public String imagePath = "";
    public String imageUrl = "";
    /**
     * There is no initializer here, so the field starts at the int default 0, which satisfies its
     * NOT NULL column.
     */
    public int imageSize;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

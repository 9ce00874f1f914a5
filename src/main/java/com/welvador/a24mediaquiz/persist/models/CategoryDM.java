/*
 * Local database row model for a category: column-name constants, a CREATE TABLE statement built
 * from them and from ModelDM's shared ID, server-ID and timestamp columns, and public fields that
 * hold one row. The second constructor fills a row from the server-side CategoryDM, storing the
 * server's id as serverId and leaving the local id at its default 0.
 */
package com.welvador.a24mediaquiz.persist.models;

public class CategoryDM extends ModelDM {
    public static final String PARENT_ID = "parentId";
    public static final String CATEGORY_THUMB_NAIL_IMAGE_URL = "categoryThumbnailImageUrl";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String CATEGORY_DESCRIPTION = "categoryDescription";
    public static final String DISPLAY_ORDER = "displayOrder";

    public static final String TABLE_NAME = "CategoryDM";

    /**
     * The columns follow ModelDM's three shared ones, and every column except ID is NOT NULL; the
     * String fields start as empty strings rather than null.
     */
    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERVER_ID + " TEXT NOT NULL," + CREATED_DATE_TIME_STAMP + " INTEGER NOT NULL," +  PARENT_ID + " INTEGER NOT NULL," + CATEGORY_THUMB_NAIL_IMAGE_URL + " TEXT NOT NULL," + CATEGORY_NAME + " TEXT NOT NULL," + CATEGORY_DESCRIPTION + " TEXT NOT NULL," + DISPLAY_ORDER + " INTEGER NOT NULL" + ");";

    public int parentId = 0;
    public String categoryThumbnailImageUrl = "";
    public String categoryName = "";
    public String categoryDescription = "";
    public int displayOrder = 0;

    public CategoryDM(){}

    /**
     * Only the fields assigned below come from the server object. createdDateTimeStamp keeps this
     * object's own construction time rather than the server's.
     */
    public CategoryDM(com.welvador.a24mediaquiz.server.persist.models.CategoryDM serverDM) {
        serverId = serverDM.id;
        categoryThumbnailImageUrl = serverDM.categoryThumbnailImageUrl;
        categoryName = serverDM.categoryName;
        categoryDescription = serverDM.categoryDescription;
        displayOrder = serverDM.displayOrder;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

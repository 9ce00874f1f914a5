/*
 * Local row model for a quiz: column constants, the CREATE TABLE statement, and public fields for
 * one quiz's description, length, time, score, video links and display position. The constructor
 * that takes the server QuizDM maps the server id into serverId and copies the content fields. The
 * instance's local id stays 0, and its timestamp is the time the instance was built.
 */
package com.welvador.a24mediaquiz.persist.models;

public class QuizDM extends ModelDM {
    public static final String CATEGORY_ID = "categoryId";
    public static final String QUIZ_DESCRIPTION = "quizDescription";
    public static final String QUIZ_LENGTH = "quizLength";
    public static final String QUIZ_TIME = "quizTime";
    public static final String QUIZ_SCORE = "quizScore";
    public static final String VIDEO_IMAGE_URL = "videoImageUrl";
    public static final String VIDEO_URL = "videoUrl";
    public static final String DISPLAY_ORDER = "displayOrder";

    public static final String TABLE_NAME = "QuizDM";

    /**
     * After ModelDM's three shared columns, every other column is NOT NULL, so the String fields
     * start as empty strings.
     */
    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERVER_ID + " TEXT NOT NULL," + CREATED_DATE_TIME_STAMP + " INTEGER NOT NULL," +  CATEGORY_ID + " INTEGER NOT NULL," + QUIZ_DESCRIPTION + " TEXT NOT NULL," + QUIZ_LENGTH + " INTEGER NOT NULL," + QUIZ_TIME + " INTEGER NOT NULL," + QUIZ_SCORE + " INTEGER NOT NULL," + VIDEO_IMAGE_URL + " TEXT NOT NULL," + VIDEO_URL + " TEXT NOT NULL," + DISPLAY_ORDER + " INTEGER NOT NULL" + ");";

    public int categoryId = 0;
    public String quizDescription = "";
    public int quizLength = 0;
    public int quizTime = 0;
    public int quizScore = 0;
    public String videoImageUrl = "";
    public String videoUrl = "";
    public int displayOrder = 0;

    public QuizDM(){}

    /**
     * Fields not assigned below keep the defaults declared above.
     */
    public QuizDM(com.welvador.a24mediaquiz.server.persist.models.QuizDM serverDM) {
        serverId = serverDM.id;
        quizDescription = serverDM.quizDescription;
        quizLength = serverDM.quizLength;
        quizTime = serverDM.quizTime;
        quizScore = serverDM.quizScore;
        videoImageUrl = serverDM.videoImageUrl;
        videoUrl = serverDM.videoUrl;
        displayOrder = serverDM.displayOrder;
    }


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

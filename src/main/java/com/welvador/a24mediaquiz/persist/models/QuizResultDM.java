/*
 * Local row model for a user's result on one quiz: attempts, a completed value, play duration and
 * score. Its CREATE TABLE statement is built from these columns and from ModelDM's shared ones.
 */
package com.welvador.a24mediaquiz.persist.models;

public class QuizResultDM extends ModelDM {
    public static final String QUIZ_ID = "quizId";
    public static final String ATTEMPTS = "attempts";
    public static final String COMPLETED = "completed";
    public static final String PLAY_DURATION = "playDuration";
    public static final String SCORE = "score";

    public static final String TABLE_NAME = "QuizResultDM";

    /**
     * In this statement score comes before playDuration, so column positions follow the SQL and
     * not the order of the constants or fields.
     */
    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERVER_ID + " TEXT NOT NULL," + CREATED_DATE_TIME_STAMP + " INTEGER NOT NULL," +  QUIZ_ID + " INTEGER NOT NULL," + ATTEMPTS + " INTEGER NOT NULL," + COMPLETED + " INTEGER NOT NULL," + SCORE + " INTEGER NOT NULL," + PLAY_DURATION + " INTEGER NOT NULL" + ");";

    public int quizId = 0;
    public int attempts = 0;
    public int completed = 0;
    public int playDuration = 0;
    public int score = 0;

    public QuizResultDM(){}

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

/*
 * Local row model for one quiz question that stores its choices as a single text column. The
 * constructor that takes the server model copies the scalar fields and joins the server's choice
 * list with CHOICE_SEPARATOR, so the list fits the TEXT NOT NULL choices column.
 */
package com.welvador.a24mediaquiz.persist.models;

public class QuizQuestionDM extends ModelDM {
    public static final String QUIZ_ID = "quizId";
    public static final String QUESTION = "question";
    public static final String CHOICES = "choices";
    public static final String SCORE = "score";
    public static final String ANSWER = "answer";
    public static final String DISPLAY_ORDER = "displayOrder";

    public static final String TABLE_NAME = "QuizQuestionDM";

    public static final String TABLE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERVER_ID + " TEXT NOT NULL," + CREATED_DATE_TIME_STAMP + " INTEGER NOT NULL," +  QUIZ_ID + " INTEGER NOT NULL," + QUESTION + " TEXT NOT NULL," + SCORE + " INTEGER NOT NULL," + ANSWER + " INTEGER NOT NULL," + CHOICES + " TEXT NOT NULL," + DISPLAY_ORDER + " INTEGER NOT NULL" + ");";

    public int quizId = 0;
    public String question = "";
    public String choices = "";
    public int score = 0;
    public int answer = 0;
    public int displayOrder = 0;

    /**
     * Choice text must not contain this sequence, or the joined string would split into more
     * choices than were joined.
     */
    public static final String CHOICE_SEPARATOR = "__,__";

    public QuizQuestionDM(){}

    public QuizQuestionDM(com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM serverDM) {
        serverId = serverDM.id;
        question = serverDM.question;
        score = serverDM.score;
        answer = serverDM.answer;
        displayOrder = serverDM.displayOrder;
        // Example: the choices ["Red", "Blue", "Green"] become "Red__,__Blue__,__Green". The
        // separator goes before every element except the first, and an empty list yields "".
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < serverDM.choices.size(); i++) {
            stringBuilder.append((i > 0 ? CHOICE_SEPARATOR : "") + serverDM.choices.get(i));
        }
        choices = stringBuilder.toString();
    }


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}

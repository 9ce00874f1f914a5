/*
 * Server-side quiz question model whose choices travel as a list rather than a joined string. copy
 * replaces the list's contents, fromMap parses the numeric entries and appends the map's list, and
 * toMap adds the numeric fields as boxed values along with the list itself.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import com.welvador.a24mediaquiz.server.persist.PersistConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizQuestionDM extends ServerDM {
    public static final String QUIZ_ID = "quizId";
    public static final String QUESTION = "question";
    public static final String SCORE = "score";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String ANSWER = "answer";
    public static final String CHOICES = "choices";

    public int quizId = 0;
    public String question = "";
    public int score = 0;
    public int answer = 0;
    public int displayOrder = 0;
    /**
     * The field is final, so the reference never changes; copy and fromMap change only the list's
     * contents.
     */
    public final List<String> choices = new ArrayList<String>();

    @Override
    public void copy(ServerDM _rhs) {
        super.copy(_rhs);
        QuizQuestionDM __rhs = (QuizQuestionDM) _rhs;
        quizId = __rhs.quizId;
        question = __rhs.question;
        score = __rhs.score;
        answer = __rhs.answer;
        displayOrder = __rhs.displayOrder;
        // The list is cleared first, so the result holds exactly the other object's choices, in
        // order, rather than both lists together.
        choices.clear();
        choices.addAll(__rhs.choices);
    }

    @Override
    public void fromMap(Map<String, Object> _initMap) {
        super.fromMap(_initMap);
        quizId = Integer.valueOf((String) _initMap.get(QUIZ_ID));
        question = (String) _initMap.get(QUESTION);
        score = Integer.valueOf((String) _initMap.get(SCORE));
        answer = Integer.valueOf((String) _initMap.get(ANSWER));
        displayOrder = Integer.valueOf((String) _initMap.get(DISPLAY_ORDER));
        // This is an unchecked cast, so the map value must be a List of Strings, and a null value
        // makes addAll throw NullPointerException. The entries are appended to whatever the list
        // already holds.
        List<String> choices = (List<String>) _initMap.get(CHOICES);
        this.choices.addAll(choices);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> __map = super.toMap();
        __map.put(QUIZ_ID, quizId);
        __map.put(QUESTION, question);
        __map.put(SCORE, score);
        __map.put(ANSWER, answer);
        __map.put(DISPLAY_ORDER, displayOrder);
        // This puts the live list, not a copy, so changes made through the map's value also change
        // this object's choices.
        __map.put(CHOICES, choices);
        return __map;
    }

    @Override
    public int getType() {
        return PersistConstants.QUIZQUESTIONDM_TYPE;
    }
}

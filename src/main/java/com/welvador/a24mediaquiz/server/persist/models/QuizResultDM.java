/*
 * Server-side record of one user's result on one quiz: the quiz and user ids, play duration,
 * attempts, a completed value and score. It follows the ServerDM pattern: copy takes another
 * QuizResultDM's fields, fromMap reads the base entries and then this class's, and toMap extends
 * the base map.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import com.welvador.a24mediaquiz.server.persist.PersistConstants;

import java.util.Map;

public class QuizResultDM extends ServerDM {
    public static final String QUIZ_ID = "quizId";
    public static final String USER_ID = "userId";
    public static final String PLAY_DURATION = "playDuration";
    public static final String ATTEMPTS = "attempts";
    public static final String COMPLETED = "completed";
    public static final String SCORE = "score";

    public int quizId = 0;
    public int userId = 0;
    public int playDuration = 0;
    public int attempts = 0;
    public int completed = 0;
    public int score = 0;

    @Override
    public void copy(ServerDM _rhs) {
        super.copy(_rhs);
        QuizResultDM __rhs = (QuizResultDM) _rhs;
        quizId = __rhs.quizId;
        userId = __rhs.userId;
        playDuration = __rhs.playDuration;
        attempts = __rhs.attempts;
        completed = __rhs.completed;
        score = __rhs.score;
    }

    @Override
    public void fromMap(Map<String, Object> _initMap) {
        super.fromMap(_initMap);
        // These numeric entries must be decimal strings; Integer.valueOf rejects null or
        // non-numeric text with NumberFormatException.
        quizId = Integer.valueOf((String) _initMap.get(QUIZ_ID));
        userId = Integer.valueOf((String) _initMap.get(USER_ID));
        playDuration = Integer.valueOf((String) _initMap.get(PLAY_DURATION));
        attempts = Integer.valueOf((String) _initMap.get(ATTEMPTS));
        completed = Integer.valueOf((String) _initMap.get(COMPLETED));
        // score is cast straight to Integer instead of being parsed from a String, so this entry
        // must hold an Integer. A String here throws ClassCastException, and a missing key throws
        // NullPointerException on unboxing.
        score = (Integer) _initMap.get(SCORE);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> __map = super.toMap();
        __map.put(QUIZ_ID, quizId);
        __map.put(USER_ID, userId);
        __map.put(PLAY_DURATION, playDuration);
        __map.put(ATTEMPTS, attempts);
        __map.put(COMPLETED, completed);
        __map.put(SCORE, score);
        return __map;
    }

    @Override
    public int getType() {
        return PersistConstants.QUIZRESULTDM_TYPE;
    }
}

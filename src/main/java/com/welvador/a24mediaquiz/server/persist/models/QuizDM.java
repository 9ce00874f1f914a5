/*
 * Server-side quiz model holding the category link, description, length, time, score, display
 * position and video links. copy casts its argument to QuizDM and takes its base fields and quiz
 * fields. fromMap fills the base fields and then parses each numeric entry from a String. toMap
 * extends the base map with every field as an Integer or a String, and getType supplies the
 * QUIZDM_TYPE code that the base stores under type.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import com.welvador.a24mediaquiz.server.persist.PersistConstants;

import java.util.Map;

public class QuizDM extends ServerDM {
    public static final String CATEGORY_ID = "categoryId";
    public static final String QUIZ_DESCRIPTION = "quizDescription";
    public static final String QUIZ_LENGTH = "quizLength";
    public static final String QUIZ_TIME = "quizTime";
    public static final String QUIZ_SCORE = "quizScore";
    public static final String DISPLAY_ORDER = "displayOrder";
    public static final String VIDEO_IMAGE_URL = "videoImageUrl";
    public static final String VIDEO_URL = "videoUrl";

    public int categoryId = 0;
    public String quizDescription = "";
    public int quizLength = 0;
    public int quizTime = 0;
    public int quizScore = 0;
    public int displayOrder = 0;
    public String videoImageUrl = "";
    public String videoUrl = "";



    @Override
    public void copy(ServerDM _rhs) {
        super.copy(_rhs);
        // Throws ClassCastException if _rhs is not a QuizDM. The Strings are shared as references,
        // which is harmless because String is immutable.
        QuizDM __rhs = (QuizDM) _rhs;
        categoryId = __rhs.categoryId;
        quizDescription = __rhs.quizDescription;
        quizLength = __rhs.quizLength;
        quizTime = __rhs.quizTime;
        quizScore = __rhs.quizScore;
        displayOrder = __rhs.displayOrder;
        videoImageUrl = __rhs.videoImageUrl;
        videoUrl = __rhs.videoUrl;
    }

    @Override
    public void fromMap(Map<String, Object> _initMap) {
        super.fromMap(_initMap);
        // Example: an entry "12" parses to 12. A null or non-numeric entry throws
        // NumberFormatException; fields already set before it keep their new values, and fields
        // after it stay unchanged.
        categoryId = Integer.valueOf((String) _initMap.get(CATEGORY_ID));
        // Text entries are cast without any conversion, so a missing key sets the field to null
        // instead of its empty default.
        quizDescription = (String) _initMap.get(QUIZ_DESCRIPTION);
        quizLength = Integer.valueOf((String) _initMap.get(QUIZ_LENGTH));
        quizTime = Integer.valueOf((String) _initMap.get(QUIZ_TIME));
        quizScore = Integer.valueOf((String) _initMap.get(QUIZ_SCORE));
        displayOrder = Integer.valueOf((String) _initMap.get(DISPLAY_ORDER));
        videoImageUrl = (String) _initMap.get(VIDEO_IMAGE_URL);
        videoUrl = (String) _initMap.get(VIDEO_URL);
    }

    @Override
    public Map<String, Object> toMap() {
        // The base map already holds id, createdDateTimeStamp and type, and the puts below add to
        // it.
        Map<String, Object> __map = super.toMap();
        __map.put(CATEGORY_ID, categoryId);
        __map.put(QUIZ_DESCRIPTION, quizDescription);
        __map.put(QUIZ_LENGTH, quizLength);
        __map.put(QUIZ_TIME, quizTime);
        __map.put(QUIZ_SCORE, quizScore);
        __map.put(DISPLAY_ORDER, displayOrder);
        __map.put(VIDEO_IMAGE_URL, videoImageUrl);
        __map.put(VIDEO_URL, videoUrl);
        return __map;
    }

    @Override
    public int getType() {
        return PersistConstants.QUIZDM_TYPE;
    }
}

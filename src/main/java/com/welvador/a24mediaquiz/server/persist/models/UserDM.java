/*
 * Server-side user model with a phone number, nickname and score, moved between fields and maps
 * through the ServerDM copy, fromMap and toMap steps. getType reports USERDM_TYPE, which
 * PersistManager.fetchServerDM maps back to a new UserDM.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import com.welvador.a24mediaquiz.server.persist.PersistConstants;

import java.util.Map;

public class UserDM extends ServerDM {
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String NICKNAME = "nickname";
    public static final String SCORE = "score";

    public String phoneNumber = "";
    public String nickname = "";
    public int score = 0;

    @Override
    public void copy(ServerDM _rhs) {
        super.copy(_rhs);
        // Throws ClassCastException if _rhs is any other ServerDM subclass.
        UserDM __rhs = (UserDM) _rhs;
        phoneNumber = __rhs.phoneNumber;
        nickname = __rhs.nickname;
        score = __rhs.score;
    }

    @Override
    public int getType () {
        return PersistConstants.USERDM_TYPE;
    }

    @Override
    public void fromMap(Map<String, Object> _initMap) {
        super.fromMap(_initMap);
        phoneNumber = (String) _initMap.get(PHONE_NUMBER);
        nickname = (String) _initMap.get(NICKNAME);
        // score must be a decimal string. The two text entries above become null if absent,
        // replacing their empty defaults.
        score = Integer.valueOf((String) _initMap.get(SCORE));
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> __map = super.toMap();
        __map.put(PHONE_NUMBER, phoneNumber);
        __map.put(NICKNAME, nickname);
        __map.put(SCORE, score);
        return __map;
    }
}

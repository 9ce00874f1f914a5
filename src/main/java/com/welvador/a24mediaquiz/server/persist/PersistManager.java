/*
 * Factory that turns a numeric type code from PersistConstants into an empty ServerDM subclass
 * instance, which the caller can then fill, for example with fromMap.
 */
package com.welvador.a24mediaquiz.server.persist;

import com.welvador.a24mediaquiz.server.persist.models.CategoryDM;
import com.welvador.a24mediaquiz.server.persist.models.ChangeLogDM;
import com.welvador.a24mediaquiz.server.persist.models.QuizDM;
import com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM;
import com.welvador.a24mediaquiz.server.persist.models.QuizResultDM;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.server.persist.models.UserDM;

public class PersistManager {
    /**
     * Returns null for NONE, QUIZQUESTIONCHOICEDM_TYPE and any unknown code, so callers must check
     * the result before using it. Example: 5 yields a new UserDM and 102 yields a new ChangeLogDM.
     */
    public static ServerDM fetchServerDM(int _type) {
        ServerDM __serverDM = null;
        if (PersistConstants.CATEGORYDM_TYPE == _type) {
            __serverDM = new CategoryDM();
        } else if (PersistConstants.USERDM_TYPE == _type) {
            __serverDM = new UserDM();
        } else if (PersistConstants.QUIZDM_TYPE == _type) {
            __serverDM = new QuizDM();
        } else if (PersistConstants.QUIZQUESTIONDM_TYPE == _type) {
            __serverDM = new QuizQuestionDM();
        } else if (PersistConstants.QUIZRESULTDM_TYPE == _type) {
            __serverDM = new QuizResultDM();
        } else if (PersistConstants.CHANGELOGDM_TYPE == _type) {
            __serverDM = new ChangeLogDM();
        }
        return __serverDM;
    }
}

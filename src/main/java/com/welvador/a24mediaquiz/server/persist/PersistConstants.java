/*
 * Integer type codes for the server models. Each ServerDM subclass returns one of them from
 * getType, and PersistManager turns a code back into a new instance.
 */
package com.welvador.a24mediaquiz.server.persist;

public class PersistConstants {
    public static final int NONE = 0;
    public static final int CATEGORYDM_TYPE = 1;
    public static final int QUIZDM_TYPE = 2;
    public static final int QUIZQUESTIONDM_TYPE = 3;
    public static final int QUIZRESULTDM_TYPE = 4;
    public static final int USERDM_TYPE = 5;
    public static final int QUIZQUESTIONCHOICEDM_TYPE = 6;
    public static final int CHANGELOGDM_TYPE = 102;
}

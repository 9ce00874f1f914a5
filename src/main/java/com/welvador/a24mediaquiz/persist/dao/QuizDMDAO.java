/*
 * Adds nothing; every operation is the one ModelDMDAO declares.
 */
package com.welvador.a24mediaquiz.persist.dao;

public interface QuizDMDAO extends ModelDMDAO {
}

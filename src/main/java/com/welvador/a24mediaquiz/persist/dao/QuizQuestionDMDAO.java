/*
 * Has no members of its own and relies entirely on ModelDMDAO.
 */
package com.welvador.a24mediaquiz.persist.dao;

public interface QuizQuestionDMDAO extends ModelDMDAO {
}

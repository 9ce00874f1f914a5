/*
 * An empty interface whose contract is exactly that of ModelDMDAO.
 */
package com.welvador.a24mediaquiz.persist.dao;

public interface QuizResultDMDAO extends ModelDMDAO {
}

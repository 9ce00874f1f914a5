/*
 * Declares no members of its own and inherits its whole contract from ModelDMDAO.
 */
package com.welvador.a24mediaquiz.persist.dao;

public interface CategoryDMDAO extends ModelDMDAO {
}

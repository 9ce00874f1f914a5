/*
 * Adds nothing to ModelDMDAO; DatabaseManager reads and creates the user row through UserDMDAOImpl
 * under this type.
 */
package com.welvador.a24mediaquiz.persist.dao;

public interface UserDMDAO extends ModelDMDAO {
}

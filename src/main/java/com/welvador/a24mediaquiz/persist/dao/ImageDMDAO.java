/*
 * An empty subtype whose operations all come from ModelDMDAO unchanged.
 */
package com.welvador.a24mediaquiz.persist.dao;

public interface ImageDMDAO extends ModelDMDAO {
}

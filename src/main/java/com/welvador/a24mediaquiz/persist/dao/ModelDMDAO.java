package com.welvador.a24mediaquiz.persist.dao;

import com.welvador.a24mediaquiz.persist.models.ModelDM;

import java.util.List;

/**
 * Both sort constants start with a space so they can be appended to a column name, e.g.
 * "displayOrder" + SORT_ASC gives "displayOrder ASC".
 */
public interface ModelDMDAO {
    //sorting params
    public static final String SORT_ASC = " ASC", SORT_DESC = " DESC";

    //create model
    public boolean create(ModelDM _modelDM);

    //read model with db id
    public boolean read(ModelDM _modelDM);

    //read all db entries
    public List<ModelDM> readAll();

    //read all with descriptors
    public List<ModelDM> readAll(String _sortField, String _sortDirection);

    //read with field
    public List<ModelDM> readField(String _field, Object _value);

    //read with field and descriptor
    public List<ModelDM> readField(String _field, Object _value, String _sortField, String _sortDirection);

    //this one allows to send complex conditions
    public List<ModelDM> readField(String[] _fields, Object[] _values);

    /**
     * Same as the two-argument form, with a sort field and direction.
     */
    public List<ModelDM> readField(String[] _fields, Object[] _values, String _sortField, String _sortDirection);

    /**
     * Reads rows whose _foreignKeyField equals _foreignId.
     */
    public List<ModelDM> readForeignKey(String _foreignKeyField, int _foreignId);

    public List<ModelDM> readForeignKey(String _foreignKeyField, int _foreignId, String _sortField, String _sortDirection);


    //delete obj info
    public boolean delete(int _id);

    //update model
    public boolean update(ModelDM _modelDM);
}

/*
 * Generic SQLite data access shared by the model DAOs: subclasses name a table, create blank
 * models and map their own columns, while this class builds selections and runs insert, select,
 * update and delete through SQLDBase. Writes go from the model through getModelContentValuesMap to
 * SQLDBase. Reads go from the cursor through readQueryResultsToModel, whose subclass overrides
 * call super so the ID, ServerID and CreatedDateTimeStamp columns are handled here once. Each read
 * path closes its cursor and reruns the whole query on StaleDataException.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.DatabaseManager;
import com.welvador.a24mediaquiz.persist.SQLDBase;
import com.welvador.a24mediaquiz.persist.dao.ModelDMDAO;
import com.welvador.a24mediaquiz.persist.models.ModelDM;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelDMDAOImpl implements ModelDMDAO {
	
	/**
	 * Fetched once per DAO object, when it is constructed.
	 */
	protected SQLDBase sqlDB=DatabaseManager.getInstance(true).getSQLDBase();

	@Override
	public boolean create(ModelDM model) {
		ContentValues __contentValues=getModelContentValuesMap(model);
		
		int __recId=sqlDB.runInsertQuery(getTableName(), __contentValues);
		// The row id returned by the insert is written back so later read, update and delete calls
		// on this model target that row; create returns true whatever the insert returned.
		model.id=__recId;
		
		return true;
	}

	@Override
	public boolean read(ModelDM model) {
		String __selection="ID = "+String.valueOf(model.id);
		
		Cursor __cursor=sqlDB.runSelectQuery(getTableName(), __selection, null);

		// An id with no row, such as a deleted one, leaves the model as it is.
		if (__cursor.isAfterLast()) {
			__cursor.close();
			return false;
		}

		try{
			readQueryResultsToModel(__cursor, model);
		}catch(StaleDataException e){
			__cursor.close();
			// A stale cursor is discarded and the lookup repeats with a fresh query, recursing
			// until a read completes.
			return read(model);
		}
		
		__cursor.close();

		return true;
	}

	@Override
	public boolean update(ModelDM model) {
		ContentValues __contentValues=getModelContentValuesMap(model);
		
		String __selection="ID = "+String.valueOf(model.id);
		// The result is always true; the number of rows changed is not inspected.
		sqlDB.runUpdateQuery(getTableName(), __contentValues, __selection);
		
		return true;
	}

	@Override
	public boolean delete(int id) {
		String __selection="ID = "+String.valueOf(id);
		sqlDB.runDeleteQuery(getTableName(), __selection);
		return true;
	}
	
	@Override
	public List<ModelDM> readAll() {
		return readAll("ID", " ASC");
	}
	
	@Override
	public List<ModelDM> readAll(String _sortField, String _sortDirection) {
		List<ModelDM> __modelDMList=new ArrayList<ModelDM>();
		
		// Field and direction are joined with no separator, which is why callers pass the
		// direction with a leading space: "ID" + " ASC" gives "ID ASC".
		String __orderBy=_sortField+_sortDirection;
		
		Cursor __cursor=sqlDB.runSelectQuery(getTableName(), null, __orderBy);
		
		try{

			if (!__cursor.isAfterLast()) {
				do {
					ModelDM __modelDM=getModelInstance();
					readQueryResultsToModel(__cursor, __modelDM);
					
					__modelDMList.add(__modelDM);
					
				} while (__cursor.moveToNext());
			}

		}catch(StaleDataException e){
			__cursor.close();
			__modelDMList=readAll(_sortField,_sortDirection);
			return __modelDMList;
		}
		
		__cursor.close();

		return __modelDMList;
	}
	
	@Override
	public List<ModelDM> readForeignKey(String fieldName, int fieldId) {
		return readField(fieldName, fieldId);
	}
	
	@Override
	public List<ModelDM> readForeignKey(String fieldName, int fieldId, String _sortField, String _sortDirection) {
		return readField(fieldName, fieldId, _sortField, _sortDirection);
	}
	
	@Override
	public List<ModelDM> readField(String fieldName, Object fieldValue) {
		return readField(fieldName,fieldValue,"ID", " ASC");
	}
	
	@Override
	public List<ModelDM> readField(String[] fieldNames, Object[] fieldValues) {
		return readField(fieldNames,fieldValues,"ID", " ASC");
	}
	
	@Override
	public List<ModelDM> readField(String fieldName, Object fieldValue, String _sortField, String _sortDirection) {
		return readField(new String[]{ fieldName },new Object[]{ fieldValue },_sortField,_sortDirection);
	}
	
	@Override
	public List<ModelDM> readField(String[] fieldNames, Object[] fieldValues, String _sortField, String _sortDirection) {
		List<ModelDM> __modelDMList=new ArrayList<ModelDM>();
		
		String __selection="";
		
		// fieldNames drives the loop, so fieldValues needs at least as many entries; pairs are
		// joined with AND, so {"quizId","question"} with {3,"it's"} gives quizId = 3 AND question
		// = 'it''s'.
		for(int i=0;i<fieldNames.length;i++){
			String fieldName=fieldNames[i];
			Object fieldValue=fieldValues[i];
			
			if(i>0){
				__selection+=" AND ";
			}
			
			if(fieldValue instanceof String){
				// single quotes are doubled so the value stays inside the SQL literal
				__selection+=fieldName+" = '"+String.valueOf(fieldValue).replace("'", "''")+"'";
			}else{
				__selection+=fieldName+" = "+String.valueOf(fieldValue);
			}
			
		}
		
		// With no field names the selection becomes null, so the query returns every row of the
		// table.
		if(__selection.length()==0){
			__selection=null;
		}
		
		String __orderBy=_sortField+_sortDirection;
		
		Cursor __cursor=sqlDB.runSelectQuery(getTableName(), __selection, __orderBy);
		
		try{

			if (!__cursor.isAfterLast()) {
				do {
					ModelDM __modelDM=getModelInstance();
					readQueryResultsToModel(__cursor, __modelDM);
					
					__modelDMList.add(__modelDM);
					
				} while (__cursor.moveToNext());
			}

		}catch(StaleDataException e){
			__cursor.close();
			__modelDMList=readField(fieldNames, fieldValues,_sortField,_sortDirection);
			return __modelDMList;
		}
		
		__cursor.close();

		return __modelDMList;
	}
	
	public abstract String getTableName();
	
	public abstract ModelDM getModelInstance();

	public ContentValues getModelContentValuesMap(ModelDM model) {
		// ID is left out, so inserts let the database assign it and updates never rewrite it.
		ContentValues __contentValues=new ContentValues();
		__contentValues.put("ServerID", model.serverId);
		__contentValues.put("CreatedDateTimeStamp", model.createdDateTimeStamp);
		
		return __contentValues;
	}

	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		model.id=cursor.getInt(cursor.getColumnIndex("ID"));
		model.serverId=cursor.getInt(cursor.getColumnIndex("ServerID"));
		model.createdDateTimeStamp=cursor.getInt(cursor.getColumnIndex("CreatedDateTimeStamp"));
		
	}
	
}

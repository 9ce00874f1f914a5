/*
 * Maps UserDM objects to rows of the "UserDM" table for ModelDMDAOImpl. It adds phone number,
 * nickname, score and lastChangeLogCheckDateTime to the base ID, ServerID and CreatedDateTimeStamp
 * columns, using matching column names on the write and read side.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.dao.UserDMDAO;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.UserDM;

public class UserDMDAOImpl extends ModelDMDAOImpl implements UserDMDAO {

	@Override
	public ContentValues getModelContentValuesMap(ModelDM model) {
		ContentValues __contentValues = super.getModelContentValuesMap(model);
		
		// Passing a model of another ModelDM subtype makes this cast throw ClassCastException.
		UserDM __userDM=(UserDM)model;
		__contentValues.put("phoneNumber", __userDM.phoneNumber);
		__contentValues.put("nickname", __userDM.nickname);
		__contentValues.put("score", __userDM.score);
		__contentValues.put("lastChangeLogCheckDateTime", __userDM.lastChangeLogCheckDateTime);

		return __contentValues;
	}

	@Override
	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		super.readQueryResultsToModel(cursor, model);
		
		UserDM __userDM=(UserDM)model;
		__userDM.phoneNumber=cursor.getString(cursor.getColumnIndex("phoneNumber"));
		__userDM.nickname=cursor.getString(cursor.getColumnIndex("nickname"));
		__userDM.score=cursor.getInt(cursor.getColumnIndex("score"));
		// lastChangeLogCheckDateTime, like CreatedDateTimeStamp in the base class, is read with
		// getInt.
		__userDM.lastChangeLogCheckDateTime=cursor.getInt(cursor.getColumnIndex("lastChangeLogCheckDateTime"));

	}
	
	@Override
	public String getTableName() {
		return "UserDM";
	}
	
	@Override
	public ModelDM getModelInstance() {
		return new UserDM();
	}

}

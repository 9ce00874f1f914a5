/*
 * Maps rows of the "CategoryDM" table to and from CategoryDM objects for the generic create, read,
 * update, delete and query methods of ModelDMDAOImpl. Both overrides call super first, so the base
 * class handles ID, ServerID and CreatedDateTimeStamp. The category columns are then added on the
 * same names in both directions.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.dao.CategoryDMDAO;
import com.welvador.a24mediaquiz.persist.models.CategoryDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;

public class CategoryDMDAOImpl extends ModelDMDAOImpl implements CategoryDMDAO {

	@Override
	public ContentValues getModelContentValuesMap(ModelDM model) {
		ContentValues __contentValues = super.getModelContentValuesMap(model);
		
		// Any other ModelDM subtype makes this cast throw ClassCastException, so only CategoryDM
		// objects may be passed in.
		CategoryDM __CategoryDM=(CategoryDM)model;
		__contentValues.put("parentId", __CategoryDM.parentId);
		__contentValues.put("categoryThumbnailImageUrl", __CategoryDM.categoryThumbnailImageUrl);
		__contentValues.put("categoryName", __CategoryDM.categoryName);
		__contentValues.put("categoryDescription", __CategoryDM.categoryDescription);
		__contentValues.put("displayOrder", __CategoryDM.displayOrder);

		return __contentValues;
	}

	@Override
	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		super.readQueryResultsToModel(cursor, model);
		
		CategoryDM __CategoryDM=(CategoryDM)model;
		__CategoryDM.parentId=cursor.getInt(cursor.getColumnIndex("parentId"));
		__CategoryDM.categoryThumbnailImageUrl=cursor.getString(cursor.getColumnIndex("categoryThumbnailImageUrl"));
		__CategoryDM.categoryName=cursor.getString(cursor.getColumnIndex("categoryName"));
		__CategoryDM.categoryDescription=cursor.getString(cursor.getColumnIndex("categoryDescription"));
		__CategoryDM.displayOrder=cursor.getInt(cursor.getColumnIndex("displayOrder"));

	}
	
	@Override
	public String getTableName() {
		return "CategoryDM";
	}
	
	@Override
	public ModelDM getModelInstance() {
		return new CategoryDM();
	}

}

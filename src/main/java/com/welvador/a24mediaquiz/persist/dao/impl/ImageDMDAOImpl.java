/*
 * Converts ImageDM objects to and from rows of the "ImageDM" table for the shared DAO logic in
 * ModelDMDAOImpl. It adds the image path, size and URL columns after the base class handles ID,
 * ServerID and CreatedDateTimeStamp.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.dao.ImageDMDAO;
import com.welvador.a24mediaquiz.persist.models.ImageDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;

public class ImageDMDAOImpl extends ModelDMDAOImpl implements ImageDMDAO {

	@Override
	public ContentValues getModelContentValuesMap(ModelDM model) {
		ContentValues __contentValues = super.getModelContentValuesMap(model);
		
		ImageDM __imageDM=(ImageDM)model;
		__contentValues.put("imagePath", __imageDM.imagePath);
		__contentValues.put("imageSize", __imageDM.imageSize);
		__contentValues.put("imageUrl", __imageDM.imageUrl);

		return __contentValues;
	}

	@Override
	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		super.readQueryResultsToModel(cursor, model);
		
		ImageDM __imageDM=(ImageDM)model;
		__imageDM.imagePath=cursor.getString(cursor.getColumnIndex("imagePath"));
		// imageSize is read back with getInt, so the stored size comes back as a 32-bit int.
		__imageDM.imageSize=cursor.getInt(cursor.getColumnIndex("imageSize"));
		__imageDM.imageUrl=cursor.getString(cursor.getColumnIndex("imageUrl"));

	}
	
	@Override
	public String getTableName() {
		return "ImageDM";
	}
	
	@Override
	public ModelDM getModelInstance() {
		return new ImageDM();
	}

}

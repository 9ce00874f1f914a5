/*
 * Maps QuizDM objects to rows of the "QuizDM" table for ModelDMDAOImpl's generic operations. It
 * adds the quiz's categoryId, description, length, time, score, display order and video URLs to
 * the base ID, ServerID and CreatedDateTimeStamp columns. The write and read overrides must list
 * the same column names. They need not agree on order, since ContentValues and getColumnIndex both
 * work by name.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.dao.QuizDMDAO;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizDM;

public class QuizDMDAOImpl extends ModelDMDAOImpl implements QuizDMDAO {

	@Override
	public ContentValues getModelContentValuesMap(ModelDM model) {
		ContentValues __contentValues = super.getModelContentValuesMap(model);
		
		// Any model that is not a QuizDM makes this cast throw ClassCastException.
		QuizDM __QuizDM=(QuizDM)model;
		__contentValues.put("categoryId", __QuizDM.categoryId);
		__contentValues.put("quizDescription", __QuizDM.quizDescription);
		__contentValues.put("quizLength", __QuizDM.quizLength);
		__contentValues.put("quizTime", __QuizDM.quizTime);
		__contentValues.put("quizScore", __QuizDM.quizScore);
		__contentValues.put("displayOrder", __QuizDM.displayOrder);
		__contentValues.put("videoImageUrl", __QuizDM.videoImageUrl);
		__contentValues.put("videoUrl", __QuizDM.videoUrl);

		return __contentValues;
	}

	@Override
	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		super.readQueryResultsToModel(cursor, model);
		
		QuizDM __QuizDM=(QuizDM)model;
		__QuizDM.categoryId=cursor.getInt(cursor.getColumnIndex("categoryId"));
		__QuizDM.quizDescription=cursor.getString(cursor.getColumnIndex("quizDescription"));
		__QuizDM.quizLength=cursor.getInt(cursor.getColumnIndex("quizLength"));
		// quizScore and quizTime are read in the reverse of their write order, which is harmless
		// because each lookup is by column name.
		__QuizDM.quizScore=cursor.getInt(cursor.getColumnIndex("quizScore"));
		__QuizDM.quizTime=cursor.getInt(cursor.getColumnIndex("quizTime"));
		__QuizDM.videoImageUrl=cursor.getString(cursor.getColumnIndex("videoImageUrl"));
		__QuizDM.videoUrl=cursor.getString(cursor.getColumnIndex("videoUrl"));
		__QuizDM.displayOrder=cursor.getInt(cursor.getColumnIndex("displayOrder"));

	}
	
	@Override
	public String getTableName() {
		return "QuizDM";
	}
	
	@Override
	public ModelDM getModelInstance() {
		return new QuizDM();
	}

}

/*
 * Maps QuizResultDM objects to rows of the "QuizResultDM" table for ModelDMDAOImpl. It stores the
 * result's quizId, attempts, completed, playDuration and score alongside the base ID, ServerID and
 * CreatedDateTimeStamp columns. Both overrides call super first and use the same column names, so
 * a model written by create or update reads back field for field.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.dao.QuizResultDMDAO;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizResultDM;

public class QuizResultDMDAOImpl extends ModelDMDAOImpl implements QuizResultDMDAO {

	@Override
	public ContentValues getModelContentValuesMap(ModelDM model) {
		ContentValues __contentValues = super.getModelContentValuesMap(model);
		
		QuizResultDM __quizResultDM=(QuizResultDM)model;
		__contentValues.put("quizId", __quizResultDM.quizId);
		__contentValues.put("attempts", __quizResultDM.attempts);
		__contentValues.put("completed", __quizResultDM.completed);
		__contentValues.put("playDuration", __quizResultDM.playDuration);
		__contentValues.put("score", __quizResultDM.score);

		return __contentValues;
	}

	@Override
	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		super.readQueryResultsToModel(cursor, model);
		
		QuizResultDM __quizResultDM=(QuizResultDM)model;
		__quizResultDM.quizId=cursor.getInt(cursor.getColumnIndex("quizId"));
		__quizResultDM.attempts=cursor.getInt(cursor.getColumnIndex("attempts"));
		// completed is read back with getInt, so the column holds a number rather than a boolean.
		__quizResultDM.completed=cursor.getInt(cursor.getColumnIndex("completed"));
		__quizResultDM.playDuration=cursor.getInt(cursor.getColumnIndex("playDuration"));
		__quizResultDM.score=cursor.getInt(cursor.getColumnIndex("score"));

	}
	
	@Override
	public String getTableName() {
		return "QuizResultDM";
	}
	
	@Override
	public ModelDM getModelInstance() {
		return new QuizResultDM();
	}

}

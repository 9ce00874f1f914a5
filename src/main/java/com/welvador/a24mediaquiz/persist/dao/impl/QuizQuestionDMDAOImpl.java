/*
 * Maps QuizQuestionDM objects to rows of the "QuizQuestionDM" table for ModelDMDAOImpl. It adds
 * the question's quizId, text, score, answer, choices and display order to the base ID, ServerID
 * and CreatedDateTimeStamp columns. The write override and the read override both call super first
 * and use the same column names, so the base columns come along in both directions.
 */
package com.welvador.a24mediaquiz.persist.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;

import com.welvador.a24mediaquiz.persist.dao.QuizQuestionDMDAO;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizQuestionDM;

public class QuizQuestionDMDAOImpl extends ModelDMDAOImpl implements QuizQuestionDMDAO {

	@Override
	public ContentValues getModelContentValuesMap(ModelDM model) {
		ContentValues __contentValues = super.getModelContentValuesMap(model);
		
		QuizQuestionDM __QuizQuestionDM=(QuizQuestionDM)model;
		__contentValues.put("quizId", __QuizQuestionDM.quizId);
		__contentValues.put("question", __QuizQuestionDM.question);
		__contentValues.put("score", __QuizQuestionDM.score);
		__contentValues.put("answer", __QuizQuestionDM.answer);
		// choices goes in and out as one string and answer as an int; this class applies no format
		// to either.
		__contentValues.put("choices", __QuizQuestionDM.choices);
		__contentValues.put("displayOrder", __QuizQuestionDM.displayOrder);

		return __contentValues;
	}

	@Override
	public void readQueryResultsToModel(Cursor cursor, ModelDM model) throws StaleDataException {
		super.readQueryResultsToModel(cursor, model);
		
		QuizQuestionDM __QuizQuestionDM=(QuizQuestionDM)model;
		__QuizQuestionDM.quizId=cursor.getInt(cursor.getColumnIndex("quizId"));
		__QuizQuestionDM.question=cursor.getString(cursor.getColumnIndex("question"));
		__QuizQuestionDM.score=cursor.getInt(cursor.getColumnIndex("score"));
		__QuizQuestionDM.answer=cursor.getInt(cursor.getColumnIndex("answer"));
		__QuizQuestionDM.choices=cursor.getString(cursor.getColumnIndex("choices"));
		__QuizQuestionDM.displayOrder=cursor.getInt(cursor.getColumnIndex("displayOrder"));

	}
	
	@Override
	public String getTableName() {
		return "QuizQuestionDM";
	}
	
	@Override
	public ModelDM getModelInstance() {
		return new QuizQuestionDM();
	}

}

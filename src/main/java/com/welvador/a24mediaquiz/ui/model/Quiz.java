/*
 * Holds one quiz: its settings, video links and the ordered list of Question objects, plus a count
 * of answered questions. Callers add questions with addQuestion or addQuestions and call
 * incrementAnsweredCount once per answer; isCompleted then reports whether that count has reached
 * quizLength. The copy constructor deep-copies the questions, while the QuizDM constructor leaves
 * the list empty.
 */
package com.welvador.a24mediaquiz.ui.model;

import android.graphics.Bitmap;

import com.welvador.a24mediaquiz.persist.models.QuizDM;

import java.util.ArrayList;
import java.util.List;

public class Quiz extends Model
{
	public int categoryId           = 0;
	public String quizDescription   = "";
	public int quizLength           = 0;  // length in questions
	public int quizTime             = 0;
	public int quizScore            = 0;
	public int displayOrder         = 0;
	public String videoImageUrl     = "";
	public String videoUrl          = "";
	public Bitmap videoBitmap;
	
	/**
	 * Final, so the list is filled in place and never replaced.
	 */
	public final List<Question> questions = new ArrayList<Question>();
	
	
	public void addQuestion(Question question)
	{
		questions.add(question);
	}
	
	
	public void addQuestions(List<Question> questions)
	{
		this.questions.addAll(questions);
	}
	
	
	private int answeredCount = 0;
	
	
	public void incrementAnsweredCount()
	{
		answeredCount++;
	}
	
	
	/**
	 * Exact equality: with quizLength 6 this is true only after the sixth increment, and false
	 * again after a seventh.
	 */
	public boolean isCompleted()
	{
		return answeredCount == quizLength;
	}
	
	
	public Quiz(int id, int serverId, int categoryId, String quizDescription, int quizLength, int quizTime, int quizScore, int displayOrder, String videoImageUrl, String videoUrl)
	{
		this.id = id;
		this.serverId = serverId;
		this.categoryId = categoryId;
		this.quizDescription = quizDescription;
		this.quizLength = quizLength;
		this.quizTime = quizTime;
		this.quizScore = quizScore;
		this.displayOrder = displayOrder;
		this.videoImageUrl = videoImageUrl;
		this.videoUrl = videoUrl;
	}
	
	
	/**
	 * The answered count and videoBitmap are not copied, so the copy starts at zero answers with
	 * no bitmap.
	 */
	public Quiz(Quiz quiz)
	{
		this.id = quiz.id;
		this.serverId = quiz.serverId;
		this.categoryId = quiz.categoryId;
		this.quizDescription = quiz.quizDescription;
		this.quizLength = quiz.quizLength;
		this.quizTime = quiz.quizTime;
		this.quizScore = quiz.quizScore;
		this.displayOrder = quiz.displayOrder;
		this.videoImageUrl = quiz.videoImageUrl;
		this.videoUrl = quiz.videoUrl;
		
		for(Question q : quiz.questions)
			this.addQuestion(new Question(q));
	}


	public Quiz(QuizDM quizDM)
	{
		this.id = quizDM.id;
		this.serverId = quizDM.serverId;
		this.categoryId = quizDM.categoryId;
		this.quizDescription = quizDM.quizDescription;
		this.quizLength = quizDM.quizLength;
		this.quizTime = quizDM.quizTime;
		this.quizScore = quizDM.quizScore;
		this.displayOrder = quizDM.displayOrder;
		this.videoImageUrl = quizDM.videoImageUrl;
		this.videoUrl = quizDM.videoUrl;
	}
	
	
	public Quiz()
	{
	}
}

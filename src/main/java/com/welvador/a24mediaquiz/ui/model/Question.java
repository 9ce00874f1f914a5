/*
 * Holds one quiz question with its choices, the correct answer and the user's pick, both counted
 * from 1. It can be built directly, copied from another Question, or read from a QuizQuestionDM
 * whose choices arrive as one string split on the "__,__" separator.
 */
package com.welvador.a24mediaquiz.ui.model;

import com.welvador.a24mediaquiz.persist.models.QuizQuestionDM;

public class Question extends Model
{
	public int      quizId       = 0;
	public String   question     = "";
	public int      score        = 0;
	public int      answer       = 0;  // 1st, 2nd, 3rd, 4th, 5th choice etc... NOT index in choices[]!
	public int      displayOrder = 0;
	public String[] choices;


	private int userResponse = 0; // 1st, 2nd, 3rd, 4th, 5th choice etc... NOT index in choices[]!


	public void setUserResponse(int userResponse)
	{
		this.userResponse = userResponse;
	}


	public int getUserResponse()
	{
		return userResponse;
	}


	/**
	 * Zero means unanswered, since valid responses start at 1.
	 */
	public boolean hasUserResponse()
	{
		return userResponse != 0;
	}


	public Question(int id, int serverId, int quizId, String question, int score, int answer, int displayOrder, String[] choices)
	{
		this.id = id;
		this.serverId = serverId;
		this.quizId = quizId;
		this.question = question;
		this.score = score;
		this.answer = answer;
		this.displayOrder = displayOrder;
		this.choices = choices;
	}
	
	
	/**
	 * Copies the choices array but not userResponse, so the copy starts unanswered; the source
	 * must have non-null choices.
	 */
	public Question(Question question)
	{
		this.id = question.id;
		this.serverId = question.serverId;
		this.quizId = question.quizId;
		this.question = question.question;
		this.score = question.score;
		this.answer = question.answer;
		this.displayOrder = question.displayOrder;
		this.choices = question.choices.clone();
	}
	
	
	public Question(QuizQuestionDM quizQuestionDM)
	{
		this.id = quizQuestionDM.id;
		this.serverId = quizQuestionDM.serverId;
		this.quizId = quizQuestionDM.quizId;
		this.question = quizQuestionDM.question;
		this.score = quizQuestionDM.score;
		this.answer = quizQuestionDM.answer;
		this.displayOrder = quizQuestionDM.displayOrder;
		// For example, "A__,__B__,__C" gives three choices.
		this.choices = quizQuestionDM.choices.split("__,__");
	}
	
	
	public Question()
	{
	}
}

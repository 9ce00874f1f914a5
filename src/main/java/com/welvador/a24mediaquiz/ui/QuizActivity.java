/*
 * Shows details of the quiz held by the Application singleton: its title, description, time limit,
 * points and number of questions. The attempt and completed counts are read from the stored quiz
 * result each time the window gains focus, so they are refreshed when the user returns from a
 * game. The start handler launches GameActivity only when the quiz has at least one question.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizResultDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizResultDM;
import com.welvador.a24mediaquiz.sound.Effects;
import com.welvador.a24mediaquiz.ui.model.Quiz;

import java.util.List;

public class QuizActivity extends Activity {

	private Button 			startButton;
	private TextView 		durationTV, attemptsTV, completedTV, pointsTV, 
							quizDescTV, quizLengthTV, titleView;
	
	/**
	 * Read from the Application singleton in onCreate and used later by the focus and button
	 * handlers.
	 */
	private Quiz quiz;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		
		titleView = (TextView) findViewById(R.id.titleView);
		durationTV = (TextView) findViewById(R.id.durationTV);
		attemptsTV = (TextView) findViewById(R.id.attemptsTV);
		completedTV = (TextView) findViewById(R.id.completedTV);
		pointsTV = (TextView) findViewById(R.id.pointsTV);
		quizDescTV = (TextView) findViewById(R.id.quizDescriptionView);
		quizLengthTV = (TextView) findViewById(R.id.quizLengthTV);
		startButton = (Button) findViewById(R.id.startButton);
		
		/*
		 *  Set custom typefaces
		 */
		
        Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
        Typeface descFont = Typeface.createFromAsset(getAssets(), "Typo_Comica_demo.otf");
        
        titleView.setTypeface(tf);
        startButton.setTypeface(tf);
        quizDescTV.setTypeface(descFont);
        
        /*
         *  Fill fields
         */
        
        quiz = Application.getInstance().getQuiz();
        
        titleView.setText("Quiz #" + quiz.displayOrder);
        quizDescTV.setText(quiz.quizDescription);
        // The time is shown with a seconds suffix, e.g. a quizTime of 30 shows "30s".
        durationTV.setText(String.valueOf(quiz.quizTime) + "s");
        pointsTV.setText(String.valueOf(quiz.quizScore));
        quizLengthTV.setText(String.valueOf(quiz.quizLength));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on each focus gain, such as returning from GameActivity, so the counts always
		// reflect the latest stored result.
		if (hasFocus) {
			
			// Both counts stay at zero when the quiz has no stored result yet.
			int attempts = 0, completed = 0;
			// Results are looked up by the quiz's server id, and only the first match is used.
			List<ModelDM> quizResultList = new QuizResultDMDAOImpl().readField("quizId", quiz.serverId);
			if (!quizResultList.isEmpty()) {
				
				QuizResultDM quizResultDM = (QuizResultDM) quizResultList.get(0);
				attempts = quizResultDM.attempts;
				completed = quizResultDM.completed;
			}
			
			attemptsTV.setText(String.valueOf(attempts));
			completedTV.setText(String.valueOf(completed));
		}
	}
	
	/**
	 * Starts the game only when quizLength is above zero. Otherwise it shows an "Empty quiz!"
	 * toast and stays on this screen.
	 */
	public void handleButton(View v) {
		
		if (quiz.quizLength > 0) {
			Effects.getInstance().playFx("button.mp3");
			Intent intent = new Intent(this, GameActivity.class);
			startActivity(intent);
		} else Toast.makeText(this, "Empty quiz!", Toast.LENGTH_SHORT).show();
	}
}

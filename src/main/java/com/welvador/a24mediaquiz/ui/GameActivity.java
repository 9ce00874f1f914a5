/*
 * Runs one timed quiz round. onCreate copies the quiz held by Application and records an attempt
 * in the local result store. onStart loads the questions from the local database, or from the
 * server if there are none, then startGame shows the first question and starts the clock. A
 * TimingTask on a Timer thread polls every 20 ms, posts the time left to the UI thread, and ends
 * the game when time runs out or when a choice click finds quiz.isCompleted(). pauseGame and
 * resumeGame shift startTime so paused time is not counted. showResults saves the score and best
 * results, then opens ResultsActivity after three seconds.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.network.requests.NReadFK;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.persist.DatabaseManager;
import com.welvador.a24mediaquiz.persist.dao.QuizQuestionDMDAO;
import com.welvador.a24mediaquiz.persist.dao.QuizResultDMDAO;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizQuestionDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizResultDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.UserDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizQuestionDM;
import com.welvador.a24mediaquiz.persist.models.QuizResultDM;
import com.welvador.a24mediaquiz.persist.models.UserDM;
import com.welvador.a24mediaquiz.server.persist.PersistConstants;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.sound.Effects;
import com.welvador.a24mediaquiz.ui.model.Question;
import com.welvador.a24mediaquiz.ui.model.Quiz;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {
	/**
	 * Clock origin in ms. Each resume moves it forward by the paused span, so now minus startTime
	 * counts only time played.
	 */
	private long startTime;
	private long pauseTime;
	/**
	 * Whole seconds played, written by the timer thread and capped at quiz.quizTime. It is stored
	 * as the best time when lower and passed on to the results screen.
	 */
	private int playDuration;
	Quiz quiz;
	/**
	 * Stays -1 until startGame's nextQuestion moves it to index 0.
	 */
	private int currentQuestion = -1;
	private int quizScore = 0;
	private Timer timer;
	/**
	 * Ends TimingTask's loop. pauseGame sets it, and so does the loop itself once gameDone is set.
	 */
	private boolean interrupted;
	private boolean gamePaused = false;
	private boolean gameStarted = false;
	/**
	 * Set on the UI thread by the last answer or on the timer thread when time runs out, and read
	 * by the timer loop.
	 */
	private boolean gameDone = false;
	private boolean lostGame = false;
	/**
	 * Keeps a second fetch from starting while one is still running.
	 */
	private boolean fetchingQuizQuestions = false;
	private TextView timeTV;
	private TextView scoreTV;
	private TextView gameOverTV;
	private TextView questionTV;
	private ImageView magnifyingGlassIV;
	private Button prevButton;
	private Button nextButton;
	private Button pauseButton;
	private ProgressBar progressBar;
	private View gameView;
	private View questionView;
	private LinearLayout questionChoicesView;
	private Animation questionAnim;
	private Animation choiceAnim;
	QuizResultDMDAO quizResultDMDAO;
	QuizResultDM quizResultDM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		questionAnim = AnimationUtils.loadAnimation(this, R.anim.question_anim);
		choiceAnim = AnimationUtils.loadAnimation(this, R.anim.choice_anim);

		TextView timeLabel = (TextView) findViewById(R.id.timeLabel);
		TextView scoreLabel = (TextView) findViewById(R.id.scoreLabel);
		timeTV = (TextView) findViewById(R.id.timeTV);
		scoreTV = (TextView) findViewById(R.id.scoreTV);
		gameOverTV = (TextView) findViewById(R.id.gameOverTV);
		questionTV = (TextView) findViewById(R.id.questionTV);
		magnifyingGlassIV = (ImageView) findViewById(R.id.magnifyingGlassIV);
		pauseButton = (Button) findViewById(R.id.pauseButton);
		prevButton = (Button) findViewById(R.id.prevButton);
		nextButton = (Button) findViewById(R.id.nextButton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		gameView = findViewById(R.id.gameView);
		questionView = findViewById(R.id.questionView);
		questionChoicesView = (LinearLayout) findViewById(R.id.questionChoicesView);

		// Works on a new Quiz built from Application's current quiz, and its question list is
		// filled in onStart.
		quiz = new Quiz(Application.getInstance().getQuiz());
		// Before play starts, the clock shows the full quiz time.
		timeTV.setText(getTimeElapsed(quiz.quizTime));
		scoreTV.setText("+0");
		Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
		timeLabel.setTypeface(tf);
		scoreLabel.setTypeface(tf);
		timeTV.setTypeface(tf);
		scoreTV.setTypeface(tf);
		gameOverTV.setTypeface(tf);
		pauseButton.setTypeface(tf);
		prevButton.setTypeface(tf);
		nextButton.setTypeface(tf);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Each opening of the game counts as one attempt. With no stored result for quiz.serverId,
		// a row with attempts 1 is created. Otherwise the first matching row is incremented, for
		// example from 3 to 4, and saved.
		quizResultDMDAO = new QuizResultDMDAOImpl();
		List<ModelDM> quizResultList = quizResultDMDAO.readField("quizId",
				quiz.serverId);

		if (quizResultList.isEmpty()) {
			quizResultDM = new QuizResultDM();
			quizResultDM.attempts = 1;
			quizResultDM.quizId = quiz.serverId;
			quizResultDMDAO.create(quizResultDM);
		} else {
			quizResultDM = (QuizResultDM) quizResultList.get(0);
			quizResultDM.attempts++;
			quizResultDMDAO.update(quizResultDM);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Local question rows are read by quiz.id, in ascending displayOrder. If none exist, the
		// server fetch starts the game later from onPostExecute. When onStart runs again after a
		// stop, the list is already filled and startGame's gameStarted guard keeps the game from
		// restarting.
		if (quiz.questions.isEmpty()) {

			QuizQuestionDMDAO questionDMDAO = new QuizQuestionDMDAOImpl();
			List<ModelDM> records = questionDMDAO.readField("quizId",
					quiz.id,
					"displayOrder",
					" ASC");

			if (!records.isEmpty()) {
				for (ModelDM record : records) {
					quiz.questions.add(new Question((QuizQuestionDM) record));
				}
				startGame();
			} else {
				fetchQuizQuestions();
			}
		} else {
			startGame();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Only a game in progress and not already paused is paused, so leaving the results screen
		// does not mark the game paused, and the pause dialog keeps the time it was opened at.
		if (gameStarted && !gameDone && !gamePaused) {
			pauseGame();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Back is ignored, so the game is left only through the pause dialog's quit button or the
	 * results screen.
	 */
	@Override public void onBackPressed(){}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Regaining focus while paused, for example after onStop paused the game, brings the pause
		// dialog back.
		if (hasFocus && gamePaused) {
			showGamePausedDialog();
		}

		if (hasFocus) {
			Effects.getInstance().playPlayList(Effects.SOUND_GAMEPLAY);
		} else {
			Effects.getInstance().stopPlayList();
		}
	}

	private void startGame() {
		// Runs only once per activity. The first question is shown before the clock starts.
		if (!gameStarted) {
			gameView.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			gameStarted = true;
			nextQuestion();
			resumeGame();
		}
	}

	private void resumeGame() {
		// The 200 ms offset matches the delay before the task first runs. On the first start,
		// pauseTime and startTime are both 0, so startTime is now + 200. After a pause: started
		// 10,000, paused 40,000 (30 s played), resumed at 100,000 gives 100,200 - 30,000 = 70,200,
		// so elapsed time picks up at 30 s.
		startTime = System.currentTimeMillis() + 200 - (pauseTime - startTime);
		gamePaused = false;
		interrupted = false;
		timer = new Timer();
		timer.schedule(new TimingTask(), 200);
	}

	/**
	 * Needs a running timer, so it is only reached after startGame, which onStop checks through
	 * gameStarted.
	 */
	private void pauseGame() {
		pauseTime = System.currentTimeMillis();
		interrupted = true;
		gamePaused = true;
		// The running task ends its loop; resumeGame makes a new Timer.
		timer.cancel();
	}

	private void prevQuestion() {
		if (currentQuestion > 0) {
			currentQuestion--;
			showQuestion();
		}
	}

	private void nextQuestion() {
		// currentQuestion stays within 0 to quiz.quizLength - 1.
		if (currentQuestion < quiz.quizLength - 1) {
			currentQuestion++;
			showQuestion();
		}
	}

	/**
	 * Rebuilds the choice buttons on each move. An answered question shows the correct or wrong
	 * icon and coloured text, with no click handlers. An unanswered question gets a click handler
	 * on each button.
	 */
	private void showQuestion() {
		final Question currentQuizQuestion = quiz.questions.get(currentQuestion);
		questionTV.setText(currentQuizQuestion.question);
		questionChoicesView.removeAllViews();

		if (currentQuizQuestion.hasUserResponse()) {
			int userResponse = currentQuizQuestion.getUserResponse();
			int answer = currentQuizQuestion.answer;
			magnifyingGlassIV
			.setImageResource(userResponse == answer ? R.drawable.correct
					: R.drawable.wrong);
		} else {
			magnifyingGlassIV.setImageResource(R.drawable.question);
		}

		String[] questionChoices = currentQuizQuestion.choices;

		for (int i = 0; i < questionChoices.length; i++) {
			final String choice = questionChoices[i];

			// Blank choices are skipped, but i still counts them, so tags keep each choice's
			// 1-based position. Choices {"A", " ", "C"} give buttons tagged 1 and 3.
			if (choice.trim().length() != 0) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final Button button = (Button) inflater.inflate(
						R.layout.quiz_choice, null, false);
				// The tag is 1-based, like answer and the user response, which is why i is
				// compared to answer - 1 below.
				button.setTag(i + 1);
				button.setText(choice);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Only choices after the first get a top margin, which spaces the buttons.
				lp.setMargins(
						0,
						i > 0 ? (int) getResources().getDimension(
								R.dimen.quiz_padding) : 0, 0, 0);
				button.setLayoutParams(lp);

				if (currentQuizQuestion.hasUserResponse()) {
					if (i == currentQuizQuestion.answer - 1) {
						button.setTextColor(Color.GREEN);
					} else if (i == currentQuizQuestion.getUserResponse() - 1) {
						button.setTextColor(Color.RED);
					}
				} else {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checked again so a second tap on the same question cannot score
							// twice.
							if (!currentQuizQuestion.hasUserResponse()) {
								int userResponse = (Integer) button.getTag();
								currentQuizQuestion.setUserResponse(userResponse);

								if (userResponse == currentQuizQuestion.answer) {
									Effects.getInstance().playFx("correct.mp3");
									magnifyingGlassIV
									.setImageResource(R.drawable.correct);
									button.setTextColor(Color.GREEN);
									quizScore += currentQuizQuestion.score;
									scoreTV.setText("+" + quizScore);
								} else {
									Effects.getInstance().playFx("wrong.mp3");
									magnifyingGlassIV
									.setImageResource(R.drawable.wrong);
									button.setTextColor(Color.RED);

									// On a wrong answer, scans the buttons for the one tagged with
									// the answer and shows it in green.
									for (int j = 0; j < questionChoicesView
											.getChildCount(); j++) {
										Button b = (Button) questionChoicesView
												.getChildAt(j);

										if ((Integer) b.getTag() == currentQuizQuestion.answer) {
											b.setTextColor(Color.GREEN);
										}
									}
								}

								// Only the tap that completes the quiz sets gameDone. The timer
								// loop then stops on its next pass and shows the results.
								quiz.incrementAnsweredCount();

								if (quiz.isCompleted()) {
									gameDone = true;
								}
							}
						}
					});
				}

				questionChoicesView.addView(button);
			}
		}

		// The animations replay on every question change.
		questionView.startAnimation(questionAnim);
		questionChoicesView.startAnimation(choiceAnim);
	}

	/**
	 * Routes a click by view id. Pausing stops the clock before the dialog opens.
	 */
	public void handleButton(View v) {
		if (v.getId() == R.id.pauseButton) {
			Effects.getInstance().playFx("button.mp3");
			pauseGame();
			showGamePausedDialog();
		} else if (v.getId() == R.id.nextButton) {
			Effects.getInstance().playFx("button.mp3");
			nextQuestion();
		} else if (v.getId() == R.id.prevButton) {
			Effects.getInstance().playFx("button.mp3");
			prevQuestion();
		}
	}

	/**
	 * Builds a new dialog on each call. Resume restarts the clock. Quit finishes the activity
	 * without calling showResults, so the attempt counted in onCreate stays but no score or time
	 * is saved.
	 */
	public void showGamePausedDialog() {
		final Dialog d = getDialogInstance();
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.game_paused_dialog, null);
		Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
		Button resumeBt = (Button) contentView.findViewById(R.id.resumeButton);
		Button quitBt = (Button) contentView.findViewById(R.id.quitButton);
		resumeBt.setTypeface(tf);
		quitBt.setTypeface(tf);

		resumeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Effects.getInstance().playFx("button.mp3");
				d.dismiss();
				resumeGame();
			}
		});

		quitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Effects.getInstance().playFx("button.mp3");
				finish();
				d.dismiss();
			}
		});

		d.setContentView(contentView);
		d.show();
	}

	public void setTimeLeft(String timeLeft) {
		timeTV.setText(timeLeft);
	}

	/**
	 * The dialog is 80% of the screen width, so 1080 px gives 864. Back is ignored, so only its
	 * buttons close it.
	 */
	private Dialog getDialogInstance() {
		Dialog dialog = new Dialog(this, R.style.transparent_dialog){
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
   
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
   
				int w = (int) (metrics.widthPixels * 0.8);
				int h = LayoutParams.WRAP_CONTENT;
   
				getWindow().setLayout(w, h);
			}
   
			@Override
			public void onBackPressed() {
		        //disable the back button here     
		    }
			
			
		};
		return dialog;
	}

	private void fetchQuizQuestions() {
		if (!fetchingQuizQuestions) {
			new FetchQuizQuestionsTask().execute();
		}
	}

	private class FetchQuizQuestionsTask extends
	AsyncTask<Void, Void, List<ServerDM>> {

		@Override
		protected void onPreExecute() {
			fetchingQuizQuestions = true;
		}

		@Override
		protected List<ServerDM> doInBackground(Void... params) {
			List<String> fkFieldNames = new ArrayList<>();
			List<Object> fkFieldValues = new ArrayList<>();
			fkFieldNames.add("quizId");
			fkFieldValues.add(quiz.serverId);
			// Asks the server for question records whose quizId is quiz.serverId, ordered by
			// displayOrder and passing quiz.quizLength. A null reply from handleRequest becomes a
			// null result.
			NRequest nReq = new NReadFK(fkFieldNames, fkFieldValues,
					"displayOrder", 0, 0, quiz.quizLength, PersistConstants.QUIZQUESTIONDM_TYPE);
			NRequest.HandleRequestRet handleRequestRet = nReq.handleRequest();
			return handleRequestRet != null ? handleRequestRet.readRecords
					: null;
		}

		@Override
		protected void onPostExecute(List<ServerDM> result) {
			fetchingQuizQuestions = false;

			// Each record is saved locally under the local quiz.id, which is the key onStart's
			// database read uses next time. On failure, a toast is shown, the game does not start
			// and the progress bar stays.
			if (result != null) {
				for (ServerDM serverDM : result) {
					QuizQuestionDM quizQuestionDM = new QuizQuestionDM(
							(com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM) serverDM);
					quizQuestionDM.quizId = quiz.id;
					new QuizQuestionDMDAOImpl().create(quizQuestionDM);
					quiz.questions.add(new Question(quizQuestionDM));
				}

				startGame();
			} else {
				Toast.makeText(GameActivity.this,
						"Error fetching quiz! Please check your internet connection.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs its whole loop inside one Timer run. A pause ends the loop, and resumeGame schedules a
	 * fresh task.
	 */
	private class TimingTask extends TimerTask {

		@Override
		public void run() {
			while (!interrupted) {
				// Once gameDone is seen, this pass skips the update and the loop exits into
				// showResults.
				if (gameDone) {
					interrupted = true;
				}

				try {
					Thread.sleep(20);
				} catch (InterruptedException ex) {
					System.out.println(ex.getMessage());
				}

				if (!gameDone && gameStarted) {
					final long now = System.currentTimeMillis();
					Calendar c1 = Calendar.getInstance();
					c1.setTime(new Date(startTime));
					Calendar c2 = Calendar.getInstance();
					c2.setTime(new Date(now));
					// Example: startTime 70,200 and now 95,900 give 25,700 ms, which integer
					// division turns into 25 s.
					playDuration = (int) (c2.getTime().getTime() - c1
							.getTime().getTime()) / 1000;

					// The game is lost when elapsed whole seconds reach quiz.quizTime, also when a
					// late pass skips past it; the time played is then the whole quiz time.
					if (playDuration >= quiz.quizTime) {
						playDuration = quiz.quizTime;
						lostGame = true;
						gameDone = true;
					}

					// With quizTime 60 and 25 s played, delta is 35 and the clock shows "00:35".
					long delta = quiz.quizTime - playDuration;
					final String timeLeft = delta == 0 ? "00:00"
							: getTimeElapsed(delta);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									timeTV.setText(timeLeft);
								}
							});
				}
			}

			// If the loop ended through a pause, gameDone is false and no results are shown.
			if (gameDone) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showResults(lostGame);
					}
				});
			}
		}
	}

	/**
	 * Adds this game's score to the user's total. completed counts only wins. The best time keeps
	 * the smallest nonzero value, and a lost game, which records the full quiz time, can set it
	 * too. The best score keeps the highest, for example stored 40 and new 55 gives 55.
	 */
	private void showResults(final boolean lostGame) {
		Effects.getInstance().stopPlayList();

		if (lostGame) {
			Effects.getInstance().playFx("gamelose.mp3");
		} else {
			Effects.getInstance().playFx("gamewin.mp3");
		}

		pauseButton.setVisibility(View.INVISIBLE);
		gameOverTV.setVisibility(View.VISIBLE);
		final UserDM userDM = DatabaseManager.getInstance(true).getUserDM();
		final int score = quizScore;
		userDM.score += score;
		new UserDMDAOImpl().update(userDM);

		if (!lostGame) {
			quizResultDM.completed++;
		}

		if (quizResultDM.playDuration == 0
				|| quizResultDM.playDuration > playDuration) {
			quizResultDM.playDuration = playDuration;
		}

		if (quizResultDM.score == 0 || quizResultDM.score < score) {
			quizResultDM.score = score;
		}

		quizResultDMDAO.update(quizResultDM);
		// The game's timer thread ends with its last task.
		this.timer.cancel();

		final int quizScore = score;
		// After 3 s, a one-shot timer opens ResultsActivity with this game's and the best results,
		// finishes this screen and cancels itself so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Intent intent = new Intent(GameActivity.this,
						ResultsActivity.class);
				intent.putExtra("COMPLETION_TIME", playDuration);
				intent.putExtra("BEST_TIME", quizResultDM.playDuration);
				intent.putExtra("BEST_SCORE", quizResultDM.score);
				intent.putExtra("SCORE", quizScore);
				intent.putExtra("COMPLETED_GAME", !lostGame);
				startActivity(intent);
				finish();
				timer.cancel();
			}
		}, 3000);
	}

	/**
	 * Turns seconds into zero-padded mm:ss. 125 gives "02:05", and 6000 gives "100:00" because
	 * minutes are not capped.
	 */
	public static String getTimeElapsed(long deltaSeconds) {
		long minElapsed = deltaSeconds / 60;
		long secElapsed = deltaSeconds - (minElapsed * 60);
		String elapsedTime = (minElapsed < 10 ? "0" + minElapsed : ""
				+ minElapsed)
				+ ":"
				+ (secElapsed < 10 ? "0" + secElapsed : "" + secElapsed);
		return elapsedTime;
	}
}

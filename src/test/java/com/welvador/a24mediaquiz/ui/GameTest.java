/*
 * Plays Movies' quizzes against the test server, from the quiz details screen through the game to
 * the results screen. openQuiz walks through the menu, Movies and a quiz row. start taps Start and
 * returns the intent it started, and play opens that game and waits for its view to show, meaning
 * the questions have loaded. Since nothing starts activities on its own, each test builds the next
 * screen from the intent the previous one started. The tests check scoring and answer colors, the
 * saved result, the clock running out, pause and resume, a failed question fetch, and the video
 * unlock on the results screen.
 */
package com.welvador.a24mediaquiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.a24mediaquiz.AppTestCase;
import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.persist.DatabaseManager;
import com.welvador.a24mediaquiz.persist.dao.impl.ImageDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizQuestionDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizResultDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.QuizResultDM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTestCase {

    /** The quiz screen of the n-th quiz (from 0) in Movies, as the app opens it. */
    private ActivityController<QuizActivity> openQuiz(int position) throws Exception {
        startServer();
        Intent quiz = CategoryActivityTest.tapRow(CategoryActivityTest.open(
                CategoryActivityTest.tapRow(CategoryActivityTest.openFromMenu(), 0)), position);
        // Focus matters: the quiz screen refreshes its counts when its window gains focus, which
        // the scoring test relies on by giving focus again.
        return Robolectric.buildActivity(QuizActivity.class, quiz).setup().windowFocusChanged(true);
    }

    public static Intent start(QuizActivity quiz) {
        quiz.findViewById(R.id.startButton).performClick();
        // Null when the quiz refuses to start, as it does for a quiz without questions.
        return shadowOf(quiz).getNextStartedActivity();
    }

    public static ActivityController<GameActivity> play(Intent intent) {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // gameView becomes visible once the questions are ready, and fetching them happens in the
        // background.
        waitFor(() -> game.get().findViewById(R.id.gameView).getVisibility() == View.VISIBLE);
        return game.windowFocusChanged(true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Button choice(GameActivity game, String text) {
        ViewGroup choices = (ViewGroup) game.findViewById(R.id.questionChoicesView);
        for (int i = 0; i < choices.getChildCount(); i++) {
            Button button = (Button) choices.getChildAt(i);
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("no choice " + text);
    }

    private static Intent results(GameActivity game) {
        // The game starts the results screen when it ends. The 15 seconds leave room for a game
        // that ends through its timer.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 15000);
        return shadowOf(game).getNextStartedActivity();
    }

    /** The quiz's saved result, kept under its server id. */
    private static QuizResultDM savedResult() {
        return (QuizResultDM) new QuizResultDMDAOImpl().readField("quizId",
                Application.getInstance().getQuiz().serverId).get(0);
    }

    /** Answers the questions in turn with the given choices, moving on with Next. */
    private static void answer(GameActivity game, String... choices) {
        for (String text : choices) {
            choice(game, text).performClick();
            game.findViewById(R.id.nextButton).performClick();
        }
    }

    private static View button(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void quizDetailsShowTheQuizAndStartOpensTheGame() throws Exception {
        QuizActivity quiz = openQuiz(0).get();

        assertEquals("Quiz #1", text(quiz, R.id.titleView));
        assertEquals("Classic films", text(quiz, R.id.quizDescriptionView));
        // Quiz #1 lasts 60 seconds and is worth 60 points over 3 questions, with none played yet.
        assertEquals("60s", text(quiz, R.id.durationTV));
        assertEquals("60", text(quiz, R.id.pointsTV));
        assertEquals("3", text(quiz, R.id.quizLengthTV));
        assertEquals("0", text(quiz, R.id.attemptsTV));
        assertEquals("0", text(quiz, R.id.completedTV));
        assertEquals(GameActivity.class.getName(), start(quiz).getComponent().getClassName());
    }

    @Test
    public void aQuizWithoutQuestionsShowsEmptyQuiz() throws Exception {
        QuizActivity quiz = openQuiz(1).get();

        // Quiz #2 has no questions, so Start opens nothing and only shows a toast.
        assertEquals(null, start(quiz));
        assertEquals("Empty quiz!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGameScoresAnswersWinsAndSavesItsResults() throws Exception {
        ActivityController<QuizActivity> quiz = openQuiz(0);
        GameActivity game = play(start(quiz.get())).get();
        int quizId = Application.getInstance().getQuiz().id;
        // Starting the game stored the quiz's three questions locally under the quiz's local id.
        assertEquals(3, new QuizQuestionDMDAOImpl().readField("quizId", quizId).size());

        assertEquals("Who directed Jaws?", text(game, R.id.questionTV));
        choice(game, "Steven Spielberg").performClick();
        // A right first pick turns green and adds 10 points.
        assertEquals(Color.GREEN, choice(game, "Steven Spielberg").getCurrentTextColor());
        assertEquals("+10", text(game, R.id.scoreTV));
        // Once a question is answered, further picks change neither the score nor the colors.
        choice(game, "George Lucas").performClick();
        assertEquals("+10", text(game, R.id.scoreTV));
        assertEquals(Color.BLACK, choice(game, "George Lucas").getCurrentTextColor());

        game.findViewById(R.id.nextButton).performClick();
        choice(game, "1952").performClick();
        // A wrong pick turns red and the right choice is shown in green, while the score stays at
        // 10.
        assertEquals(Color.RED, choice(game, "1952").getCurrentTextColor());
        assertEquals(Color.GREEN, choice(game, "1942").getCurrentTextColor());
        assertEquals("+10", text(game, R.id.scoreTV));

        // Going back shows the first question as answered and still locked.
        game.findViewById(R.id.prevButton).performClick();
        assertEquals("Who directed Jaws?", text(game, R.id.questionTV));
        assertEquals(Color.GREEN, choice(game, "Steven Spielberg").getCurrentTextColor());
        choice(game, "James Cameron").performClick();
        assertEquals("+10", text(game, R.id.scoreTV));

        game.findViewById(R.id.nextButton).performClick();
        // Pressing Next twice passes over the answered second question to the third.
        game.findViewById(R.id.nextButton).performClick();
        choice(game, "Alien").performClick();
        // Alien takes the score from 10 to 40, so the third question is worth 30. With 60 in all,
        // the missed second question was worth 20.
        assertEquals("+40", text(game, R.id.scoreTV));
        // Answering the last question ends the game without pressing Next.
        Intent results = results(game);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameOverTV).getVisibility());
        assertTrue(results.getBooleanExtra(ResultsActivity.COMPLETED_GAME, false));

        QuizResultDM saved = savedResult();
        assertEquals(1, saved.attempts);
        assertEquals(1, saved.completed);
        assertEquals(40, saved.score);
        assertEquals(40, DatabaseManager.getInstance(true).getUserDM().score);
        // Regaining focus makes the quiz screen show the saved attempt.
        quiz.windowFocusChanged(true);
        assertEquals("1", text(quiz.get(), R.id.attemptsTV));
        assertEquals("1", text(quiz.get(), R.id.completedTV));

        ResultsActivity shown = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
        assertEquals("40/60", text(shown, R.id.scoreTV));
        assertEquals("40", text(shown, R.id.bestScoreTV));
        // The best time equals this play's time, since this is the first completed play.
        assertEquals(saved.playDuration + "s", text(shown, R.id.durationTV));
        assertEquals(saved.playDuration + "s", text(shown, R.id.bestTimeTV));
        assertEquals("40", text(shown, R.id.totalScoreTV));
    }

    @Test
    public void theClockReachingZeroLosesTheGameEvenWhenTheTimerRunsLate() throws Exception {
        // Quiz #3, the quick-fire one, has a 2 second limit.
        GameActivity game = play(start(openQuiz(2).get())).get();
        // A busy main thread holds up the timer's post of the time until past the 2 s limit.
        synchronized (Looper.getMainLooper().getQueue()) {
            Thread.sleep(3500);
        }

        Intent results = results(game);
        // The clock shows 00:00 even though ticks were held up, and the game ends as lost instead
        // of running on.
        assertEquals("00:00", text(game, R.id.timeTV));
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameOverTV).getVisibility());
        assertFalse(results.getBooleanExtra(ResultsActivity.COMPLETED_GAME, true));
        QuizResultDM saved = savedResult();
        // A lost game is saved as not completed.
        assertEquals(0, saved.completed);

        ResultsActivity shown = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
        // Quiz #3 is worth 30 points and none were scored. An uncompleted game shows no duration.
        assertEquals("0/30", text(shown, R.id.scoreTV));
        assertEquals("-", text(shown, R.id.durationTV));
    }

    @Test
    public void pauseStopsTheClockUntilResumeAndQuitLeaves() throws Exception {
        ActivityController<GameActivity> controller = play(start(openQuiz(0).get()));
        GameActivity game = controller.get();
        // 00:59 is the first tick of the 60 second clock.
        waitFor(() -> text(game, R.id.timeTV).equals("00:59"));

        game.findViewById(R.id.pauseButton).performClick();
        Dialog paused = ShadowDialog.getLatestDialog();
        assertTrue(paused.isShowing());
        // If the clock kept running, 2.5 s of pause would take it below 00:58.
        Thread.sleep(2500);
        // Sent to the background and back while the pause dialog shows.
        controller.pause().stop();
        controller.restart().start().resume();
        button(paused, R.id.resumeButton).performClick();
        assertFalse(paused.isShowing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero-padded mm:ss strings compare as text in time order. 00:58 or later therefore means
        // the paused time was not counted, and the 300 ms wait plus idle lets one tick through.
        assertTrue(text(game, R.id.timeTV), text(game, R.id.timeTV).compareTo("00:58") >= 0);

        // Leaving without pausing first: on return, the game shows a new pause dialog by itself.
        controller.windowFocusChanged(false).pause().stop();
        controller.restart().start().resume().windowFocusChanged(true);
        Dialog onReturn = ShadowDialog.getLatestDialog();
        assertTrue(onReturn != paused && onReturn.isShowing());
        // Quit finishes the game.
        button(onReturn, R.id.quitButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aFailedQuestionFetchShowsTheErrorToast() throws Exception {
        QuizActivity quiz = openQuiz(0).get();
        // The details screen already has its data, so only the question fetch reaches the stopped
        // server.
        stopServer();

        Robolectric.buildActivity(GameActivity.class, start(quiz)).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error fetching quiz! Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsUnlockTheVideoOnlyForAFullScoreAndReplayOrProceed() throws Exception {
        GameActivity game = play(start(openQuiz(0).get())).get();
        // The first answer is wrong, so the score is 0 + 20 + 30 = 50 of 60, short of the full
        // score.
        answer(game, "George Lucas", "1942", "Alien");
        ActivityController<ResultsActivity> controller =
                Robolectric.buildActivity(ResultsActivity.class, results(game)).setup().windowFocusChanged(true);
        ResultsActivity results = controller.get();

        // The results screen asks for the video image at 320 by 213, so that size is part of the
        // cached URL.
        String url = Application.getInstance().getQuiz().videoImageUrl + "&sw=320&sl=213";
        waitFor(() -> !new ImageDMDAOImpl().readField("imageUrl", url).isEmpty());
        waitFor(() -> ((ImageView) results.findViewById(R.id.videoImageView)).getDrawable() != null);
        BitmapDrawable thumb = (BitmapDrawable) ((ImageView) results.findViewById(R.id.videoImageView)).getDrawable();
        assertEquals(320, thumb.getBitmap().getWidth());

        results.findViewById(R.id.videoImageView).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // Below full score, tapping the thumbnail only shows a message and opens no video.
        assertEquals(null, shadowOf(results).getNextStartedActivity());
        button(message, R.id.okButton).performClick();

        results.findViewById(R.id.replayButton).performClick();
        // Replay closes the results screen and starts the game again.
        assertTrue(results.isFinishing());
        GameActivity replay = play(shadowOf(results).getNextStartedActivity()).get();
        // All three answers right gives 60 of 60.
        answer(replay, "Steven Spielberg", "1942", "Alien");
        ResultsActivity perfect = Robolectric.buildActivity(ResultsActivity.class, results(replay)).setup().get();
        assertEquals("60/60", text(perfect, R.id.scoreTV));

        perfect.findViewById(R.id.videoImageView).performClick();
        // At full score, the thumbnail opens the quiz's video for another app to play.
        Intent video = shadowOf(perfect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertEquals("http://videos.example/quiz1.mp4", video.getDataString());

        perfect.findViewById(R.id.proceedButton).performClick();
        Intent menu = shadowOf(perfect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        // Proceed returns to the menu, clearing the screens above it.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

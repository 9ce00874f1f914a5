/*
 * Checks the change-log sync that runs from the menu. Each test first stores data locally by
 * browsing and playing through the test server. It then changes the server's rows, adds matching
 * change-log rows and moves the user's last check back two days. Opening the menu must then show
 * the sync dialog, apply each change to the local tables and move the last check up to now. The
 * helpers share the server started by storeLocally or by the test itself.
 */
package com.welvador.a24mediaquiz.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.welvador.a24mediaquiz.AppTestCase;
import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.persist.DatabaseManager;
import com.welvador.a24mediaquiz.persist.dao.impl.CategoryDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizQuestionDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.UserDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.CategoryDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizDM;
import com.welvador.a24mediaquiz.persist.models.QuizQuestionDM;
import com.welvador.a24mediaquiz.persist.models.UserDM;
import com.welvador.a24mediaquiz.ui.CategoryActivity;
import com.welvador.a24mediaquiz.ui.CategoryActivityTest;
import com.welvador.a24mediaquiz.ui.GameTest;
import com.welvador.a24mediaquiz.ui.MainActivity;
import com.welvador.a24mediaquiz.ui.ProgressDialog;
import com.welvador.a24mediaquiz.ui.QuizActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SyncTest extends AppTestCase {

    /**
     * Seconds since the epoch, taken once when the class loads, so change-log times and the
     * expected last check are in the same unit.
     */
    private static final int NOW = (int) (System.currentTimeMillis() / 1000);
    private static final int DAY = 86400;

    /** Top categories and Movies' quizzes stored by browsing them, with the questions of the given quizzes. */
    private void storeLocally(int... quizRows) throws Exception {
        // Row 0 of the top categories is Movies, and each given row is one of its quizzes. Playing
        // a quiz makes the app fetch and store its questions; the game is then paused and stopped.
        startServer();
        CategoryActivity movies = CategoryActivityTest.open(
                CategoryActivityTest.tapRow(CategoryActivityTest.openFromMenu(), 0));
        for (int row : quizRows) {
            QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class,
                    CategoryActivityTest.tapRow(movies, row)).setup().get();
            GameTest.play(GameTest.start(quiz)).pause().stop();
        }
    }

    private void logChange(int modelType, int serverId, int opType) throws Exception {
        // Dated an hour back, so each entry falls after a last check set two days back. In the
        // pairings below, model type 1 is a category, 2 a quiz, 3 a question and 6 a question's
        // choices. Op type 1 follows an insert, 2 an update and 3 a delete.
        change("INSERT INTO changelogdm (createdDateTimeStamp, modelType, serverId, opType) VALUES (?, ?, ?, ?)",
                NOW - 3600, modelType, serverId, opType);
    }

    private static void lastCheck(int time) {
        // Changes the stored user row, so the next menu opening sees the new check time.
        UserDM user = DatabaseManager.getInstance(true).getUserDM();
        user.lastChangeLogCheckDateTime = time;
        new UserDMDAOImpl().update(user);
    }

    /** Opens the menu, checks the sync dialog that it showed and waits for that to close. */
    private static void syncFromMenu() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog is read right after setup, so the sync must show it while the menu is being
        // created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals("Synchronizing. Please Wait...", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        waitFor(() -> !dialog.isShowing());
    }

    private static ModelDM localByServerId(com.welvador.a24mediaquiz.persist.dao.ModelDMDAO dao, int serverId) {
        // Local rows keep the server's id in a ServerID column. Null means the row was never
        // stored or has been removed.
        List<ModelDM> rows = dao.readField("ServerID", serverId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void theChangeLogUpdatesAndDeletesCategoriesAndQuizzesAndFillsGaps() throws Exception {
        // Row 2 is Quiz #3, whose three questions are now stored locally and must disappear along
        // with it.
        storeLocally(2);
        QuizDM deleted = (QuizDM) localByServerId(new QuizDMDAOImpl(), 3);
        assertEquals(3, new QuizQuestionDMDAOImpl().readField("quizId", deleted.id).size());

        change("UPDATE categorydm SET categoryName = ?, categoryDescription = ? WHERE id = ?", "Films", "Cinema", 1);
        logChange(1, 1, 2);
        change("UPDATE quizdm SET quizDescription = ?, quizTime = ? WHERE id = ?", "Coming in spring", 45, 2);
        logChange(2, 2, 2);
        change("DELETE FROM quizquestiondm WHERE quizId = ?", 3);
        change("DELETE FROM quizdm WHERE id = ?", 3);
        logChange(2, 3, 3);
        change("DELETE FROM categorydm WHERE id = ?", 2);
        // Theatre was never stored locally. Only the insert entry below brings it in, and that is
        // the gap being filled.
        change("INSERT INTO categorydm VALUES (?, ?, ?, ?, ?, ?, ?)", 10, NOW, 0,
                "http://images.example/category/10.png?v=1", "Theatre", "Plays and stages", 2);
        logChange(1, 2, 3);
        logChange(1, 10, 1);
        // Two days back, so opening the menu starts a sync.
        lastCheck(NOW - 2 * DAY);

        syncFromMenu();

        CategoryDM films = (CategoryDM) localByServerId(new CategoryDMDAOImpl(), 1);
        assertEquals("Films", films.categoryName);
        assertEquals("Cinema", films.categoryDescription);
        QuizDM updated = (QuizDM) localByServerId(new QuizDMDAOImpl(), 2);
        assertEquals("Coming in spring", updated.quizDescription);
        assertEquals(45, updated.quizTime);
        assertNull(localByServerId(new QuizDMDAOImpl(), 3));
        // The deleted quiz's questions are removed too, found through the local quiz id read
        // before the sync.
        assertEquals(0, new QuizQuestionDMDAOImpl().readField("quizId", deleted.id).size());
        assertNull(localByServerId(new CategoryDMDAOImpl(), 2));
        CategoryDM theatre = (CategoryDM) localByServerId(new CategoryDMDAOImpl(), 10);
        assertEquals("Theatre", theatre.categoryName);
        assertEquals(2, theatre.displayOrder);
        assertEquals(0, theatre.parentId);
        // The sync moves the last check to its own run time, which is not earlier than NOW.
        assertTrue(DatabaseManager.getInstance(true).getUserDM().lastChangeLogCheckDateTime >= NOW);
    }

    @Test
    public void changedQuestionsAndChoicesAreRebuiltFromTheServer() throws Exception {
        // Rows 0 and 2 store Quiz #1 and Quiz #3 with their questions.
        storeLocally(0, 2);
        QuizDM first = (QuizDM) localByServerId(new QuizDMDAOImpl(), 1);

        change("UPDATE quizquestiondm SET question = ? WHERE id = ?", "Who directed Jaws (1975)?", 1);
        logChange(3, 1, 2);
        change("DELETE FROM quizquestionchoicedm WHERE questionId = ?", 4);
        // All four choices share displayOrder 1, and the test expects them back in the order they
        // are inserted here.
        for (String choice : new String[] {"Two", "Four", "Six", "Eight"}) {
            change("INSERT INTO quizquestionchoicedm (questionId, choice, displayOrder) VALUES (?, ?, ?)", 4, choice, 1);
        }
        change("UPDATE quizquestiondm SET answer = ? WHERE id = ?", 4, 4);
        logChange(6, 4, 2);
        // A fourth question for quiz 3, matching the quizLength change logged after it.
        change("INSERT INTO quizquestiondm VALUES (?, ?, ?, ?, ?, ?, ?)", 34, NOW, 3, "How many wheels has a bicycle?", 10, 1, 4);
        logChange(3, 34, 1);
        change("UPDATE quizdm SET quizLength = ? WHERE id = ?", 4, 3);
        logChange(2, 3, 2);
        lastCheck(NOW - 2 * DAY);

        syncFromMenu();

        List<ModelDM> questions = new QuizQuestionDMDAOImpl().readField("quizId", first.id, "displayOrder", " ASC");
        assertEquals(3, questions.size());
        assertEquals("Who directed Jaws (1975)?", ((QuizQuestionDM) questions.get(0)).question);
        QuizQuestionDM rewritten = (QuizQuestionDM) localByServerId(new QuizQuestionDMDAOImpl(), 4);
        // Local questions keep their choices as one string joined with __,__, unlike the list in
        // the server model.
        assertEquals("Two__,__Four__,__Six__,__Eight", rewritten.choices);
        assertEquals(4, rewritten.answer);
        QuizDM third = (QuizDM) localByServerId(new QuizDMDAOImpl(), 3);
        // Quiz 3 now has the inserted question as well as its three stored ones.
        assertEquals(4, new QuizQuestionDMDAOImpl().readField("quizId", third.id).size());
    }

    @Test
    public void syncRunsOnlyAfterADayAndClosesWithNothingToApply() throws Exception {
        startServer();
        Robolectric.buildActivity(MainActivity.class).setup();
        // While the last check has not been moved back, opening the menu shows no sync dialog.
        assertNull(ShadowDialog.getLatestDialog());

        lastCheck(NOW - 2 * DAY);
        // With nothing logged since the check, the dialog still opens and closes, and the check
        // time still moves forward.
        syncFromMenu();
        assertTrue(DatabaseManager.getInstance(true).getUserDM().lastChangeLogCheckDateTime >= NOW);
    }
}

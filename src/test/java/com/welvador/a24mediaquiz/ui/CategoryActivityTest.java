/*
 * Drives the category screen against the test server. The helpers open the screen from the menu or
 * from an intent and wait until its dots progress bar is gone. They also read the rows as the
 * adapter builds them, fake a finger scroll to the end, and tap rows to get the intent the screen
 * starts. The tests cover paging five rows at a time, a failed page, subcategories versus quizzes,
 * and caching thumbnails in the image table and on external storage. Other test classes reuse
 * open, openFromMenu and tapRow to reach quizzes.
 */
package com.welvador.a24mediaquiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.a24mediaquiz.AppTestCase;
import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.filesystem.Filesystem;
import com.welvador.a24mediaquiz.persist.dao.impl.ImageDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.ImageDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.ui.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryActivityTest extends AppTestCase {

    public static CategoryActivity open(Intent intent) {
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // The progress bar shows while a page loads, so GONE means the first page has arrived or
        // has failed.
        waitFor(() -> progressBar(screen).getVisibility() == View.GONE);
        return screen;
    }

    public static CategoryActivity openFromMenu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.playButton).performClick();
        // The play button's intent is taken from the menu and opened by hand, because nothing here
        // starts activities on its own.
        return open(shadowOf(menu).getNextStartedActivity());
    }

    private static View progressBar(CategoryActivity screen) {
        return screen.findViewById(R.id.dotsProgressBar);
    }

    private static ListView list(CategoryActivity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    /** The rows' texts, as the adapter shows them. */
    private static List<String> rows(CategoryActivity screen) {
        ListView list = list(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with no view to reuse, so its text reflects the adapter's
            // current item without needing a layout pass.
            View row = list.getAdapter().getView(i, null, list);
            TextView desc = (TextView) row.findViewById(R.id.descTV);
            // Category rows have no descTV and give just the name. Quiz rows give the name, a
            // slash and the description.
            rows.add(((TextView) row.findViewById(R.id.textView)).getText()
                    + (desc == null ? "" : " / " + desc.getText()));
        }
        return rows;
    }

    /** A finger's scroll that ends on the last row; returns whether a page started loading. */
    private static boolean scrollToEnd(CategoryActivity screen) {
        ListView list = list(screen);
        // Selecting the last row and laying the list out at 320 by 400 gives it children and a
        // first visible position, which the scroll listener reads.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // The listener is called directly, in the order a touch scroll would call it.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        // Read before waiting: VISIBLE right after the scroll is the sign that a page request
        // started.
        boolean loading = progressBar(screen).getVisibility() == View.VISIBLE;
        waitFor(() -> progressBar(screen).getVisibility() == View.GONE);
        return loading;
    }

    public static Intent tapRow(CategoryActivity screen, int position) {
        ListView list = list(screen);
        // The row's position doubles as its id. The intent returned is whatever the click started,
        // or null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void playListsCategoriesFivePerPageUntilAnEmptyPage() throws Exception {
        startServer();
        CategoryActivity screen = openFromMenu();

        assertEquals("Categories", ((TextView) screen.findViewById(R.id.titleView)).getText().toString());
        // The first page holds five categories, shown in upper case.
        assertEquals(Arrays.asList("MOVIES", "MUSIC", "SPORTS", "SCIENCE", "HISTORY"), rows(screen));

        assertEquals(true, scrollToEnd(screen));
        assertEquals(Arrays.asList("MOVIES", "MUSIC", "SPORTS", "SCIENCE", "HISTORY", "GEOGRAPHY", "ART"),
                rows(screen));

        // The third page is empty. It still loads, but the count stays at 7, and after that a
        // scroll to the end asks for nothing.
        assertEquals(true, scrollToEnd(screen));
        assertEquals(7, list(screen).getCount());
        assertEquals(false, scrollToEnd(screen));

        // A reopened screen shows its stored rows and asks at once for any after them.
        change("INSERT INTO categorydm VALUES (?, ?, ?, ?, ?, ?, ?)", 10, 0, 0,
                "http://images.example/category/10.png?v=1", "Theatre", "Plays and stages", 8);
        // Theatre's displayOrder of 8 puts it after Art's 7, as the eighth row.
        assertEquals("THEATRE", rows(openFromMenu()).get(7));
    }

    @Test
    public void aFailedPageLeavesTheListAndALaterScrollAsksAgain() throws Exception {
        startServer();
        CategoryActivity screen = openFromMenu();
        // The first page has arrived. The server is stopped before the next page, so that request
        // fails.
        stopServer();

        assertEquals(true, scrollToEnd(screen));
        // The failed page adds nothing, and the five rows stay.
        assertEquals(5, list(screen).getCount());

        // A new server gets a new port, which startServer also sets as the proxy port.
        startServer();
        assertEquals(true, scrollToEnd(screen));
        assertEquals(7, list(screen).getCount());
    }

    @Test
    public void categoriesOpenTheirSubcategoriesOrTheirQuizzes() throws Exception {
        startServer();
        CategoryActivity top = openFromMenu();

        CategoryActivity music = open(tapRow(top, 1));
        assertEquals("MUSIC", ((TextView) music.findViewById(R.id.titleView)).getText().toString());
        // Music, row 1, has subcategories, so tapping it opens another category list.
        assertEquals(Arrays.asList("ROCK", "JAZZ"), rows(music));

        CategoryActivity movies = open(tapRow(top, 0));
        // Movies holds quizzes instead, shown with their descriptions.
        assertEquals(Arrays.asList("Quiz #1 / Classic films", "Quiz #2 / Coming soon",
                "Quiz #3 / Quick fire: answer before the clock runs out"), rows(movies));
    }

    @Test
    public void thumbnailsAreCachedAndAReopenedScreenReadsTheDatabaseWithTheServerStopped() throws Exception {
        startServer();
        openFromMenu();
        // The thumbnail URL carries the 120 by 120 size that the list asks for.
        String url = "http://images.example/category/1.png?v=1&sw=120&sl=120";
        ImageDMDAOImpl images = new ImageDMDAOImpl();
        // Saving happens in the background, so the test waits for the image row to appear.
        waitFor(() -> !images.readField("imageUrl", url).isEmpty());

        ImageDM image = (ImageDM) images.readField("imageUrl", url).get(0);
        File file = Filesystem.getFileHandle(image.imagePath, Filesystem.Directory.CATEGORY_DIR);
        // The stored size is the file's length in bytes.
        assertEquals(image.imageSize, file.length());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(120, saved.getWidth());
        assertEquals(120, saved.getHeight());

        stopServer();
        // With the server stopped, both the rows and the thumbnail can only come from the database
        // and the cached file.
        CategoryActivity reopened = openFromMenu();
        assertEquals(Arrays.asList("MOVIES", "MUSIC", "SPORTS", "SCIENCE", "HISTORY"), rows(reopened));
        Category movies = (Category) list(reopened).getAdapter().getItem(0);
        assertNotNull(movies.categoryBitmap);
        assertEquals(120, movies.categoryBitmap.getWidth());
        List<ModelDM> rows = images.readField("imageUrl", url);
        // Reopening uses the cached image instead of adding a second row for the same URL.
        assertEquals(1, rows.size());
    }

    /** Native graphics: the legacy mode decodes a bitmap even from a missing file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCachedThumbnailWhoseFileIsGoneIsFetchedAgainAndUnwritableStorageCachesNothing() throws Exception {
        startServer();
        String url = "http://images.example/category/1.png?v=1&sw=120&sl=120";
        ImageDMDAOImpl images = new ImageDMDAOImpl();
        // An image row whose file was never written.
        ImageDM stale = new ImageDM();
        stale.imagePath = "IMG_gone";
        stale.imageUrl = url;
        images.create(stale);

        openFromMenu();
        waitFor(() -> {
            List<ModelDM> rows = images.readField("imageUrl", url);
            // A single row with a new id means the stale row was replaced, not kept alongside the
            // new one.
            return rows.size() == 1 && rows.get(0).id != stale.id;
        });
        ImageDM fresh = (ImageDM) images.readField("imageUrl", url).get(0);
        assertEquals(fresh.imageSize, Filesystem.getFileHandle(fresh.imagePath, Filesystem.Directory.CATEGORY_DIR).length());

        // With storage removed and the filesystem set up again, saveImage stores no image row.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Filesystem.initializeFilesystem();
        ModelAdapter.saveImage(new byte[] {1, 2, 3}, "http://images.example/new.png", Filesystem.Directory.CATEGORY_DIR);
        assertEquals(0, images.readField("imageUrl", "http://images.example/new.png").size());
    }
}

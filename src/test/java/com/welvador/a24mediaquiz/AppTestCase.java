package com.welvador.a24mediaquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.welvador.a24mediaquiz.filesystem.Filesystem;
import com.welvador.a24mediaquiz.persist.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/**
 * The device's part for every test: mounted external storage, media info for the players, and
 * the app's singletons renewed between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The quiz server stand-in, for the tests that start it. */
    protected QuizServer server;

    @Before
    public void setUpDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Filesystem.initializeFilesystem();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopDatabaseAndServer() {
        DatabaseManager.getInstance(true).stop();
        stopServer();
    }

    protected void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Starts the stand-in with its data file; the app's HTTP goes to it through the proxy settings. */
    protected QuizServer startServer() throws Exception {
        server = new QuizServer(0, new String(Files.readAllBytes(Paths.get(QuizServer.DATA_FILE)), "UTF-8"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Changes the stand-in's data as its server side would. */
    protected void change(String sql, Object... values) throws Exception {
        try (PreparedStatement statement = server.database().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
            statement.executeUpdate();
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }
}

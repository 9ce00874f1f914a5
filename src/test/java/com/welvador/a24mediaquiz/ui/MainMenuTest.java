package com.welvador.a24mediaquiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import com.welvador.a24mediaquiz.AppTestCase;
import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.sound.Effects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MainMenuTest extends AppTestCase {

    private final List<MediaPlayer> players = new ArrayList<>();

    private ActivityController<MainActivity> openMenu() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // An asset's data source is named by its offset in the apk, the same for every opening.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static DataSource asset(String name) throws Exception {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    @Test
    public void menuShowsItsButtonsAndStartsPlayAndHowToPlay() {
        MainActivity menu = openMenu().get();

        assertEquals("Play", ((Button) menu.findViewById(R.id.playButton)).getText().toString());
        assertEquals("How to Play", ((Button) menu.findViewById(R.id.helpButton)).getText().toString());
        assertEquals("Profile", ((Button) menu.findViewById(R.id.profileButton)).getText().toString());

        menu.findViewById(R.id.playButton).performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), play.getComponent().getClassName());

        menu.findViewById(R.id.helpButton).performClick();
        Intent help = shadowOf(menu).getNextStartedActivity();
        assertEquals(HowToPlayActivity.class.getName(), help.getComponent().getClassName());
    }

    @Test
    public void howToPlayShowsTitleAndInstructions() {
        HowToPlayActivity help = Robolectric.buildActivity(HowToPlayActivity.class).setup().get();

        assertEquals("How to Play", ((TextView) help.findViewById(R.id.titleView)).getText().toString());
        assertEquals(help.getString(R.string.play_instructions),
                ((TextView) help.findViewById(R.id.instructionsView)).getText().toString());
    }

    @Test
    public void menuMusicFollowsFocusAndButtonsPlayTheirEffect() throws Exception {
        ActivityController<MainActivity> controller = openMenu();
        controller.windowFocusChanged(true);

        MediaPlayer musicPlayer = players.get(players.size() - 1);
        ShadowMediaPlayer music = shadowOf(musicPlayer);
        assertEquals(asset("mainmenu.mp3"), music.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        assertTrue(musicPlayer.isLooping());

        controller.get().findViewById(R.id.helpButton).performClick();
        ShadowMediaPlayer effect = shadowOf(players.get(players.size() - 1));
        assertEquals(asset("button.mp3"), effect.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, effect.getState());

        controller.windowFocusChanged(false);
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }

    @Test
    public void theGameplayPlaylistMovesOnWhenATrackEndsAndWraps() throws Exception {
        openMenu();
        Effects.getInstance().playPlayList(Effects.SOUND_GAMEPLAY);
        MediaPlayer first = players.get(players.size() - 1);
        assertEquals(asset("gameplay.mp3"), shadowOf(first).getDataSource());

        shadowOf(first).invokeCompletionListener();
        MediaPlayer second = players.get(players.size() - 1);
        assertEquals(asset("gameplay_b.mp3"), shadowOf(second).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        shadowOf(second).invokeCompletionListener();
        MediaPlayer third = players.get(players.size() - 1);
        assertEquals(asset("gameplay.mp3"), shadowOf(third).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(third).getState());

        Effects.getInstance().stopPlayList();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
    }
}

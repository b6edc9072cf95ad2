/*
 * Robolectric tests of the video screen, launched with an online chapter URL. The first waits for
 * the player to load, then toggles full screen twice while the test instance is subscribed to the
 * global bus and collects each event's flag. It then posts StopPlay, checks that the player is
 * idle and its view gone, and closes the screen. The second checks that pressing play again swaps
 * in a new player after stopping the old one, and that destroying the screen stops the current
 * one.
 */
package com.zenvonor.academy.activity;

import static com.zenvonor.academy.CourseServerHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvonor.academy.CourseServerHelper;
import com.zenvonor.academy.R;
import com.zenvonor.academy.helper.Events;
import com.zenvonor.academy.helper.GlobalBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Rule
    public final CourseServerHelper helper = new CourseServerHelper();

    private final List<Boolean> fullScreenEvents = new ArrayList<>();

    /**
     * EventBus finds this public method by its annotation once the test registers itself. With the
     * default posting thread mode it runs on the clicking thread before performClick returns, so
     * events are recorded in click order.
     */
    @Subscribe
    public void onFullScreen(Events.FullScreenNotify event) {
        fullScreenEvents.add(event.fullscreen);
    }

    /**
     * Returns the controller rather than the activity, so the second test can drive the lifecycle
     * on to destroy.
     */
    private static ActivityController<VideoPlayActivity> play() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("chapter_url", "http://www.coursehub.example/admin/media/chapter1.mp4")
                .putExtra("open_type", "Online");
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    private static Player player(VideoPlayActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.video_play_player_view)).getPlayer();
    }

    @Test
    public void playsTheServersVideoGoesFullScreenAndStops() {
        VideoPlayActivity activity = play().get();
        Player player = player(activity);
        View progress = activity.findViewById(R.id.video_play_progressbar_player_scd);
        // Ended is accepted as well as ready, in case the clip finishes before the state is
        // polled.
        await(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Registration spans only the two clicks, so exactly their two events are collected: true
        // on entering full screen, then false on leaving it.
        GlobalBus.getBus().register(this);
        activity.findViewById(R.id.imageView_fullscreen_scd).performClick();
        activity.findViewById(R.id.imageView_fullscreen_scd).performClick();
        GlobalBus.getBus().unregister(this);
        assertEquals(List.of(true, false), fullScreenEvents);

        // The checks that follow read the state at once, so they assume the StopPlay handler has
        // already run when post returns.
        GlobalBus.getBus().post(new Events.StopPlay());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(View.GONE, activity.findViewById(R.id.video_play_player_view).getVisibility());

        activity.findViewById(R.id.video_play_txt_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playingAgainOrClosingTheScreenStopsThePlayerBefore() {
        ActivityController<VideoPlayActivity> controller = play();
        Player first = player(controller.get());
        // A second play is expected to build a new player object rather than reuse the first,
        // which assertNotSame checks by identity.
        controller.get().findViewById(R.id.video_play_imageView_play_scd).performClick();
        Player second = player(controller.get());
        assertNotSame(first, second);
        assertFalse(first.getPlayWhenReady());
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());

        // destroy runs pause, stop and destroy in turn, and the current player must end paused and
        // idle.
        controller.destroy();
        assertFalse(second.getPlayWhenReady());
        assertEquals(Player.STATE_IDLE, second.getPlaybackState());
    }
}

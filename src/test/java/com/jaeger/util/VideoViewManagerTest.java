/*
 * Robolectric tests for VideoViewManager driven through the activity controller: each test starts
 * the game, plays "intro" with a Lua id, and takes the video and skip button as the last two decor
 * children. They cover layout, the skip button's two-second delay, ending playback by skip or
 * completion with ids handed to Lua, and how the activity's pause and resume restore the saved
 * position or do nothing when no video plays.
 */
package com.jaeger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.lorleza.game.MyVideoView;

import com.jaeger.sanguo.google.SanGuoGame;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.ShadowMyVideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {
    /**
     * Kept so tests can pause and resume the activity, which calls the manager's pause and resume.
     */
    private ActivityController<SanGuoGame> controller;
    private ViewGroup decor;
    private MyVideoView video;
    private Button skip;

    @Before
    public void startGame() {
        // Robolectric runs @Resetter only for shadows its annotation processor lists, and that
        // processor is not served for 4.18.1.
        ShadowMyVideoView.reset();
        controller = Robolectric.buildActivity(SanGuoGame.class).setup();
        decor = (ViewGroup) controller.get().getWindow().getDecorView();
    }

    /**
     * Fields video and skip hold the views of the latest play; each test that leaves them attached
     * ends with a skip click.
     */
    private void play(int luaCallback) {
        VideoViewManager.getInstance().playVideo("intro", luaCallback);
        int count = decor.getChildCount();
        video = (MyVideoView) decor.getChildAt(count - 2);
        skip = (Button) decor.getChildAt(count - 1);
    }

    @Test
    public void playFitsTheClipAndShowsSkipAfterTwoSeconds() {
        play(5);

        assertTrue(VideoViewManager.isPlaying());
        assertEquals("android.resource://com.jaeger.sanguo.google/" + 0x7f040000,
                shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
        assertEquals(Arrays.asList(1200, 800, Gravity.CENTER),
                Arrays.asList(lp.width, lp.height, lp.gravity));
        lp = (FrameLayout.LayoutParams) skip.getLayoutParams();
        // The skip button is 115 by 59 pixels at the top left corner.
        assertEquals(Arrays.asList(115, 59, Gravity.LEFT | Gravity.TOP),
                Arrays.asList(lp.width, lp.height, lp.gravity));

        assertEquals(View.INVISIBLE, skip.getVisibility());
        // Idling the main looper runs the delayed task: the button stays hidden at 1999 ms and
        // shows exactly at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(View.INVISIBLE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
    }

    @Test
    public void skipOrCompletionRemovesTheViewsAndHandsTheIdToLua() {
        play(5);
        // Skip ends playback as completion does: both views leave the decor view and the id
        // reaches Lua, as the final list assertion shows.
        skip.performClick();
        assertFalse(VideoViewManager.isPlaying());
        assertNull(video.getParent());
        assertNull(skip.getParent());

        play(6);
        // VideoView's default error handling goes on to completion only when onError is false.
        assertFalse(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(VideoViewManager.isPlaying());
        assertNull(video.getParent());
        assertNull(skip.getParent());
        assertEquals(Arrays.asList(5, 6), ShadowMyVideoView.luaCallbacks);
    }

    @Test
    public void pauseKeepsThePositionAndResumeSeeksBack() {
        play(5);
        // Position 4000 ms is what pause must keep and resume restore.
        video.seekTo(4000);

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // The player may lose its place while the activity is away.
        video.seekTo(0);
        // Hiding the view checks that resume makes it visible again.
        video.setVisibility(View.GONE);

        controller.resume();
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ShadowVideoView.RESUME, shadowOf(video).getPrevVideoState());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The position is back at 4000 ms though it was moved to 0, so resume seeks to the
        // position kept at pause.
        assertEquals(4000, video.getCurrentPosition());
        skip.performClick();
    }

    @Test
    public void pauseAndResumeDoNothingWhenNoVideoPlays() {
        play(5);
        skip.performClick();
        // After skip, pause and resume must leave the video's state, visibility and previous state
        // unchanged.
        int prevState = shadowOf(video).getPrevVideoState();
        video.setVisibility(View.GONE);

        controller.pause();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        controller.resume();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(prevState, shadowOf(video).getPrevVideoState());
    }
}

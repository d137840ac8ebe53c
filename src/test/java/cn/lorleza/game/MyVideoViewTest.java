/*
 * Robolectric tests for MyVideoView's static playVideo path: each test starts a fresh SanGuoGame,
 * plays the clip "intro" with a Lua callback id, and takes the new view as the decor view's last
 * child. They check the view's size, centring and start of playback, that completion removes it
 * and passes only nonzero ids to Lua through the recording shadow, that nothing is added without a
 * running game, and how keys are handled.
 */
package cn.lorleza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaeger.sanguo.google.SanGuoGame;
import com.jaeger.util.Util;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ShadowMyVideoView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MyVideoViewTest {
    private SanGuoGame game;
    private ViewGroup decor;

    @Before
    public void startGame() {
        // Robolectric runs @Resetter only for shadows its annotation processor lists, and that
        // processor is not served for 4.18.1.
        ShadowMyVideoView.reset();
        // setup() drives the activity through create, start and resume, so Util.instance and the
        // screen size are set before any test plays.
        game = Robolectric.buildActivity(SanGuoGame.class).setup().get();
        decor = (ViewGroup) game.getWindow().getDecorView();
    }

    /**
     * Relies on playVideo appending the view as the decor view's last child; the cast fails if
     * anything else is added after it.
     */
    private MyVideoView play(int luaCallback) {
        MyVideoView.playVideo("intro", luaCallback);
        return (MyVideoView) decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void playFitsTheClipCentredAboveTheGame() {
        int before = decor.getChildCount();
        MyVideoView video = play(7);

        assertEquals(before + 1, decor.getChildCount());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
        // The clip is fitted to 1200 by 800 on the 1280 by 800 test screen that SanGuoGameTest
        // asserts.
        assertEquals(1200, lp.width);
        assertEquals(800, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("android.resource://com.jaeger.sanguo.google/" + 0x7f040000,
                shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        shadow.getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void finishRemovesTheViewAndHandsTheIdToLuaUnlessZero() {
        MyVideoView video = play(7);
        // VideoView's default error handling goes on to completion only when onError is false.
        assertFalse(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNull(video.getParent());

        // Id 0 means no Lua callback: the final assertion shows only 7 reached the shadow's list.
        video = play(0);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNull(video.getParent());
        assertEquals(Arrays.asList(7), ShadowMyVideoView.luaCallbacks);
    }

    @Test
    public void playWithoutTheGameAddsNothing() {
        // Clearing the static field is enough to act as if no game runs; the next test's setup
        // sets it again through onCreate.
        Util.instance = null;
        int before = decor.getChildCount();
        MyVideoView.playVideo("intro", 7);
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void backShowsTheExitDialogMenuIsSwallowedOtherKeysPass() {
        MyVideoView video = play(7);

        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // MENU returns true yet leaves hidden the exit dialog that the GL view built during
        // onCreate.
        assertFalse(Cocos2dxGLSurfaceView.dialog.isShowing());
        assertFalse(video.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(Cocos2dxGLSurfaceView.dialog.isShowing());
        // BACK opens the exit dialog but leaves the video as the top child, so the key does not
        // end playback.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Cocos2dxGLSurfaceView.dialog.isShowing());
        assertSame(video, decor.getChildAt(decor.getChildCount() - 1));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }
}

/*
 * Checks that starting SanGuoGame publishes the activity and the 1280 by 800 test screen through
 * Util, puts the Cocos2d-x GL view first in the content frame, and lets VideoViewManager play a
 * clip, which adds a MyVideoView and then a skip button to the decor view.
 */
package com.jaeger.sanguo.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import cn.lorleza.game.MyVideoView;

import com.jaeger.util.Util;
import com.jaeger.util.VideoViewManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SanGuoGameTest {

    @Test
    public void startShowsTheGlViewAndReadiesTheVideo() {
        SanGuoGame game = Robolectric.buildActivity(SanGuoGame.class).setup().get();

        assertSame(game, Util.instance);
        assertEquals(1280, Util.sw);
        assertEquals(800, Util.sh);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));

        VideoViewManager.getInstance().playVideo("start", 1);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int count = decor.getChildCount();
        // The manager adds the video and then the skip button, so they are the last two decor
        // children.
        MyVideoView video = (MyVideoView) decor.getChildAt(count - 2);
        Button skip = (Button) decor.getChildAt(count - 1);
        assertEquals(R.drawable.v2_button_skip,
                shadowOf(skip.getBackground()).getCreatedFromResId());
        assertSame(game, video.getContext());
        // Clicking skip ends the video and removes both views.
        skip.performClick();
    }
}

/*
 * Plays an intro video over the cocos2d-x game window with a skip button, and reports the end of
 * playback to Lua. setContext must run first: it builds the MyVideoView and Button and registers
 * this object as their listener, and all state lives in static fields shared by every instance.
 * playVideo adds both views to the window's decor view on the UI thread, and pause and resume keep
 * the playback offset while playing is true. Completion or the skip button leads to onVideoFinish,
 * which removes the views on the UI thread and runs the Lua callback on the GL thread.
 */
package com.jaeger.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.brironor.wdtx.zxfd.yeshen.R;
import cn.lorleza.game.MyVideoView;

import com.jaeger.sanguo.google.SanGuoGame;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VideoViewManager implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "VideoView";
    private static VideoViewManager instance = null;
    private static SanGuoGame context = null;
    /**
     * Offset from getCurrentPosition, saved by pause and sought to by resume; playVideo resets it
     * to 0.
     */
    private static int position = 0;
    /**
     * True from the start of playVideo's UI-thread task until onVideoFinish; pause and resume do
     * nothing while it is false.
     */
    private static boolean playing = false;
    private static MyVideoView videoView = null;
    private static Button button = null;
    /**
     * Lua function handle passed to doLuaFinishCallback when the video ends; it stays 0 until
     * playVideo sets it.
     */
    private static int luaOnFinishCallback = 0;

    public static VideoViewManager getInstance() {
        if (instance == null)
            instance = new VideoViewManager();
        return instance;
    }

    public static boolean isPlaying() {
        return playing;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onVideoFinish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only logs; returning false tells the player this listener did not handle the error.
        Log.i(TAG, "onError play error:" + what + "," + extra);
        return false;
    }

    /**
     * Reached both from natural completion and from the skip button. It clears playing at once,
     * then splits the work: the views are removed on the UI thread that owns them, and the Lua
     * callback is queued to the GL thread where the cocos2d-x engine runs.
     */
    public void onVideoFinish() {
        Log.i(TAG, "onVideoFinish");
        try {
            playing = false;
            context.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ViewGroup vp = ((ViewGroup) context.getWindow()
                                .getDecorView());
                        vp.removeView(videoView);
                        vp.removeView(button);
                    } catch (Exception e) {
                        Log.i(TAG, "removeViDeoView error");
                        e.printStackTrace();
                    }

                }
            });

            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    try {
                    	videoView.doLuaFinishCallback(luaOnFinishCallback);
                    } catch (Exception e) {
                        Log.i(TAG, "removeViDeoView error");
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current offset so that resume can continue from it.
     */
    public void pause() {
        if (playing) {
            Log.i(TAG, "VideoViewManager pause runOnUiThread22222");
            videoView.pause();
            position = videoView.getCurrentPosition();
        }
    }

    /**
     * filename is only logged; the source is always the bundled raw resource video2. The setup
     * runs on the UI thread because it adds views to the window.
     */
    public void playVideo(final String filename, final int luaCallback) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                public void run() {
                    position = 0;
                    playing = true;
                    setLuaOnFinishCallback(luaCallback);
                    Log.i(TAG, filename);
                    videoView.setVideoURI(Uri.parse("android.resource://"
                            + context.getPackageName() + "/"
                            + R.raw.video2));
                    
                    int wWidth = Util.sw;
                    int wHeight = Util.sh;
                    int vWidth = 960;
                    int vHeight = 640;
                    Log.i("cocos2d-x-android", " wWidth " + wWidth + " wHeight " + wHeight);
                    Log.i("cocos2d-x-android", " vWidth " + vWidth + " vHeight " + vHeight);
                    // Scale the 960x640 video down to fit the screen, keeping its aspect ratio
                    float rate = Math.max((float) vWidth / wWidth, (float) vHeight / wHeight);
                    // rate is the larger of the width and height ratios, so the scaled video fits
                    // both dimensions. On a 480x320 screen, rate is max(2, 2) = 2, which gives
                    // 480x320. A larger screen gives a rate below 1, which enlarges the video.
                    vWidth = (int) Math.ceil(vWidth / rate);
                    vHeight = (int) Math.ceil(vHeight / rate);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            vWidth, vHeight);
                    lp.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(lp);
                    final ViewGroup vp = ((ViewGroup) context.getWindow()
                            .getDecorView());
                    vp.addView(videoView);
                    Log.i("cocos2d-x-android", " vWidth " + vWidth + " vHeight " + vHeight);
                    
                    // The skip button is 92x47 in the 960x640 video's coordinates and is scaled by
                    // the same rate: at rate 2 it becomes 46x24, because 23.5 rounds up.
                    vWidth = (int) Math.ceil(92 / rate);
                    vHeight = (int) Math.ceil(47 / rate);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                            vWidth, vHeight);
                    Log.i("cocos2d-x-android", " pWidth " + vWidth + " pHeight " + vHeight);
                    lp2.gravity = Gravity.LEFT | Gravity.TOP;
                    button.setLayoutParams(lp2);
                    vp.addView(button);
                    // The button stays hidden until the delayed task below shows it, so it cannot
                    // be pressed during the first 2000 ms.
                    button.setVisibility(View.INVISIBLE);
                    
                    // The Handler is created on the UI thread, so the delayed task also runs
                    // there.
                    new Handler().postDelayed(new Runnable() {
						public void run() {
							button.setVisibility(View.VISIBLE);
							button.requestLayout();
							Log.i("cocos2d-x-android","jak;jsdf;ljasl;djfl;asjdfjlsdjfl;");
						}						
					}, 2000);
                    
                    videoView.requestFocus();
                    videoView.start();
                    // position was just reset to 0, so playback starts from the beginning.
                    videoView.seekTo(position);
                    // Media-overlay z-order puts the video surface above the game's GL surface.
                    videoView.setZOrderMediaOverlay(true);
                }

            });
        }
    }

    /**
     * Continues from the offset stored by pause, and only acts while a video is playing.
     */
    public void resume() {
        if (playing) {
            videoView.setVisibility(View.VISIBLE);
            videoView.resume();
            videoView.requestFocus();
            videoView.start();
            videoView.seekTo(position);
            videoView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Must run before any other call, because it creates the views the other methods use and
     * registers this object for completion and error events. Calling it again replaces both views.
     */
    public void setContext(SanGuoGame context) {
        VideoViewManager.context = context;
        videoView = new MyVideoView(context);
        button = new Button(context);
        button.setBackgroundResource(R.drawable.v2_button_skip);
        // Skipping ends the video through the same path as natural completion.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoFinish();
            }
        });
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    public void setLuaOnFinishCallback(int luaOnFinishCallback) {
        VideoViewManager.luaOnFinishCallback = luaOnFinishCallback;
    }

}

/*
 * Plays a bundled video over the game window and reports its end to Lua through a native call.
 * playVideo builds the view on the UI thread, sizes it to fit the screen at the video's 960x640
 * aspect, attaches it to the window's decor view and starts it. Completion, or an error left
 * unhandled, leads to onVideoFinish, which detaches the view and then invokes the stored Lua
 * callback handle. While the video has focus, the back key opens the engine's dialog.
 */
package cn.lorleza.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jaeger.sanguo.google.SanGuoGame;
import com.jaeger.util.Util;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MyVideoView extends VideoView implements
		OnCompletionListener, OnErrorListener {
	private static final String TAG = "VideoView";
	
	private boolean playing;
	/**
	 * Lua function handle passed to doLuaFinishCallback; 0 means no callback is run when the video
	 * ends.
	 */
	private int luaOnFinishCallback;
	private int position;
	public MyVideoView(Context context) {
		super(context);

	}
	/**
	 * Does nothing when Util.instance is null; all view work is posted to the UI thread, since
	 * views may only be touched there.
	 */
	public static void playVideo(final String name, final int luaCallback) {
		final SanGuoGame context = Util.instance;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final MyVideoView video = new MyVideoView(context);
					video.init();
					video.setLuaOnFinishCallback(luaCallback);
					Log.i(TAG, name);
					video.setVideoURI(Uri.parse("android.resource://"
							+ context.getPackageName() + "/"
							+ com.jaeger.sanguo.google.R.raw.video2));
					int wWidth = Util.sw;
					int wHeight = Util.sh;
					int vWidth = 960;
					int vHeight = 640;
					Log.i("cocos2d-x-android", " wWidth "+wWidth+" wHeight "+wHeight);
					Log.i("cocos2d-x-android", " vWidth "+vWidth+" vHeight "+vHeight);
					// The larger ratio picks the limiting screen side, so the box fits inside the
					// screen with the video's aspect; a 1920x1080 screen gives ratios 0.5 and
					// about 0.593, so the box is 1620x1080.
					float ratioW = (float) vWidth / wWidth;
					float ratioH = (float) vHeight / wHeight;
					float ratio = Math.max(ratioW, ratioH);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							(int) Math.ceil(vWidth / ratio),
							(int) Math.ceil(vHeight / ratio));
					layoutParams.gravity = Gravity.CENTER;
					//视频播放框大小
					video.setLayoutParams(layoutParams);

					ViewGroup content = (ViewGroup) context.getWindow()
							.getDecorView();
					// Focus is requested after adding so that onKeyDown receives the back key.
					content.addView(video);
					video.requestFocus();
					video.start();
					video.setZOrderMediaOverlay(true);
				}
			});
		}
	}

	/**
	 * Native entry that hands the Lua callback handle back to the engine.
	 */
	public native void doLuaFinishCallback(int callback);

	public int getPosition() {
		return position;
	}

	public void init() {
		setOnCompletionListener(this);
		setOnErrorListener(this);
		playing = false;
		setPosition(0);
	}

	/**
	 * Reports the playing flag, not the player's real state; it is false from init() until
	 * setPlayFlag(true).
	 */
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onVideoFinish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onError play error:" + what + "," + extra);
		// Returning false makes MediaPlayer call onCompletion, so an error still removes the view
		// and fires the Lua callback.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is swallowed and back shows the engine's dialog instead of leaving; other keys go
        // to VideoView.
        boolean result = true;
        
        switch (keyCode) {
        
            case KeyEvent.KEYCODE_MENU: {
            
                break;
            }
            
            case KeyEvent.KEYCODE_BACK: {
            	Cocos2dxGLSurfaceView.dialog.show();
                break;
            }
            
            default: {
                result = super.onKeyDown(keyCode, event);
                break;
            }
        }
        
        return result;
    }
	public void onVideoFinish() {
		Log.i(TAG, "onVideoFinish");
		final SanGuoGame context = Util.instance;
		try {
			playing = false;
			if (context != null) {
				// Removal and callback are posted as two runnables in this order, so the view is
				// detached before the Lua callback runs.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							ViewGroup content = (ViewGroup) context.getWindow()
									.getDecorView();
							content.removeView(MyVideoView.this);
						} catch (Exception e) {
							Log.i(TAG, "removeViDeoView error");
							e.printStackTrace();
						}
					}
				});
				if (luaOnFinishCallback != 0) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								doLuaFinishCallback(luaOnFinishCallback);
							} catch (Exception e) {
								Log.i(TAG, "removeViDeoView error");
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLuaOnFinishCallback(int luaOnFinishCallback) {
		this.luaOnFinishCallback = luaOnFinishCallback;
	}

	public void setPlayFlag(boolean flag) {
		this.playing = flag;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}

/*
 * Starts the game screen: the activity stores itself and the display's pixel size in Util's static
 * fields, fills its content with the Cocos2d-x GL view, and hands itself to the VideoViewManager
 * singleton, whose playback follows the activity's pause and resume.
 */
package com.jaeger.sanguo.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jaeger.util.Util;
import com.jaeger.util.VideoViewManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SanGuoGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Video code reads this field, and MyVideoView.playVideo adds nothing while it is null.
        Util.instance = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Util.sw = dm.widthPixels;
        Util.sh = dm.heightPixels;
        setContentView(new Cocos2dxGLSurfaceView(this));
        VideoViewManager.getInstance().setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoViewManager.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoViewManager.getInstance().resume();
    }
}

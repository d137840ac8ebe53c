// Stand-in for the Cocos2d-x engine's GL view, which is not rebuilt here: no renderer or GL
// thread runs, so queued events run at once. Only the members the game's code calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance = null;
    /** The engine's exit dialog: asks whether to leave the game. */
    public static Dialog dialog = null;

    public Cocos2dxGLSurfaceView(final Context context) {
        super(context);
        instance = this;
        dialog = new AlertDialog.Builder(context)
                .setMessage("Leave the game?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /**
     * GLSurfaceView hands the event to its GL thread; here it runs on the caller's thread.
     */
    @Override
    public void queueEvent(Runnable event) {
        event.run();
    }
}

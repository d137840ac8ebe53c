// Stand-in for the engine's native Lua side, which is not rebuilt here: a Robolectric shadow of
// MyVideoView whose native doLuaFinishCallback records each id that Java hands to Lua.
package org.cocos2dx.lib;

import cn.lorleza.game.MyVideoView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowVideoView;

@Implements(MyVideoView.class)
public class ShadowMyVideoView extends ShadowVideoView {
    /** The ids received by Lua, in order. */
    public static final List<Integer> luaCallbacks = new ArrayList<Integer>();

    @Implementation
    protected void doLuaFinishCallback(int callback) {
        luaCallbacks.add(callback);
    }

    @Resetter
    public static void reset() {
        luaCallbacks.clear();
    }
}

package com.jaeger.util;

import com.jaeger.sanguo.google.SanGuoGame;

public class Util {
    /** The running game activity, set in SanGuoGame.onCreate. */
    public static SanGuoGame instance = null;
    /** The screen's width and height in pixels. */
    public static int sw = 0;
    /**
     * Both stay 0 until SanGuoGame.onCreate runs.
     */
    public static int sh = 0;
}

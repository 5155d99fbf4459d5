/*
 * Calls only record their arguments in public static fields, readable afterwards; clock hands are
 * kept in hour, minute, second order.
 */
package com.pelderen.livewallpaper;

import com.pelderen.livewallpapers.structs.Texture;

/**
 * Stand-in for the native renderer's Java face (JNI): the renderer is not rebuilt, so this keeps
 * what the app hands it.
 */
public class Native {

    public static boolean mToggleWater, mToggleAutodrop, mTouchToggle, mHPotter;
    public static int mAutodropNr;
    public static float mParticleScale = 1F;
    public static Texture[] mClockHands;
    public static Vec2[] mClockHandPositions;
    public static Object mDestroyedRendererReferrer;

    public static void setToggleWater(boolean on) {
        mToggleWater = on;
    }

    public static void setToggleAutodrop(boolean on) {
        mToggleAutodrop = on;
    }

    public static void setAutodropNr(int number) {
        mAutodropNr = number;
    }

    public static void setTouchToggle(boolean on) {
        mTouchToggle = on;
    }

    public static void setHPotter(boolean on) {
        mHPotter = on;
    }

    public static float getParticleScale() {
        return mParticleScale;
    }

    public static void setParticleScale(float scale) {
        mParticleScale = scale;
    }

    public static void setClockHands(Texture hour, Vec2 posHour, Texture minute, Vec2 posMinute, Texture second, Vec2 posSecond) {
        mClockHands = new Texture[]{hour, minute, second};
        mClockHandPositions = new Vec2[]{posHour, posMinute, posSecond};
    }

    /** Back to the renderer's built-in hands. */
    public static void resetClockHands() {
        mClockHands = null;
        mClockHandPositions = null;
    }

    public static void destroyRenderer(Object referrer) {
        mDestroyedRendererReferrer = referrer;
    }
}

/*
 * A value clamped to the range from mMin to mMax, which default to 0 and 1.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLWidgets;

import android.content.Context;

import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLSystem;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

/**
 * A slider whose value stays within its range; the renderer draws it.
 */
public class GLWidgetSlider extends GLSystem {

    protected float mMin = 0F, mMax = 1F, mValue;

    public GLWidgetSlider(int id, GL2VarPool pool, Context context) {
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
        // Reclamps the current value to the new range, so with a range of 0.5 to 1.5 a value of 3
        // becomes 1.5.
        setValue(mValue);
    }

    public void setValue(float value) {
        mValue = Math.max(mMin, Math.min(mMax, value));
    }

    public float getValue() {
        return mValue;
    }
}

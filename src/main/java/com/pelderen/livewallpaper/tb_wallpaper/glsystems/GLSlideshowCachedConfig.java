/*
 * Holds one static snapshot of the slideshow preference: get reads it the first time or when
 * reload is true, and otherwise returns the same object.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems;

import android.content.Context;

import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.R;

/**
 * The slideshow's stored settings, read once and kept until a reload is asked for.
 */
public class GLSlideshowCachedConfig {

    private static GLSlideshowCachedConfig mCached;

    private boolean mEnabled;

    public static GLSlideshowCachedConfig get(Context context, boolean reload) {
        if (mCached == null || reload) {
            // A reload makes a new object, so anyone holding the old one keeps the old value.
            mCached = new GLSlideshowCachedConfig();
            mCached.mEnabled = Utils.getSharedPrefs(context).getBoolean(context.getString(R.string.key_slideshow), false);
        }
        return mCached;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}

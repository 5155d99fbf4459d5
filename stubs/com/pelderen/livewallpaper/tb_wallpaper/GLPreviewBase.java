/*
 * A bare View that renders nothing itself.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the live GL preview of the wallpaper, a renderer that is not rebuilt: it keeps
 * whether it fakes touches.
 */
public class GLPreviewBase extends View {

    public boolean mFakeTouch;

    public GLPreviewBase(Context context) {
        super(context);
    }

    public void setFakeTouch(boolean fakeTouch) {
        mFakeTouch = fakeTouch;
    }
}

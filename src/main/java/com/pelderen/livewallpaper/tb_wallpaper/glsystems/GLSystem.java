/*
 * Base type whose update takes the GL handle and the frame's delta; by default it does nothing.
 */
package com.pelderen.livewallpaper.tb_wallpaper.glsystems;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of what the GL layer updates each frame.
 */
public abstract class GLSystem {

    public void update(GL10 gl, float delta) {
    }
}

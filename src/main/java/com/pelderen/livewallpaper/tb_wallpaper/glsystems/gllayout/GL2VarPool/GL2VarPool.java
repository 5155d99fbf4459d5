package com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool;

/**
 * The pool of GL variables that widgets are made with; the renderer fills it.
 */
public class GL2VarPool {
}

/*
 * The constructor stores the array it is given, which must hold width times height ints; a 4 by 8
 * image has 32.
 */
package com.pelderen.livewallpapers.structs;

/**
 * An image as the renderer takes it: its size and its ARGB pixels, row by row.
 */
public class Texture {
    public final int width, height;
    public final int[] pixels;

    public Texture(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }
}

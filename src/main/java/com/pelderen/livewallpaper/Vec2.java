/*
 * A mutable pair of floats used as a clock hand's position; Gson stores it as {x, y}.
 */
package com.pelderen.livewallpaper;

public class Vec2 {
    public float x, y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

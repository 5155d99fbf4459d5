/*
 * Gson-mapped; a position left out of the JSON reads as 0, and changeClockHands uses each Hand's x
 * and y as that hand's position.
 */
package com.pelderen.livewallpaper.tb_wallpaper.settings;

/**
 * A clock-hand set of the store: its thumbnail and its three hand images with their positions.
 */
public class ClockHands {

    public String name;
    public String preview;
    public Hand hour, minute, second;

    public static class Hand {
        public String url;
        public float x, y;
    }
}

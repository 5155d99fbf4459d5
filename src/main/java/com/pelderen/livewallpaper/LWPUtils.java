/*
 * Maps a customize-page interaction to its preference key, stores the on/off value under that key,
 * and returns the item's enum name only when it was switched on, so a caller tags an analytics
 * event for turn-ons alone.
 */
package com.pelderen.livewallpaper;

import android.content.Context;

import com.pelderen.livewallpaper.tb_wallpaper.CustomizeInteraction;
import com.pelderen.livewallpaper.tb_wallpaper.R;

public class LWPUtils {

    /**
     * Stores the interaction's toggle; returns its name for analytics when it is turned on, else null.
     */
    public static String setInteraction(CustomizeInteraction.Item item, boolean on, Context context) {
        int key;
        switch (item) {
            case WATER:
                key = R.string.key_water;
                break;
            case RAIN:
                key = R.string.key_autodrop;
                break;
            case STARS:
                key = R.string.key_touch;
                break;
            case HPOTTER:
                key = R.string.key_hpotter;
                break;
            case SLIDESHOW:
                key = R.string.key_slideshow;
                break;
            // Every other item of the enum writes the battery-charging key.
            default:
                key = R.string.key_battery_charging;
                break;
        }
        Utils.getSharedPrefs(context).edit().putBoolean(context.getString(key), on).apply();
        return on ? item.name() : null;
    }
}

/*
 * Gson-mapped; storeData or handsList may be null, which the activity checks before opening its
 * chooser.
 */
package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.timmystudios.tmelib.TmeCustomSettings;

import java.util.List;

/**
 * The app's custom settings: the store's list of clock-hand sets.
 */
public class CustomSettings extends TmeCustomSettings {

    public StoreData storeData;

    public static class StoreData {
        public List<ClockHands> handsList;
    }
}

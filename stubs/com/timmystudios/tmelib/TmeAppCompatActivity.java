/*
 * The file is read on the calling thread; only the result is posted, so the callback runs on a
 * later main-looper pass, never inside getCustomSettings.
 */
package com.timmystudios.tmelib;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the maker's library, which is not to be had: in place of the maker's server, the
 * custom settings are read from custom_settings.json in the app's files dir.
 */
public class TmeAppCompatActivity extends AppCompatActivity {

    public static final String CUSTOM_SETTINGS_FILE = "custom_settings.json";

    private final Class<? extends TmeCustomSettings> mSettingsClass;

    public TmeAppCompatActivity(Class<? extends TmeCustomSettings> settingsClass) {
        mSettingsClass = settingsClass;
    }

    /**
     * Hands the settings, or null when there is no readable file, to the callback on the main thread.
     */
    public void getCustomSettings(final TmeResultCallback<TmeCustomSettings> callback) {
        TmeCustomSettings settings = null;
        try (Reader reader = new FileReader(new File(getFilesDir(), CUSTOM_SETTINGS_FILE))) {
            settings = new Gson().fromJson(reader, mSettingsClass);
        } catch (IOException | JsonParseException e) {
            Log.w("TmeAppCompatActivity", "No custom settings", e);
        }
        final TmeCustomSettings result = settings;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}

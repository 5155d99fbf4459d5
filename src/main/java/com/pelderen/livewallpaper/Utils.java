/*
 * Shared helpers for the wallpaper: typed casts, a connectivity check, the default preferences and
 * the clock-hand pipeline. changeClockHands turns Drawables into Textures with toTexture and
 * passes them, with the set's positions, to Native. saveClockHands then writes those Textures as
 * PNGs in the files directory and records the name and positions. saveDefaultClockHands removes
 * both, so getSelectedClockHands falls back to "Default". The remaining methods read interaction
 * flags from a given SharedPreferences and forward them to Native.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.pelderen.livewallpaper.tb_wallpaper.R;
import com.pelderen.livewallpaper.tb_wallpaper.settings.ClockHands;
import com.pelderen.livewallpapers.structs.Texture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * File names indexed in hour, minute, second order, the same order saveClockHands builds its
     * texture array in, so index i of one names the file for index i of the other.
     */
    private static final String[] CLOCK_HAND_FILES = {"clock_hand_hour.png", "clock_hand_minute.png", "clock_hand_second.png"};

    /**
     * Returns null both for a null object, since isInstance is false for it, and for an object of
     * another class, so callers need one null check instead of a catch.
     */
    public static <T> T castOrNull(Object object, Class<T> cls) {
        return cls.isInstance(object) ? cls.cast(object) : null;
    }

    public static boolean isOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline, the same as a network that exists
        // but isn't connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Hands the three hand images to the renderer as textures, and returns them in argument order;
     * null when one can't be made. No set resets the renderer's built-in hands.
     */
    public static Texture[] changeClockHands(Drawable hour, Drawable minute, Drawable second, ClockHands clockHands) {
        // A null set stands for the built-in hands, and the drawables are then ignored.
        if (clockHands == null) {
            Native.resetClockHands();
            return null;
        }
        Texture[] textures = {toTexture(hour), toTexture(minute), toTexture(second)};
        // If any drawable isn't a BitmapDrawable with a bitmap, nothing is sent to Native and the
        // previous hands stay in place.
        if (textures[0] == null || textures[1] == null || textures[2] == null) {
            return null;
        }
        // Each hand's x and y from the store set become its position, in the same hour, minute,
        // second order as the textures.
        Native.setClockHands(textures[0], new Vec2(clockHands.hour.x, clockHands.hour.y),
                textures[1], new Vec2(clockHands.minute.x, clockHands.minute.y),
                textures[2], new Vec2(clockHands.second.x, clockHands.second.y));
        return textures;
    }

    private static Texture toTexture(Drawable drawable) {
        BitmapDrawable bitmapDrawable = castOrNull(drawable, BitmapDrawable.class);
        Bitmap bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
        if (bitmap == null) {
            return null;
        }
        // One int per pixel: a 4 by 8 bitmap gives an array of 32.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so row r starts at index r times width, which is the
        // row-by-row layout Texture holds.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new Texture(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    /**
     * Stores the set's name and hand positions in the preferences and its textures as PNG files.
     */
    public static void saveClockHands(Context context, String name, Vec2 posHour, Texture hour,
                                      Vec2 posMinute, Texture minute, Vec2 posSecond, Texture second) {
        Texture[] textures = {hour, minute, second};
        for (int i = 0; i < textures.length; i++) {
            // Rebuilds a bitmap from the stored pixels; each texture must hold at least width
            // times height ints, or createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap(textures[i].pixels, textures[i].width, textures[i].height, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CLOCK_HAND_FILES[i]))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e(TAG, "Can't save clock hand " + CLOCK_HAND_FILES[i], e);
                // Stops at the first failed write, before the preferences are edited, so the
                // stored name and positions keep their former values.
                return;
            }
        }
        // The positions are stored as one JSON array of three {x, y} objects, hour first.
        getSharedPrefs(context).edit()
                .putString(context.getString(R.string.key_clock_hands_name), name)
                .putString(context.getString(R.string.key_clock_hands_positions),
                        new Gson().toJson(new Vec2[]{posHour, posMinute, posSecond}))
                .apply();
    }

    public static void saveDefaultClockHands(Context context) {
        for (String file : CLOCK_HAND_FILES) {
            // delete returns false for a file that isn't there, so this also runs when no custom
            // set was ever saved.
            new File(context.getFilesDir(), file).delete();
        }
        getSharedPrefs(context).edit()
                .remove(context.getString(R.string.key_clock_hands_name))
                .remove(context.getString(R.string.key_clock_hands_positions))
                .apply();
    }

    public static String getSelectedClockHands(Context context) {
        // With no saved name, as after saveDefaultClockHands, the answer is "Default".
        return getSharedPrefs(context).getString(context.getString(R.string.key_clock_hands_name), "Default");
    }

    /**
     * Each of these flags reads false when its key has never been written.
     */
    public static boolean isWaterEnabled(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(context.getString(R.string.key_water), false);
    }

    public static boolean isAutodropEnabled(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(context.getString(R.string.key_autodrop), false);
    }

    public static boolean isTouchEnabled(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(context.getString(R.string.key_touch), false);
    }

    public static boolean isHPotterEnabled(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(context.getString(R.string.key_hpotter), false);
    }

    public static boolean isBatteryChargingEnable(SharedPreferences prefs, Context context) {
        return prefs.getBoolean(context.getString(R.string.key_battery_charging), false);
    }

    public static void sendToggleWaterToNative(SharedPreferences prefs, Context context) {
        Native.setToggleWater(isWaterEnabled(prefs, context));
    }

    public static void sendToggleAutodropToNative(SharedPreferences prefs, Context context) {
        Native.setToggleAutodrop(isAutodropEnabled(prefs, context));
    }

    public static void sendAutodropNrToNative(SharedPreferences prefs, Context context) {
        // A count that was never stored falls back to the integer resource default_autodrop_nr.
        Native.setAutodropNr(prefs.getInt(context.getString(R.string.key_autodrop_nr),
                context.getResources().getInteger(R.integer.default_autodrop_nr)));
    }

    public static void sendTouchToggleToNative(SharedPreferences prefs, Context context) {
        Native.setTouchToggle(isTouchEnabled(prefs, context));
    }

    public static void sendHPotterToNative(SharedPreferences prefs, Context context) {
        Native.setHPotter(isHPotterEnabled(prefs, context));
    }

    public static void destroyRendererByReferrer(Object referrer) {
        Native.destroyRenderer(referrer);
    }
}

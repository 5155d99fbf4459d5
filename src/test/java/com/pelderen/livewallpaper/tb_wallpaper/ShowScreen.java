/*
 * Seeds the settings file, builds CustomizeActivity, lets posted work run and dumps the visible
 * views as an indented outline: page_ groups unindented, texts at two spaces, switch states at
 * four.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.timmystudios.tmelib.TmeAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The README's start: not a test, it prints what CustomizeActivity shows under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Reads from the settings system property if set, else the stubs file under the working
        // directory; Files.copy throws if the target already exists.
        Files.copy(Paths.get(System.getProperty("settings", "stubs/custom_settings.json")),
                new File(context.getFilesDir(), TmeAppCompatActivity.CUSTOM_SETTINGS_FILE).toPath());
        Activity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        // Delivers the getCustomSettings result, which is posted rather than returned, before the
        // views are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before TextView, since a CompoundButton is a TextView and would otherwise print
        // its label, not its state.
        if (view instanceof CompoundButton) {
            System.out.println("    switch " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Groups without an id, or not named page_, print nothing but are still walked.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            if (name.startsWith("page_")) {
                System.out.println(name);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

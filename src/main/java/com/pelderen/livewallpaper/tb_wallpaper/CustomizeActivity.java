/*
 * Hosts the clock-hands, interaction and auto-particle pages, each in its own container of one
 * layout, and serves the clock-hands page through CustomizeClockHands.Listener. For that page it
 * shows or hides a shared loading view and opens a chooser of every store set. A choice in the
 * chooser isn't returned directly: it is posted on the default EventBus as an ItemSelectedEvent in
 * the PAGE_SEE_MORE group, with auto-apply on, for the pages subscribed to it.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.events.ItemSelectedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.settings.ClockHands;
import com.pelderen.livewallpaper.tb_wallpaper.settings.CustomSettings;
import com.timmystudios.tmelib.TmeAppCompatActivity;
import com.timmystudios.tmelib.TmeCustomSettings;
import com.timmystudios.tmelib.TmeResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The start: the three customize pages, one under another.
 */
public class CustomizeActivity extends TmeAppCompatActivity implements CustomizeClockHands.Listener {

    public CustomizeActivity() {
        // CustomSettings is given to the base activity; onShowMoreClockHands expects results of
        // that class and ignores any other.
        super(CustomSettings.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);

        // After recreation the fragment manager restores the pages itself, so adding them again
        // would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.page_clock_hands, new CustomizeClockHands())
                    .add(R.id.page_interaction, new CustomizeInteraction())
                    .add(R.id.page_auto_particle, new CustomizeAutoParticle())
                    .commit();
        }
    }

    @Override
    public void onClockHandsLoading(boolean value) {
        findViewById(R.id.loading).setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowMoreClockHands(CustomizeClockHands component) {
        getCustomSettings(new TmeResultCallback<TmeCustomSettings>() {
            @Override
            public void onResult(TmeCustomSettings result) {
                CustomSettings settings = Utils.castOrNull(result, CustomSettings.class);

                // Settings of another class, or settings without a store list, open no dialog.
                if (settings == null || settings.storeData == null || settings.storeData.handsList == null) {
                    return;
                }
                final List<ClockHands> handsList = settings.storeData.handsList;
                // The names keep list order, so the dialog's which index is also the index into
                // handsList.
                String[] names = new String[handsList.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = handsList.get(i).name;
                }

                new AlertDialog.Builder(CustomizeActivity.this)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClockHands clockHands = handsList.get(which);
                                // autoApply is true because the user chose this set; the preview
                                // string becomes the card's thumbnail URI.
                                EventBus.getDefault().post(new ItemSelectedEvent(Uri.parse(clockHands.preview),
                                        clockHands.name, clockHands, true, CachedEvent.Group.PAGE_SEE_MORE));
                            }
                        })
                        .show();
            }
        });
    }
}

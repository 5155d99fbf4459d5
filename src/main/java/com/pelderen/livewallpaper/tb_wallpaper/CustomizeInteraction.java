/*
 * Shows a card with an on/off switch for each listed interaction effect and keeps the native
 * renderer in step with stored settings. Cards follow the listed Item values in declaration order.
 * Each switch starts from its stored state, and tapping the card's static preview toggles it. A
 * switch change is mapped back to its card's Item and stored through LWPUtils.setInteraction. A
 * preference listener, registered in onCreate and removed in onDestroy, resends the effect toggles
 * to native on any change. onDestroy also stops fake touch on card previews and destroys their
 * renderers.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderen.livewallpaper.LWPUtils;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.analytics.Analytics;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLSlideshowCachedConfig;

public class CustomizeInteraction extends CustomizeFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Effects in declaration order. Only items flagged as listed get a card; unlisted ones keep
     * their place in values() but are skipped by the index lookups below.
     */
    public static enum Item {
        WATER(true),
        RAIN(true),
        STARS(true),
        HPOTTER(true),
        SLIDESHOW(false),
        BATTERY_CHARGING (false);

        protected boolean mListed;

        Item(boolean listed) {
            mListed = listed;
        }

        public boolean isListed() {
            return mListed;
        }

        /**
         * Counts the listed items; with the current flags this is 4 (WATER, RAIN, STARS, HPOTTER).
         */
        public static int getNumListed() {
            int result = 0;

            for (Item item : Item.values()) {
                if (item.isListed()) {
                    result++;
                }
            }

            return result;
        }

        /**
         * Maps a card index to the index-th listed item, skipping unlisted ones. For example,
         * index 3 gives HPOTTER, and any index of 4 or more, or below 0, gives null.
         */
        public static Item getListed(int index) {
            int val = 0;

            for (Item item : Item.values()) {
                if (item.isListed()) {
                    if (val == index) {
                        return item;
                    } else {
                        val++;
                    }
                }
            }

            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = Utils.getSharedPrefs(getContext());
        // Registered for the fragment's whole lifetime, not only while its view is shown.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        SharedPreferences prefs = Utils.getSharedPrefs(getContext());
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        // Each card's GL preview has fake touch turned off and its renderer released before the
        // base destroy runs.
        for (View element : mElements) {
            GLPreviewBase preview = Utils.castOrNull(element.findViewById(R.id.card_preview), GLPreviewBase.class);

            if (preview != null) {
                preview.setFakeTouch(false);

                Utils.destroyRendererByReferrer(preview);
            }
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The card_view4 slot of the base layout is hidden whenever a view was created.
        View view4 = (view != null) ? view.findViewById(R.id.card_view4) : null;

        if (view4 != null) {
            view4.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected int getElementCount() {
        // The card count follows the listed flags, so changing a flag adds or removes a card.
        return Item.getNumListed();
    }

    @Override
    protected View createElement(LayoutInflater inflater, ViewGroup container, int index) {
        // Uses the toggle card layout instead of the base one, which gives each card a switch.
        return createElement(inflater, container, index, R.layout.card_holder_toggle);
    }

    @Override
    protected void customizeElement(int index) {
        final View element = mElements.get(index);
        ImageView staticPreview = Utils.castOrNull(element.findViewById(R.id.static_preview), ImageView.class);
        ImageView cardHand = Utils.castOrNull(element.findViewById(R.id.card_hand), ImageView.class);
        TextView text = Utils.castOrNull(element.findViewById(R.id.card_text), TextView.class);
        final SwitchCompat switchBtn = Utils.castOrNull(element.findViewById(R.id.switch_btn), SwitchCompat.class);
        Context context = getContext();
        SharedPreferences prefs = Utils.getSharedPrefs(context);

        boolean toggle = false;


        // Every case follows the same steps: read the current state, and set the switch before
        // attaching the listener so initialization does not fire onCheckedChanged. Then make a
        // preview tap toggle the switch, and set the label.
        switch (Item.getListed(index)) {
            case WATER: {

                toggle = Utils.isWaterEnabled(prefs, context);

                if (switchBtn != null) {
                    switchBtn.setChecked(toggle);
                    switchBtn.setOnCheckedChangeListener(this);
                }

                if (staticPreview != null) {
                    staticPreview.setImageResource(R.drawable.preview_static_water);
                    staticPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchBtn != null) {
                                switchBtn.toggle();
                            }
                        }
                    });
                }

                if (text != null) {
                    text.setText("Water");
                }
                break;
            }

            case RAIN: {

                toggle = Utils.isAutodropEnabled(prefs, context);

                if (switchBtn != null) {
                    switchBtn.setChecked(toggle);
                    switchBtn.setOnCheckedChangeListener(this);
                }

                if (staticPreview != null) {
                    staticPreview.setImageResource(R.drawable.preview_static_rain);
                    staticPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchBtn != null) {
                                switchBtn.toggle();
                            }
                        }
                    });
                }

                if (cardHand != null) {
                    // The hand overlay is hidden for rain, slideshow and battery charging, and
                    // left unchanged for the others.
                    cardHand.setVisibility(View.INVISIBLE);
                }

                if (text != null) {
                    text.setText("Rain");
                }
                break;
            }

            case STARS: {

                toggle = Utils.isTouchEnabled(prefs, context);

                if (switchBtn != null) {
                    switchBtn.setChecked(toggle);
                    switchBtn.setOnCheckedChangeListener(this);
                }

                if (staticPreview != null) {
                    staticPreview.setImageResource(R.drawable.preview_static_stars);
                    staticPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchBtn != null) {
                                switchBtn.toggle();
                            }
                        }
                    });
                }

                if (text != null) {
                    text.setText("Stars");
                }
                break;
            }

            case HPOTTER: {

                toggle = Utils.isHPotterEnabled(prefs, context);

                if (switchBtn != null) {
                    switchBtn.setChecked(toggle);
                    switchBtn.setOnCheckedChangeListener(this);
                }

                if (staticPreview != null) {
                    staticPreview.setImageResource(R.drawable.preview_static_hpotter);
                    staticPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchBtn != null) {
                                switchBtn.toggle();
                            }
                        }
                    });
                }

                if (text != null) {
                    text.setText(R.string.lightningEffect);
                }
                break;
            }

            case SLIDESHOW: {
                // Slideshow state comes from the cached slideshow config instead of a preference
                // helper.
                GLSlideshowCachedConfig cfg = GLSlideshowCachedConfig.get(getContext(), true);

                toggle = cfg.isEnabled();

                if (switchBtn != null) {
                    switchBtn.setChecked(toggle);
                    switchBtn.setOnCheckedChangeListener(this);
                }

                if (staticPreview != null) {
                    staticPreview.setImageResource(R.drawable.preview_slideshow);
                    staticPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchBtn != null) {
                                switchBtn.toggle();
                            }
                        }
                    });
                }

                if (cardHand != null) {
                    cardHand.setVisibility(View.INVISIBLE);
                }

                if (text != null) {
                    text.setText(R.string.slideshowEffect);
                }
                break;
            }


            case BATTERY_CHARGING: {

                toggle = Utils.isBatteryChargingEnable(prefs, context);

                if (switchBtn != null) {
                    switchBtn.setChecked(toggle);
                    switchBtn.setOnCheckedChangeListener(this);
                }

                if (staticPreview != null) {
                    staticPreview.setImageResource(R.drawable.preview_battery_charging);
                    staticPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchBtn != null) {
                                switchBtn.toggle();
                            }
                        }
                    });
                }

                if (cardHand != null) {
                    cardHand.setVisibility(View.INVISIBLE);
                }

                if (text != null) {
                    text.setText(R.string.battery_charging);
                }
                break;
            }
        }
    }

    /**
     * This screen has no see-more action.
     */
    @Override
    protected void onClickMore(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean toggle) {
        // Finds the card by comparing the button with each card's switch. If several matched, the
        // last would win; no match leaves -1 and nothing happens.
        int index = -1;

        for (int i = 0; i < mElements.size(); i++) {
            View element = mElements.get(i);

            if (button == element.findViewById(R.id.switch_btn)) {
                index = i;
            }
        }

        if (index != -1) {
            // LWPUtils.setInteraction stores the change and returns a name for analytics. A null
            // name skips the event.
            String name = LWPUtils.setInteraction(Item.getListed(index), toggle, getContext());

            if (name != null) {
                Analytics.tagEvent(Analytics.Event.CLICK_INTERACTION,
                        new Analytics.ParamValue(Analytics.Param.NAME, name));
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        final Context context = getContext();

        Utils.sendToggleWaterToNative(prefs, context);
        Utils.sendToggleAutodropToNative(prefs, context);
        Utils.sendAutodropNrToNative(prefs, context);
        Utils.sendTouchToggleToNative(prefs, context);
        Utils.sendHPotterToNative(prefs, context);
    }
}

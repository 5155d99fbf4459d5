/*
 * Robolectric tests that drive CustomizeActivity through its pages. Each test writes a store list
 * to the custom settings file, may seed the clock-hands events cache, starts the activity, then
 * clicks cards or dialog items. The tests then check card texts, the cache file, preferences,
 * analytics log lines and Native's static fields. The images are real PNG files that Picasso loads
 * in the background, so any result that depends on them is polled with waitFor.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static org.junit.Assert.*;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.events.ItemSelectedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.EventsCache;
import com.pelderen.livewallpaper.tb_wallpaper.settings.ClockHands;
import com.pelderen.livewallpapers.structs.Texture;
import com.timmystudios.tmelib.TmeAppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = Utils.getSharedPrefs(mContext);
    /**
     * Uses the file name CustomizeClockHands uses, so the tests can seed and read its events
     * cache.
     */
    private final File mCacheFile = new File(mContext.getCacheDir(), CustomizeClockHands.mEventsCacheFileName);
    private ActivityController<CustomizeActivity> mController;

    @After
    public void tearDown() {
        // The pages leave the default EventBus only when they are gone.
        mController.pause().stop().destroy();
    }

    // A store set; its images are new files, so Picasso's memory cache can't answer them.
    private ClockHands set(String name) throws Exception {
        // Only the hour hand gets an x of 0.5; every other coordinate is left out and reads as 0.
        // Gson's lenient parsing accepts the unquoted names and single quotes.
        String json = String.format("{name:'%s',preview:'%s',hour:{url:'%s',x:0.5},minute:{url:'%s'},second:{url:'%s'}}",
                name, image(), image(), image(), image());
        return new Gson().fromJson(json, ClockHands.class);
    }

    private String image() throws Exception {
        File file = new File(mContext.getCacheDir(), System.nanoTime() + ".png");
        // Each image is a 4 by 8 fully transparent ARGB PNG, and a test later reads the height 8
        // back from Native.
        ImageIO.write(new BufferedImage(4, 8, BufferedImage.TYPE_INT_ARGB), "png", file);
        return Uri.fromFile(file).toString();
    }

    private CustomizeActivity start(ClockHands... store) throws Exception {
        // Wrapped in the CustomSettings shape, so the activity finds the sets under
        // storeData.handsList.
        String json = "{storeData:{handsList:" + new Gson().toJson(store) + "}}";
        Files.writeString(new File(mContext.getFilesDir(), TmeAppCompatActivity.CUSTOM_SETTINGS_FILE).toPath(), json);
        // setup runs create, start and resume; the idle then runs the work they posted to the main
        // looper.
        mController = Robolectric.buildActivity(CustomizeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 300 rounds, each moving the main looper 50 ms ahead and sleeping 10 ms so
        // background work can finish. That allows at most 15 s of looper time and about 3 s of
        // real time before the final assert fails.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static <T extends CustomizeFragment> T page(CustomizeActivity activity, int id) {
        // An unchecked cast: the caller's target type picks T, and a wrong type fails where the
        // result is used.
        return (T) activity.getSupportFragmentManager().findFragmentById(id);
    }

    private static List<String> texts(CustomizeFragment page) {
        // Reads the card_text of every card in mElements order, so the list mirrors the row.
        return page.mElements.stream().map(e -> ((TextView) e.findViewById(R.id.card_text)).getText().toString()).collect(toList());
    }

    private List<String> cached() throws Exception {
        // Reads the file the page wrote, as "GROUP name" strings in saved order.
        CachedEvent[] events = new Gson().fromJson(Files.readString(mCacheFile.toPath()), CachedEvent[].class);
        return Arrays.stream(events).map(e -> e.group + " " + e.name).collect(toList());
    }

    private void cache(String name, CachedEvent.Group group) throws Exception {
        EventsCache cache = new EventsCache(mCacheFile);
        // Reloading every group first keeps the records seeded earlier, so two calls build a file
        // of two.
        cache.loadAndPost(ClockHands.class, CachedEvent.Group.LOAD_ALL);
        cache.add(new ItemSelectedEvent(Uri.parse(image()), name, set(name), false, group));
        cache.save();
    }

    private void pickMore(CustomizeClockHands page, int index) {
        page.getView().findViewById(R.id.card_view4).performClick();
        // The idle lets the settings callback build and show the chooser before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    private static boolean tagged(String message) {
        // startsWith lets a test check the event without knowing the parameter value, such as a
        // set's name.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void startShowsTheThreePages() throws Exception {
        CustomizeActivity activity = start();

        // With an empty store, the clock-hands page holds only the Default card.
        assertEquals(List.of("Default"), texts(page(activity, R.id.page_clock_hands)));
        assertEquals(List.of("Water", "Rain", "Stars", "Lightning"), texts(page(activity, R.id.page_interaction)));
        assertNotNull(page(activity, R.id.page_auto_particle).getView());
    }

    @Test
    public void onlineListsTwoStoreSetsThenTheSeeMorePicks() throws Exception {
        cache("Gone", CachedEvent.Group.PAGE_START_UP);
        cache("Picked", CachedEvent.Group.PAGE_SEE_MORE);

        CustomizeActivity activity = start(set("A"), set("B"), set("C"));

        // C is missing, so the page lists only two store sets; Gone, a cached start-up entry,
        // isn't shown, and the replayed pick is listed without being applied.
        assertEquals(List.of("Default", "A", "B", "Picked"), texts(page(activity, R.id.page_clock_hands)));
        assertEquals("Default", Utils.getSelectedClockHands(mContext));
        // The replayed pick is saved once, beside the new start-up sets.
        assertEquals(List.of("PAGE_START_UP A", "PAGE_START_UP B", "PAGE_SEE_MORE Picked"), cached());
    }

    @Test
    public void offlineReplaysEveryCachedGroupAndNoStoreSet() throws Exception {
        cache("Old", CachedEvent.Group.PAGE_START_UP);
        cache("Picked", CachedEvent.Group.PAGE_SEE_MORE);
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        CustomizeActivity activity = start(set("A"), set("B"));

        // Offline, both cached groups come back and neither store set appears.
        assertEquals(List.of("Default", "Old", "Picked"), texts(page(activity, R.id.page_clock_hands)));
    }

    @Test
    public void seeMorePickIsAddedCachedAndAppliedAndMovedWhenListed() throws Exception {
        CustomizeClockHands page = page(start(set("A"), set("B"), set("C")), R.id.page_clock_hands);

        // Index 2 is C, which the page doesn't list yet.
        pickMore(page, 2);

        assertEquals(List.of("Default", "A", "B", "C"), texts(page));
        assertEquals(List.of("PAGE_START_UP A", "PAGE_START_UP B", "PAGE_SEE_MORE C"), cached());
        waitFor(() -> "C".equals(Utils.getSelectedClockHands(mContext)));

        // Index 0 is A, already second on the page; it moves to the end as moveElement(1, 4) does,
        // giving Default, B, C, A.
        pickMore(page, 0);

        assertEquals(List.of("Default", "B", "C", "A"), texts(page));
    }

    @Test
    public void clickOnASetAppliesAndSavesItsHands() throws Exception {
        CustomizeActivity activity = start(set("A"), set("B"));

        // Element 1 is set A, right after Default.
        page(activity, R.id.page_clock_hands).mElements.get(1).performClick();

        assertTrue(mPrefs.getLong(mContext.getString(R.string.key_clock_hands_set_time), 0) > 0);
        assertTrue(tagged("CLICK_CLOCK_HANDS [NAME="));
        waitFor(() -> "A".equals(Utils.getSelectedClockHands(mContext)));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // 8 is the height of the PNGs written by image, and 0.5 is the hour hand's x from set.
        assertEquals(8, Native.mClockHands[0].height);
        assertEquals(0.5F, Native.mClockHandPositions[0].x, 0F);
        assertTrue(new File(mContext.getFilesDir(), "clock_hand_second.png").length() > 0);
    }

    @Test
    public void failedHandImageEndsLoadingSavesNothingAndLetsTheNextClickThrough() throws Exception {
        ClockHands broken = set("Broken");
        // Only the minute image is missing, so the set fails while its other two images can still
        // load.
        broken.minute.url = "file:///missing.png";
        CustomizeActivity activity = start(broken, set("A"));
        CustomizeClockHands page = page(activity, R.id.page_clock_hands);
        // Clears any hands left by earlier loads, so the assertNull below checks only this click.
        Native.resetClockHands();

        page.mElements.get(1).performClick();

        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("Default", Utils.getSelectedClockHands(mContext));
        assertNull(Native.mClockHands);
        page.mElements.get(2).performClick();
        waitFor(() -> "A".equals(Utils.getSelectedClockHands(mContext)));
    }

    @Test
    public void clickOnDefaultSavesTheDefaultAndResetsTheRenderer() throws Exception {
        mPrefs.edit().putString(mContext.getString(R.string.key_clock_hands_name), "A").commit();
        // A non-null array, so the assertNull below shows that the click reset it.
        Native.mClockHands = new Texture[3];

        page(start(), R.id.page_clock_hands).mElements.get(0).performClick();

        assertEquals("Default", Utils.getSelectedClockHands(mContext));
        assertNull(Native.mClockHands);
    }

    @Test
    public void interactionTogglesReachPreferencesAndNative() throws Exception {
        String water = mContext.getString(R.string.key_water);
        mPrefs.edit().putBoolean(water, true).commit();
        CustomizeActivity activity = start();
        CustomizeFragment page = page(activity, R.id.page_interaction);
        // The switch of the first card, Water, whose stored value was set to true before start.
        CompoundButton waterSwitch = page.mElements.get(0).findViewById(R.id.switch_btn);

        assertTrue(waterSwitch.isChecked());
        // This page hides its more card.
        assertEquals(View.GONE, page.getView().findViewById(R.id.card_view4).getVisibility());

        page.mElements.get(1).findViewById(R.id.switch_btn).performClick();
        assertTrue(mPrefs.getBoolean(mContext.getString(R.string.key_autodrop), false));
        // Water is still on from its stored value, so both toggles hold.
        assertTrue(Native.mToggleAutodrop && Native.mToggleWater);
        assertTrue(tagged("CLICK_INTERACTION [NAME=RAIN]"));

        // The Stars card is turned on through a click on its preview image.
        page.mElements.get(2).findViewById(R.id.static_preview).performClick();
        assertTrue(mPrefs.getBoolean(mContext.getString(R.string.key_touch), false));
        assertTrue(Native.mTouchToggle);

        // Turning one off is stored and sent, but tags no event.
        waterSwitch.performClick();
        assertFalse(mPrefs.getBoolean(water, true) || Native.mToggleWater);
        assertFalse(tagged("CLICK_INTERACTION [NAME=WATER]"));

        // Once the page is gone, a preference change no longer reaches the native side.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        mPrefs.edit().putBoolean(water, true).commit();
        assertFalse(Native.mToggleWater);
    }

    @Test
    public void particleSliderOpensAtTheNativeScaleWithinRangeAndWritesItBack() throws Exception {
        Native.setParticleScale(3F);
        CustomizeAutoParticle page = page(start(), R.id.page_auto_particle);
        CustomizeAutoParticle.GLParticleSizeWidgetSlider slider = (CustomizeAutoParticle.GLParticleSizeWidgetSlider) page.mParticleSizeSlider;

        // The native scale of 3 is clamped to the slider's maximum, which this test expects to be
        // 1.5.
        assertEquals(1.5F, slider.getValue(), 0F);

        slider.setValue(0.7F);
        // update is what writes the slider value to Native; a null GL handle is enough for that.
        slider.update(null, 0.016F);
        assertEquals(0.7F, Native.getParticleScale(), 0F);
    }
}

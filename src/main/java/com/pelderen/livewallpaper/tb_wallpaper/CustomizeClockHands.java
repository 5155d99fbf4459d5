/*
 * Offers clock hand designs as cards and applies a chosen design by loading its hour, minute and
 * second images in parallel. Cards arrive as ItemSelectedEvent posts on the default EventBus while
 * the fragment is attached. They come from the store list fetched in onCreateView, from the events
 * cache, or from other posters. A new design is appended, cached and prefetched, while a known one
 * is moved. A click starts three Picasso loads into CallbackStateLoader targets;
 * onLoaderStateChanged waits for all three, saves the textures and replaces the loaders. Card 0
 * resets to the default hands without loading.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.timmystudios.tmelib.TmeAppCompatActivity;
import com.timmystudios.tmelib.TmeCustomSettings;
import com.timmystudios.tmelib.TmeResultCallback;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.Vec2;
import com.pelderen.livewallpaper.analytics.Analytics;
import com.pelderen.livewallpaper.tb_wallpaper.events.ItemSelectedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.EventsCache;
import com.pelderen.livewallpaper.tb_wallpaper.settings.ClockHands;
import com.pelderen.livewallpaper.tb_wallpaper.settings.CustomSettings;
import com.pelderen.livewallpapers.structs.Texture;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomizeClockHands extends CustomizeFragment implements CallbackStateLoader.OnStateChangeListener {

    /**
     * One loader per hand image. A click proceeds only when all three report READY, and all three
     * are replaced once a load completes.
     */
    CallbackStateLoader mLoaderHour, mLoaderMinute, mLoaderSecond;

    protected EventsCache mEventsCache;

    /**
     * File name resolved under the activity's cache directory in onCreateView.
     */
    protected static String mEventsCacheFileName = "CustomizeClockHands.cache";

    public interface Listener {
        void onClockHandsLoading(boolean value);

        void onShowMoreClockHands(CustomizeClockHands component);
    }

    private Listener mListener;

    /**
     * Loaders exist from construction so a click before any load has targets to check.
     */
    public CustomizeClockHands() {
        mLoaderHour = new CallbackStateLoader(this);
        mLoaderMinute = new CallbackStateLoader(this);
        mLoaderSecond = new CallbackStateLoader(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered on detach, so events posted while detached are not
        // received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onItemSelectedEvent(ItemSelectedEvent event) {

        int elementCount = getElementCount();

        // Events whose data is not a ClockHands are ignored entirely.
        ClockHands clockHands = Utils.castOrNull(event.data, ClockHands.class);

        if (clockHands != null && mElements != null) {
            for (int i = 0; i < elementCount; i++) {
                View element = mElements.get(i);

                ClockHands cacheClockHands = Utils.castOrNull(element.getTag(), ClockHands.class);

                // A card matches when it holds the same ClockHands object or one with an equal
                // preview string. Cards without a ClockHands tag, such as the default card, never
                // match.
                if (cacheClockHands == null || clockHands != cacheClockHands && !clockHands.preview.equals(cacheClockHands.preview)) {
                    continue;
                }

                // An existing match is moved rather than duplicated. It is clicked only when
                // auto-apply is requested and the cache is not mid-load, so replayed cached events
                // do not reapply a design.
                moveElement(i, elementCount);
                if (event.autoApply && mEventsCache.getState() != EventsCache.State.LOADING){
                    element.callOnClick();
                }
                return;
            }

            // With no match a card is appended. The old count is the new card's index; for
            // example, a count of 3 adds and then reads element 3.
            addElement(elementCount);
            View element = mElements.get(elementCount);

            ImageView image = Utils.castOrNull(element.findViewById(R.id.card_image), ImageView.class);
            TextView text = Utils.castOrNull(element.findViewById(R.id.card_text), TextView.class);

            if (image != null && text != null) {
                Picasso.with(image.getContext()).load(event.thumbnailUri).placeholder(R.mipmap.logotme).into(image);
                // Every new design is recorded in the cache, but the file is written at once only
                // for PAGE_SEE_MORE events. Start-up items are persisted by the save at the end of
                // the settings callback.
                mEventsCache.add(event);
                if (event.group == CachedEvent.Group.PAGE_SEE_MORE)
                    mEventsCache.save();

                // Prefetch the hand images so applying them later is quick
                Picasso.with(image.getContext()).load(clockHands.hour.url).fetch();
                Picasso.with(image.getContext()).load(clockHands.minute.url).fetch();
                Picasso.with(image.getContext()).load(clockHands.second.url).fetch();

                text.setText(event.name);

                // The tag holds the design itself. The click handler and the matching loop above
                // both read it back.
                element.setTag(event.data);

                if ( event.autoApply && mEventsCache.getState() != EventsCache.State.LOADING){
                    element.callOnClick();
                }
            }
        }
    }

    @Override
    protected int getElementCount() {
        if (mElements != null) {
            return mElements.size();
        }
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Must exist before the settings callback below, which uses it. A new cache object is made
        // each time the view is created.
        mEventsCache = new EventsCache(new File(getActivity().getCacheDir(), mEventsCacheFileName));

        TmeAppCompatActivity activity = Utils.castOrNull(getActivity(), TmeAppCompatActivity.class);
        final Context context = getContext();

        activity.getCustomSettings(new TmeResultCallback<TmeCustomSettings>() {
            @Override
            public void onResult(TmeCustomSettings result) {
                // A missing context counts as offline. Offline, cached designs from all groups are
                // replayed and the store list is skipped.
                boolean offline = context == null || Utils.isOffline(context);
                if (offline) {
                    mEventsCache.loadAndPost(ClockHands.class, CachedEvent.Group.LOAD_ALL);
                    return;
                }

                CustomSettings settings = Utils.castOrNull(result, CustomSettings.class);

                if (settings != null && settings.storeData != null && settings.storeData.handsList != null) {
                    // At most the first two store designs are shown at start-up, without
                    // auto-apply. For example, a list of five yields cards for items 0 and 1 only.
                    for (int k = 0; k < 2 && k < settings.storeData.handsList.size(); k++) {
                        ClockHands clockHands = settings.storeData.handsList.get(k);
                        onItemSelectedEvent(new ItemSelectedEvent(Uri.parse(clockHands.preview),
                                clockHands.name, clockHands, false, CachedEvent.Group.PAGE_START_UP));
                    }
                }
                // Then cached see-more items are replayed and the cache is saved, which also
                // persists the start-up items added above.
                mEventsCache.loadAndPost(ClockHands.class, CachedEvent.Group.PAGE_SEE_MORE);
                mEventsCache.save();
            }
        });

        return view;
    }


    @Override
    protected void customizeElement(int index) {
        // Every card gets the click listener, but only card 0 gets its image and label here. Other
        // cards are filled in onItemSelectedEvent.
        final View elem = mElements.get(index);
        ImageView image = Utils.castOrNull(elem.findViewById(R.id.card_image), ImageView.class);
        TextView text = Utils.castOrNull(elem.findViewById(R.id.card_text), TextView.class);

        elem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClockHands clockHands = Utils.castOrNull(elem.getTag(), ClockHands.class);

                // A card without a ClockHands tag is the default. It saves the default hands and
                // resets them directly, bypassing the loaders.
                if (clockHands == null) {
                    Utils.saveDefaultClockHands(getContext());
                    Utils.changeClockHands(null, null, null, null);
                }
                else
                if (mLoaderHour.getState() == CallbackStateLoader.LoaderState.READY
                        && mLoaderMinute.getState() == CallbackStateLoader.LoaderState.READY
                        && mLoaderSecond.getState() == CallbackStateLoader.LoaderState.READY) {
                    if (mListener != null) {
                        mListener.onClockHandsLoading(true);
                    }
                    // Stored before the loads start because onLoaderStateChanged reads it when the
                    // last image completes.
                    mLoadingHandsData = clockHands;

                    Picasso.with(v.getContext()).load(clockHands.hour.url).into(mLoaderHour);
                    Picasso.with(v.getContext()).load(clockHands.minute.url).into(mLoaderMinute);
                    Picasso.with(v.getContext()).load(clockHands.second.url).into(mLoaderSecond);

                    Analytics.tagEvent(Analytics.Event.CLICK_CLOCK_HANDS,
                            new Analytics.ParamValue(Analytics.Param.NAME, clockHands.name));

                    SharedPreferences prefs = Utils.getSharedPrefs(getContext());
                    // Records when hands were last set, in milliseconds since the epoch.
                    prefs.edit()
                            .putLong(getContext().getString(R.string.key_clock_hands_set_time), System.currentTimeMillis()).apply();
                }
            }
        });

        if (image != null && text != null) {
            switch (index) {
                case 0:
                    image.setImageResource(R.drawable.hand1_file);
                    text.setText("Default");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onClickMore(View v) {
        if (mListener != null) {
            mListener.onShowMoreClockHands(this);
        }
    }

    /**
     * The design being applied. It is set by a click that starts loading and cleared when loading
     * completes.
     */
    ClockHands mLoadingHandsData;

    @Override
    public void onLoaderStateChanged(CallbackStateLoader.LoaderState from, CallbackStateLoader.LoaderState to) {
        // The load finishes when all three loaders have succeeded or failed, so whichever image
        // completes last triggers it, in any order. A failed image has no drawable, so no textures.
        if (mLoaderHour.isDone() && mLoaderMinute.isDone() && mLoaderSecond.isDone()) {

            // Finishing all three loads with no pending design is treated as a broken state.
            if (mLoadingHandsData == null) {
                throw new IllegalStateException();
            }

            Texture[] textures = Utils.changeClockHands(mLoaderHour.getDrawable(getContext()),
                    mLoaderMinute.getDrawable(getContext()),
                    mLoaderSecond.getDrawable(getContext()),
                    mLoadingHandsData);

            // A null result skips saving, but the listener is still told loading ended and the
            // loaders are still replaced. Each position comes from that hand's x and y and pairs
            // with the texture at the same index: 0 hour, 1 minute, 2 second.
            if (textures != null) {
                Vec2 posHour = new Vec2(mLoadingHandsData.hour.x, mLoadingHandsData.hour.y);
                Vec2 posMinute = new Vec2(mLoadingHandsData.minute.x, mLoadingHandsData.minute.y);
                Vec2 posSecond = new Vec2(mLoadingHandsData.second.x, mLoadingHandsData.second.y);

                Utils.saveClockHands(getContext(),
                        mLoadingHandsData.name,
                        posHour, textures[0],
                        posMinute, textures[1],
                        posSecond, textures[2]);
            }

            if (mListener != null) {
                mListener.onClockHandsLoading(false);
            }
            // New loaders and a cleared design mean the next click loads into fresh targets.
            mLoaderHour = new CallbackStateLoader(this);
            mLoaderMinute = new CallbackStateLoader(this);
            mLoaderSecond = new CallbackStateLoader(this);
            mLoadingHandsData = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity becomes the listener only if it implements Listener. Otherwise loading
        // and see-more notifications are dropped.
        if (getActivity() instanceof Listener) {
            mListener = (Listener) getActivity();
        }
    }


}

/*
 * Keeps an in-memory list of CachedEvent records, which save writes as one JSON array, replacing
 * the file. loadAndPost reads the file, keeps only the matching records in the list and posts each
 * one as an ItemSelectedEvent. Subscribers that call add while these posts run are ignored through
 * the LOADING state, so a replayed event isn't recorded twice.
 */
package com.pelderen.livewallpaper.tb_wallpaper.events.cache;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelderen.livewallpaper.tb_wallpaper.events.ItemSelectedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records a page's selection events in a file and replays them on the default EventBus.
 */
public class EventsCache {

    public enum State {
        READY, LOADING
    }

    private static final String TAG = "EventsCache";

    private static final Gson GSON = new Gson();

    private final File mFile;

    private final List<CachedEvent> mEvents = new ArrayList<>();

    private State mState = State.READY;

    public EventsCache(File file) {
        mFile = file;
    }

    public State getState() {
        return mState;
    }

    public void add(ItemSelectedEvent event) {
        // A replayed event is already recorded by loadAndPost.
        if (mState == State.LOADING) {
            return;
        }
        CachedEvent cached = new CachedEvent();
        cached.thumbnailUri = String.valueOf(event.thumbnailUri);
        cached.name = event.name;
        // The data's class isn't recorded, so loadAndPost must be given it as dataClass to rebuild
        // the object.
        cached.data = GSON.toJsonTree(event.data);
        cached.group = event.group;
        mEvents.add(cached);
    }

    public void save() {
        try (Writer writer = new FileWriter(mFile)) {
            GSON.toJson(mEvents, writer);
        } catch (IOException e) {
            Log.w(TAG, "Can't save " + mFile, e);
        }
    }

    /**
     * Posts, without auto-apply, each stored event of the group, or of every group for LOAD_ALL.
     */
    public <T> void loadAndPost(Class<T> dataClass, CachedEvent.Group group) {
        // With no file there is nothing to replay, and the state stays READY.
        if (!mFile.exists()) {
            return;
        }
        List<CachedEvent> events;
        try (Reader reader = new FileReader(mFile)) {
            events = GSON.fromJson(reader, new TypeToken<List<CachedEvent>>() {}.getType());
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, "Can't load " + mFile, e);
            return;
        }
        // An empty file parses to null.
        if (events == null) {
            return;
        }

        mState = State.LOADING;
        for (CachedEvent cached : events) {
            // Records of other groups are neither posted nor kept, so the next save drops them: a
            // cache holding one PAGE_START_UP and one PAGE_SEE_MORE record, replayed for
            // PAGE_SEE_MORE, later saves only the second.
            if (group == CachedEvent.Group.LOAD_ALL || cached.group == group) {
                mEvents.add(cached);
                EventBus.getDefault().post(new ItemSelectedEvent(Uri.parse(cached.thumbnailUri), cached.name,
                        GSON.fromJson(cached.data, dataClass), false, cached.group));
            }
        }
        mState = State.READY;
    }
}

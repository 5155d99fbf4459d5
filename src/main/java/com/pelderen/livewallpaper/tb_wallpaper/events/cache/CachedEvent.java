/*
 * A Gson-mapped record: thumbnailUri holds the string form of the event's Uri, and group decides
 * which loadAndPost calls replay it.
 */
package com.pelderen.livewallpaper.tb_wallpaper.events.cache;

import com.google.gson.JsonElement;

/**
 * The stored form of an ItemSelectedEvent; its data is kept as JSON until its class is known.
 */
public class CachedEvent {

    public enum Group {
        PAGE_START_UP, PAGE_SEE_MORE, LOAD_ALL
    }

    public String thumbnailUri;
    public String name;
    public JsonElement data;
    public Group group;
}

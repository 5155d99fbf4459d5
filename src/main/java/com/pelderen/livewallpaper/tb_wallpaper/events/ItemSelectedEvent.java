/*
 * An immutable EventBus message about a card item. autoApply says whether receivers should apply
 * the item at once, and group names the cache group it is recorded under.
 */
package com.pelderen.livewallpaper.tb_wallpaper.events;

import android.net.Uri;

import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;

/**
 * A card's item picked by the user, by the store list at start-up, or replayed from the cache.
 */
public class ItemSelectedEvent {
    public final Uri thumbnailUri;
    public final String name;
    public final Object data;
    public final boolean autoApply;
    public final CachedEvent.Group group;

    public ItemSelectedEvent(Uri thumbnailUri, String name, Object data, boolean autoApply, CachedEvent.Group group) {
        this.thumbnailUri = thumbnailUri;
        this.name = name;
        this.data = data;
        this.autoApply = autoApply;
        this.group = group;
    }
}

/*
 * Adds a slider that controls the native particle scale; it is created each time the view is
 * built, before the base class builds the layout. The slider is the only link to native code. It
 * reads the scale once when constructed and writes its value back on every update. Element
 * customization and loader state changes do nothing here.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelderen.livewallpaper.Native;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.EventsCache;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLSystem;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.GLWidgets.GLWidgetSlider;
import com.pelderen.livewallpaper.tb_wallpaper.glsystems.gllayout.GL2VarPool.GL2VarPool;

import javax.microedition.khronos.opengles.GL10;

public class CustomizeAutoParticle extends CustomizeFragment implements CallbackStateLoader.OnStateChangeListener {

    protected static String mEventsCacheFileName = "CustomizeAutoParticle.cache";

    protected GLSystem mParticleSizeSlider;

    protected EventsCache mEventsCache;

    public interface Listener {
        void onAutoParticleLoading(boolean loading);

        void onShowMoreAutoParticles(CustomizeAutoParticle component);
    }

    private Listener mListener;

    @Override
    public void onLoaderStateChanged(CallbackStateLoader.LoaderState from, CallbackStateLoader.LoaderState to) {
    }

    @Override
    protected void customizeElement(int index) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created ahead of super.onCreateView with id 0 and a fresh variable pool, so each newly
        // created view gets a new slider.
        mParticleSizeSlider = new GLParticleSizeWidgetSlider(0, new GL2VarPool(), getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Slider that reads and writes the native particle scale.
     */
    protected class GLParticleSizeWidgetSlider extends GLWidgetSlider {
        public GLParticleSizeWidgetSlider(int id, GL2VarPool pool, Context context) {
            super(id, pool, context);
            // The scale is limited to 0.5–1.5, half to one and a half times. The starting value is
            // read from native so the slider shows the current setting.
            setRange(0.5F, 1.5F);
            setValue(Native.getParticleScale());
        }

        @Override
        public void update(GL10 gl, float delta) {
            super.update(gl, delta);
            // Pushes the value to native on every update after the base update, whether or not it
            // changed.
            Native.setParticleScale(getValue());
        }
    }
}

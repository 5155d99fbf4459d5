/*
 * Wraps one Picasso image load as a small state machine. Picasso calls onPrepareLoad and then
 * onBitmapLoaded or onBitmapFailed, and each call moves mState and tells the listener the old and
 * new state. The loaded bitmap is kept so getDrawable can hand it out later, and isDone separates
 * both ends from READY and LOADING.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A Picasso target that keeps its image and reports each change of its state.
 */
public class CallbackStateLoader implements Target {

    public interface OnStateChangeListener {
        void onLoaderStateChanged(LoaderState from, LoaderState to);
    }

    public enum LoaderState {
        READY, LOADING, SUCCESS, FAILED
    }

    private final OnStateChangeListener mListener;

    /**
     * READY lasts until Picasso's first callback; nothing here ever sets it back.
     */
    private LoaderState mState = LoaderState.READY;

    private Bitmap mBitmap;

    public CallbackStateLoader(OnStateChangeListener listener) {
        mListener = listener;
    }

    public LoaderState getState() {
        return mState;
    }

    public boolean isDone() {
        return mState == LoaderState.SUCCESS || mState == LoaderState.FAILED;
    }

    public Drawable getDrawable(Context context) {
        return mBitmap == null ? null : new BitmapDrawable(context.getResources(), mBitmap);
    }

    private void setState(LoaderState state) {
        LoaderState from = mState;
        mState = state;
        // The listener is told on every call, even when the state doesn't change.
        mListener.onLoaderStateChanged(from, state);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mBitmap = bitmap;
        setState(LoaderState.SUCCESS);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failure leaves mBitmap as it was, so getDrawable still returns any image from an
        // earlier success.
        setState(LoaderState.FAILED);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setState(LoaderState.LOADING);
    }
}

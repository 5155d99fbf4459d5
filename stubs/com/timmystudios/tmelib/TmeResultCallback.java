/*
 * Single abstract method, so lambdas fit.
 */
package com.timmystudios.tmelib;

/**
 * Stand-in for the maker's library: receives a result on the main thread.
 */
public interface TmeResultCallback<T> {
    void onResult(T result);
}

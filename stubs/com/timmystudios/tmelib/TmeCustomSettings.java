package com.timmystudios.tmelib;

/**
 * Stand-in for the maker's library: the base of an app's custom settings.
 */
public class TmeCustomSettings {
}

package com.pelderen.livewallpaper.tb_wallpaper;

public final class BuildConfig {
    /**
     * True if and only if the application is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * The application id (a.k.a. package name) of the application.
     */
    public static final String APPLICATION_ID = "com.tmestudiosclocks.awesomeclock";

    /** Android's build type. */
    public static final String BUILD_TYPE = "release";

    /** Android's version code. */
    public static final int VERSION_CODE = 76;

    /** Android's version name. */
    public static final String VERSION_NAME = "1.231.1.76";

    /** User-defined flavor name. */
    public static final String FLAVOR = "tme_livewallpapers";
}

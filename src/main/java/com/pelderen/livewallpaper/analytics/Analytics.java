/*
 * Event tagging reduced to one info log line under the tag "Analytics": the event name, a space,
 * then the parameters as Arrays.toString prints them, for example "CLICK_INTERACTION [NAME=RAIN]".
 */
package com.pelderen.livewallpaper.analytics;

import android.util.Log;

import java.util.Arrays;

/**
 * The analytics service is not rebuilt here: an event is written to the log.
 */
public class Analytics {

    public enum Event {
        CLICK_CLOCK_HANDS, CLICK_INTERACTION
    }

    public enum Param {
        NAME
    }

    public static class ParamValue {
        public final Param param;
        public final String value;

        public ParamValue(Param param, String value) {
            this.param = param;
            this.value = value;
        }

        @Override
        public String toString() {
            return param + "=" + value;
        }
    }

    /**
     * With no parameters, the line ends in "[]".
     */
    public static void tagEvent(Event event, ParamValue... values) {
        Log.i("Analytics", event + " " + Arrays.toString(values));
    }
}

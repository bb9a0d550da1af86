/*
 * Holds three process-wide flags, filled from SimpleStorage by load(), and sends single key/value
 * changes to java.util.Observable observers through one shared instance. The flags stay false
 * until load() runs.
 */
package com.prirovio.appex.settings;

import com.prirovio.appex.log.LogcatWorker;

import java.util.Observable;

public class GlobalSettings extends Observable {

    public static boolean allowExec  = false;

    public static boolean allowLog   = false;

    public static boolean allowAttrs = false;

    private static GlobalSettings instance;

    static {
        LogcatWorker.init();
    }

    private Event event = new Event();

    public static GlobalSettings geInstance() {
        if (instance == null) {
            synchronized (GlobalSettings.class) {
                instance = new GlobalSettings();
            }
        }

        return instance;
    }

    public static void load() {
        allowExec = SimpleStorage.getBoolean("allow_exec");
        allowLog = SimpleStorage.getBoolean("allow_remote_log");
        allowAttrs = SimpleStorage.getBoolean("show_all_attrs");
    }

    public void notify(String key, boolean value) {
        // The same Event object is overwritten on every call, so an observer that keeps a
        // reference sees later values.
        event.key = key;
        event.value = value;
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each call must set it again.
        this.setChanged();
        this.notifyObservers(event);
    }

    public static class Event {

        public String  key;

        public boolean value;
    }
}

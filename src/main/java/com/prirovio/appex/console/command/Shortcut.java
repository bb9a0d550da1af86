package com.prirovio.appex.console.command;

import android.support.annotation.Nullable;

import com.prirovio.appex.settings.SimpleStorage;
import com.prirovio.appex.ui.FloatingViewManager;

public class Shortcut implements CommandHandler {
    public static final String KEY_SHORTCUT_STATUS = "shortcut_status";

    @Override
    public String desire() {
        return "shortcut";
    }

    @Override
    public String help() {
        return "show / hide shortcut on window.";
    }

    @Nullable
    @Override
    public Object onCommand(@Nullable String parameter) {
        if (parameter == null) {
            return null;
        }else if (parameter.toLowerCase().equals("show")) {
            FloatingViewManager.setVisibility(true);
            SimpleStorage.putBoolean(KEY_SHORTCUT_STATUS,true);
        }else if (parameter.toLowerCase().equals("hide")) {
            FloatingViewManager.setVisibility(false);
            SimpleStorage.putBoolean(KEY_SHORTCUT_STATUS,false);
        }else if (parameter.toLowerCase().equals("status")) {
            return "shortcut status: " + (SimpleStorage.getBoolean(KEY_SHORTCUT_STATUS,true) ? "showing" : "hided");
        }
        return null;
    }
}

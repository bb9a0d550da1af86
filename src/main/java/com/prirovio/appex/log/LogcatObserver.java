/*
 * Watches GlobalSettings and reacts only to events for the "allow_remote_log" key. A true value
 * starts LogcatWorker and a false value stops it; all other arguments are ignored.
 */
package com.prirovio.appex.log;

import com.prirovio.appex.settings.GlobalSettings;

import java.util.Observable;
import java.util.Observer;

public class LogcatObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof GlobalSettings.Event) {
            if (((GlobalSettings.Event) arg).key.equals("allow_remote_log")) {
                if (((GlobalSettings.Event) arg).value) {
                    LogcatWorker.start();
                } else {
                    LogcatWorker.stop();
                }
            }
        }
    }
}

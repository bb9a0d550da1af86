package com.prirovio.appex.console.command;

import com.prirovio.appex.log.LogcatWorker;

public class Logcat implements CommandHandler {
    @Override
    public String desire() {
        return "logcat";
    }

    @Override
    public String help() {
        return "redirect logcat to console.";
    }

    @Override
    public Object onCommand(String parameter) {
        String result = null;
        if (parameter == null) {
            result = "Usage:\n\t\tlogcat [ start | stop | pause | continue ]";
        } else {
            switch (parameter) {
                case "start":
                    LogcatWorker.start();
                    break;
                case "stop":
                    LogcatWorker.stop();
                    break;
                case "pause":
                    LogcatWorker.pause();
                    break;
                case "continue":
                    LogcatWorker.keepOn();
                    break;
                default:
                    result = "Invalid param [" + parameter + "]";
                    break;
            }
        }
        return result;
    }
}

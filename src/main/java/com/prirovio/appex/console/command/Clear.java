package com.prirovio.appex.console.command;

import com.prirovio.appex.console.ConsolePeerManager;
import com.prirovio.appex.log.LogcatWorker;

public class Clear implements CommandHandler {
    @Override
    public String desire() {
        return "clear";
    }

    @Override
    public String help() {
        return "clear all log messages on console and internal cache.";
    }

    @Override
    public Object onCommand(String parameter) {
        final ConsolePeerManager peerManager = ConsolePeerManager.getInstanceOrNull();
        LogcatWorker.clear();
        if (peerManager != null) {
            peerManager.sendNotificationToPeers("Console.messagesCleared", null);
        }
        return null;
    }
}

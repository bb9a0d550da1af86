package com.prirovio.appex.console;

import com.prirovio.appex.inspector.protocol.module.Console;

/**
 * Writes messages to the console of the connected debugging clients (those that enabled the
 * Console domain); without one they are dropped.
 */
public class CLog {

    public static void writeToConsole(Console.MessageLevel level, Console.MessageSource source, String message) {
        ConsolePeerManager peerManager = ConsolePeerManager.getInstanceOrNull();
        if (peerManager != null) {
            AELog.writeToConsole(peerManager, level, source, message, Console.MessageType.LOG);
        }
    }

    public static void log(String message) {
        writeToConsole(Console.MessageLevel.LOG, Console.MessageSource.CONSOLE_API, message);
    }
}

package com.prirovio.appex.inspector.runtime;

import com.prirovio.appex.console.RuntimeRepl;
import com.prirovio.appex.console.RuntimeReplFactory;
import com.prirovio.appex.console.command.CommandHandler;
import com.prirovio.appex.console.command.Help;

import java.util.HashMap;
import java.util.Map;

/**
 * The console's REPL: "name [parameter]" runs the command handler registered under that name
 * ("help" lists them); an unknown command is an error.
 */
public class DefaultRuntimeReplFactory implements RuntimeReplFactory {
    private static final Map<String, CommandHandler> sHandlers = new HashMap<>();
    private static final Help sHelp = new Help();

    public static synchronized void register(String name, CommandHandler handler) {
        sHandlers.put(name, handler);
        sHelp.register(handler);
    }

    private static synchronized CommandHandler find(String name) {
        if (sHelp.desire().equals(name) && !sHandlers.isEmpty()) {
            return sHelp;
        }
        return sHandlers.get(name);
    }

    @Override
    public RuntimeRepl newInstance() {
        return new RuntimeRepl() {
            @Override
            public Object evaluate(String command) throws Throwable {
                String line = command == null ? "" : command.trim();
                int space = line.indexOf(' ');
                String name = space < 0 ? line : line.substring(0, space);
                String parameter = space < 0 ? null : line.substring(space + 1).trim();
                CommandHandler handler = find(name);
                if (handler == null) {
                    throw new IllegalArgumentException("Unknown command: " + name + " (help lists the commands)");
                }
                return handler.onCommand(parameter);
            }
        };
    }
}

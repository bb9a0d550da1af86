/*
 * Supplies console command handlers; AppEx calls get() through an Initializer.
 */
package com.prirovio.appex;

import com.prirovio.appex.console.command.CommandHandler;

public interface CommandHandlersProvider {
    Iterable<CommandHandler> get();
}

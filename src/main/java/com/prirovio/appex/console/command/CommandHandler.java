package com.prirovio.appex.console.command;

import android.support.annotation.Nullable;

public interface CommandHandler {

    /**
     *
     * @return the command name.
     */
    String desire();

    /**
     *
     * @return the help info
     */
    String help();

    /**
     * handle command.
     * @param parameter the parameter
     * @return the result, or `null`
     */
    @Nullable
    Object onCommand(@Nullable String parameter);
}

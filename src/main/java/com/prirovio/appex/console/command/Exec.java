package com.prirovio.appex.console.command;

import com.prirovio.appex.settings.GlobalSettings;

public class Exec implements CommandHandler {

    @Override
    public String desire() {
        return "exec";
    }

    @Override
    public String help() {
        return "execute shell command.";
    }

    @Override
    public Object onCommand(String parameter) {
        GlobalSettings.load();
        if (!GlobalSettings.allowExec) {
            return "exec was disabled by user!";
        }

        return ShellUtils.execCommand(parameter.equals("top") ? "top -n 1" : parameter,
                ShellUtils.checkRootPermission()).toString();
    }
}

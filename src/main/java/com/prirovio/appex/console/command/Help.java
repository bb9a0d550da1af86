package com.prirovio.appex.console.command;

import java.util.HashMap;
import java.util.Map;

public class Help implements CommandHandler {

    private Map<String, String> helps;

    @Override
    public String desire() {
        return "help";
    }

    @Override
    public String help() {
        return null;
    }

    @Override
    public Object onCommand(String parameter) {
        return dumpHelp();
    }

    public void register(CommandHandler handler) {
        if (helps == null) {
            helps = new HashMap<>();
        }
        helps.put(handler.desire(), handler.help());
    }

    private String dumpHelp() {
        String out = "AppEx command helper:\n";
        for (Map.Entry<String, String> entry : helps.entrySet()) {
            out += align(entry.getKey(),20) + entry.getValue() + "\n";
        }
        return out;
    }

    private String align(String src,int len) {
        String s = "";
        if (src.length() < len) {
            int need = len - src.length();

            for (int i = 0; i < need; i++) {
                s += " ";
            }
            s = "\t\t" + src + s;
        } else {
            s = src + " ";
        }
        return s;
    }
}

package com.prirovio.appex.dumpapp;

public class DumpException extends Exception {

    public DumpException(String msg) {
        super(msg);
    }
}

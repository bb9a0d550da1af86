package com.prirovio.appex.dumpapp;

public interface DumperPlugin {
    String getName();

    void dump(DumperContext dumpContext) throws DumpException;
}

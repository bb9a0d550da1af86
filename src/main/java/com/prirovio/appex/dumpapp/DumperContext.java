package com.prirovio.appex.dumpapp;

/**
 * What a dumper plugin is run with. Nothing in the app runs dumper plugins yet, so it carries
 * nothing.
 */
public class DumperContext {
}

package com.prirovio.appex.network;

/**
 * How the client shows a body that a pretty printer rewrote.
 */
public enum PrettyPrinterDisplayType {
    JSON,
    HTML,
    TEXT
}

package com.obravex.alilang.login.network;

/**
 * NetworkClient's local error codes, plus a hook that turns a code and default text into the shown
 * message.
 */
public interface MessageHandler {
    int ERROR_UNKOWN = -89300;

    int ERROR_FAILDED_TO_CONNECT = -89301;

    int ERROR_NETWORK = -89302;

    int ERROR_DATA_FORMAT = -89303;

    int ERROR_NO_CONTENT = -89304;

    String getErrorMsg(int errCode, String errMsg);
}

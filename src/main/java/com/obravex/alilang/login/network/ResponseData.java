package com.obravex.alilang.login.network;

/**
 * Marks the classes that a server answer (or its data field) is parsed into with fastjson: public
 * fields named as the server's keys.
 */
public interface ResponseData {
}

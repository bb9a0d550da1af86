/*
 * Common envelope for server JSON replies; code drives retry decisions, and data holds nested JSON
 * text.
 */
package com.obravex.alilang.login.network;

/**
 *  针对http的返回结果统一进行一次解析，方便后面对常见的问题的集中处理
 */
public class ResponseEntity implements ResponseData {
    public int code;

    public String name;

    public String data;

    public String reason;

    public boolean success;

}

/*
 * Empty marker interface with no methods; it only tags the types that implement it.
 */
package com.prirovio.appex.jsonrpc;

public interface JsonRpcResult {
}

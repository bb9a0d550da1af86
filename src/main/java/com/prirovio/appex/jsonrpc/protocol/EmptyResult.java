package com.prirovio.appex.jsonrpc.protocol;

import com.prirovio.appex.jsonrpc.JsonRpcResult;

/**
 * Response result for inspector protocol API call without return fields.
 */
public class EmptyResult implements JsonRpcResult {
}

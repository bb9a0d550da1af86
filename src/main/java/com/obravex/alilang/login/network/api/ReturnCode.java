/*
 * Non-numeric return codes, which NetworkResponse.isSuccess reports as failures.
 */
package com.obravex.alilang.login.network.api;

public interface ReturnCode {
    String ERROR_NETWORK = "NetworkError";

    String ERROR_CONNECTION = "ConnectionError";

    String ERROR_CANCELED = "RequestCanceled";
}

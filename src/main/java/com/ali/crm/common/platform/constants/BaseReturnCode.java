package com.ali.crm.common.platform.constants;

/**
 * Base of the app's return-code constants (the app's ReturnCode extends it).
 */
public class BaseReturnCode {

    protected BaseReturnCode() {
    }
}

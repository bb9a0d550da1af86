/*
 * An IOException subtype that only carries a detail message, so callers can catch it separately.
 */
package com.ali.crm.common.platform.oauth;

import java.io.IOException;

public class TokenInvalidException extends IOException {

    private static final long serialVersionUID = 7376197889809828488L;

    public TokenInvalidException(String detailMessage) {
        super(detailMessage);
    }
}

/*
 * Payload object of the work reply, holding one string field exposed through its getter and
 * setter.
 */
package com.ali.crm.common.platform.api;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMobileserverApiWorkDoResponseData implements IMTOPDataObject {

    private String UTF_8 = null;

    public String getUTF_8() {
        return UTF_8;
    }

    public void setUTF_8(String UTF_8) {
        this.UTF_8 = UTF_8;
    }
}

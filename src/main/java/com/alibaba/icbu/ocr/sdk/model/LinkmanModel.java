/*
 * Holds a contact's details in public string fields and supports Java serialization. Three
 * constructors fill growing subsets of the fields, and equality is decided by id alone.
 */
package com.alibaba.icbu.ocr.sdk.model;

import java.io.Serializable;

public class LinkmanModel implements Serializable {
    /**
     * Keeps this value fixed so that serialized instances still load after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1963065473851034142L;

    public String id;

    public String name;

    public String position;

    public String phone;

    public String mobile;

    public String email;

    public String sex;

    public String sexStr;

    public String type;

    public String typeStr;

    public String customerId;

    public String contactPhoneAreaCode;

    public String contactPhoneNumber;

    /**
     * contactPhoneExt and contactMobileCountryCode start as empty strings, while the other strings
     * start as null.
     */
    public String contactPhoneExt = "";

    public String contactMobileCountryCode = "";

    public String companyName;
    public String address;
    public boolean isKP;
    public String contactPhoneCountryCode;
    public String contactMobileNumber;
    public String countryCode;

    public LinkmanModel() {
    }

    /**
     * Fills id, name, position, phone and sex; the cardName parameter is stored in name.
     */
    public LinkmanModel(String id, String cardName, String position, String phone, String sex) {
        super();
        this.id = id;
        this.name = cardName;
        this.position = position;
        this.phone = phone;
        this.sex = sex;
    }

    public LinkmanModel(String id, String cardName, String position, String phone, String mobile,
                        String email, String sex) {
        super();
        this.id = id;
        this.name = cardName;
        this.position = position;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.sex = sex;
    }

    /**
     * Sets the seven-argument fields plus type, typeStr, sexStr and customerId. The company,
     * address, KP flag and split phone and country fields stay unset.
     */
    public LinkmanModel(String id, String cardName, String position, String phone, String mobile,
                        String email, String sex, String type, String typeStr, String sexStr,
                        String customerId) {
        super();
        this.id = id;
        this.name = cardName;
        this.position = position;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.sex = sex;
        this.type = type;
        this.typeStr = typeStr;
        this.sexStr = sexStr;
        this.customerId = customerId;
    }

    @Override
    public String toString() {
        // Prints only the seven basic fields, one per line.
        return "id=" + id + "\n name=" + name + "\n position=" + position + "\n phone=" + phone
                + "\n mobile="
                + mobile + "\n email=" + email + "\n sex=" + sex;
    }

    @Override
    public boolean equals(Object o) {
        try {
            LinkmanModel m = (LinkmanModel) o;
            return id.equals(m.id);
        } catch (Exception e) {
            return super.equals(o);
        }
    }
}

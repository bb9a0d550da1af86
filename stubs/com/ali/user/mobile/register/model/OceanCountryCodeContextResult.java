// Stand-in for the login SDK, which no registry serves: the countries a register may choose from, the country the
// device is in and the base URL of the flag pictures.
package com.ali.user.mobile.register.model;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

import java.util.List;

public class OceanCountryCodeContextResult {
    public RegisterCountryModel currentLocation;
    public String flagBaseUrl;
    public List<RegisterCountryModel> countryList;
}

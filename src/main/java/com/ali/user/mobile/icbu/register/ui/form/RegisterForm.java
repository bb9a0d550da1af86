package com.ali.user.mobile.icbu.register.ui.form;

/**
 * What the user typed into a register form, carried over when the form changes with the country.
 */
public class RegisterForm {
    public String firstName;
    public String lastName;
    public String companyName;
    public String email;
}

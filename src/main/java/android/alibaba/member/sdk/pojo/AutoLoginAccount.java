/*
 * Holds a user name, a password and a success flag.
 */
package android.alibaba.member.sdk.pojo;

public class AutoLoginAccount {
    public boolean success;
    public String passWord;
    public String userName;
}

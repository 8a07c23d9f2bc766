/*
 * Request body for login and registration; Gson writes its public fields as JSON keys.
 */
package com.talreria.player.headline;

public class RegisterEntity {
    public String phoneNum;
    public String password;
    public String verifyCode;
    public String channel;
    public String uuid;
}

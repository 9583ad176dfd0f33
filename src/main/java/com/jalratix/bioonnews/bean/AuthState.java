/*
 * Holds one flag telling whether the user has already passed authentication.
 */
package com.jalratix.bioonnews.bean;

public class AuthState {

    //如果 msg为true，说明已经认证过了；如果msg为false，说明未经过认证的
    public boolean msg;
}

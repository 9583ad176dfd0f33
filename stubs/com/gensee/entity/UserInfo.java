// Stand-in for the Gensee SDK UserInfo: a room member (only named as a parameter type by the app).
package com.gensee.entity;

public class UserInfo {
}

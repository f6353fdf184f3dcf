/*
 * Login result with status, user id and token. It has only getters, so values arrive by parsing
 * JSON.
 */
package com.lz.localgamexxsxgs.bean;

/**
 * 微信登录结果
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}

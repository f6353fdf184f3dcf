/*
 * User info response. Nickname and avatar URL are still URL-encoded, so callers decode them before
 * display.
 */
package com.lz.localgamexxsxgs.bean;

/**
 * 用户信息（昵称、头像地址已URL编码）
 */
public class UserInfoBean {
    private int status;
    private String nickname;
    private String headurl;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }
}

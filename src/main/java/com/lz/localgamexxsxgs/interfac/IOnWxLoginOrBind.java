/*
 * Receives the account result of a WeChat login or bind; IndexActivity holds one through its
 * setter.
 */
package com.lz.localgamexxsxgs.interfac;

import com.lz.localgamexxsxgs.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean userAccountBean);
}

/*
 * Grants VIP access only when both the stored WeChat-login flag and the stored VIP flag are set.
 */
package com.lz.localgamexxsxgs.utils;

import android.content.Context;

import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    //会员属于登录的账号：已登录且本地保存的会员状态为会员
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}

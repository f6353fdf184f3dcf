package com.lz.localgamexxsxgs.utils;

import android.content.Context;

import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    //只看本地保存的会员状态
    public static boolean canUseVip(Context context) {
        return SharedPreferencesUtil.getInstance(context).getIsVip();
    }
}

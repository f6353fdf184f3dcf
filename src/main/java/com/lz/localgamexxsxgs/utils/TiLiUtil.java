/*
 * Tracks each scene's daily usage and ad refills in the SharedPreferences file "tili". getToday
 * and setToday store each counter next to a yyyyMMdd stamp under key + "_day". A value read on
 * another day counts as 0, so counters reset each day without any cleanup. Allowances come from
 * the tili list in LockUtil's config, and a scene with no entry is unlimited and not counted.
 */
package com.lz.localgamexxsxgs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.localgamexxsxgs.bean.TiliBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 体力：每个场景每天 tl_num 次，看广告补满，每天最多 day_max_ad_times 次。没有配置的场景和会员不限。
 * 记录按天保存在 "tili" 文件里，日期变了计数从 0 开始。
 */
public class TiLiUtil {

    static final String SP_NAME = "tili";

    private static TiliBean getTiliBean(String scene) {
        for (TiliBean bean : LockUtil.getConfig().tili) {
            if (bean.getScene().equals(scene)) {
                return bean;
            }
        }
        return null;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private static int getToday(Context context, String key) {
        SharedPreferences sp = getSp(context);
        // For example, a count of 3 saved with yesterday's stamp reads as 0 today.
        return today().equals(sp.getString(key + "_day", "")) ? sp.getInt(key, 0) : 0;
    }

    private static void setToday(Context context, String key, int value) {
        getSp(context).edit().putString(key + "_day", today()).putInt(key, value).apply();
    }

    public static boolean hasTili(Context context, String scene) {
        TiliBean bean = getTiliBean(scene);
        // If tl_num is "3", uses 0, 1 and 2 are allowed, and at 3 hasTili returns false unless the
        // user is VIP. tl_num is parsed on every call, so a non-numeric value throws
        // NumberFormatException.
        return bean == null || UserAccountUtil.canUseVip(context) || getToday(context, "use_" + scene) < Integer.parseInt(bean.getTl_num());
    }

    public static void cutTili(Context context, String scene) {
        if (getTiliBean(scene) != null) {
            setToday(context, "use_" + scene, getToday(context, "use_" + scene) + 1);
        }
    }

    //看广告后体力补满
    public static void clearTili(Context context, String scene) {
        // Resets the count whether or not the scene is configured, and stamps it with today.
        setToday(context, "use_" + scene, 0);
    }

    public static void addAdTimes(Context context, String scene) {
        setToday(context, "ad_" + scene, getToday(context, "ad_" + scene) + 1);
    }

    //今天还能看广告补体力
    public static boolean canAddByAd(Context context, String scene) {
        TiliBean bean = getTiliBean(scene);
        // A scene with no config entry can never refill by ad. With day_max_ad_times "2", refills
        // stop after the second addAdTimes of the day.
        return bean != null && getToday(context, "ad_" + scene) < Integer.parseInt(bean.getDay_max_ad_times());
    }
}

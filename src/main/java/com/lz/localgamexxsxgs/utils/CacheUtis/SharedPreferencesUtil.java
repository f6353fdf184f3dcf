/*
 * Wraps one private preferences file, "xxsxgs_sp", with typed getters and setters. It stores the
 * app name and company, the login user id and token, the WeChat login and VIP flags, per-key
 * unlock state and card index, and JSON strings for practice settings and per-type selections.
 * Each setter commits with apply. Keyed values are stored under a prefix added to the given key.
 */
package com.lz.localgamexxsxgs.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存
 */
public class SharedPreferencesUtil {
    private final SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        // The application context is used, so this wrapper never keeps an activity alive.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xxsxgs_sp", Context.MODE_PRIVATE);
    }

    //SharedPreferences 由系统缓存，这里每次只包一层
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String getAppName() {
        return mSharedPreferences.getString("appname", "");
    }

    public void setAppName(String appName) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right afterwards already sees the new value.
        mSharedPreferences.edit().putString("appname", appName).apply();
    }

    public String getAppCompany() {
        return mSharedPreferences.getString("appcompany", "");
    }

    public void setAppCompany(String appCompany) {
        mSharedPreferences.edit().putString("appcompany", appCompany).apply();
    }

    //未登录时为 "0"
    public String getUserid() {
        return mSharedPreferences.getString("userid", "0");
    }

    public void setUserid(String userid) {
        mSharedPreferences.edit().putString("userid", userid).apply();
    }

    public String getToken() {
        // Returns "" when no token has been stored.
        return mSharedPreferences.getString("token", "");
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString("token", token).apply();
    }

    public boolean getIsWxLogin() {
        return mSharedPreferences.getBoolean("iswxlogin", false);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        mSharedPreferences.edit().putBoolean("iswxlogin", isWxLogin).apply();
    }

    public boolean getIsVip() {
        return mSharedPreferences.getBoolean("isvip", false);
    }

    public void setIsVip(boolean isVip) {
        mSharedPreferences.edit().putBoolean("isvip", isVip).apply();
    }

    public boolean getUnLock(String key) {
        // Example: key "a1" is stored as "unlock_a1". A key that was never saved reads false,
        // meaning locked.
        return mSharedPreferences.getBoolean("unlock_" + key, false);
    }

    public void setUnLock(String key, boolean unLock) {
        mSharedPreferences.edit().putBoolean("unlock_" + key, unLock).apply();
    }

    public int getCardXh(String key) {
        // Stored as "cardxh_" plus the key; reads 0 if it was never saved.
        return mSharedPreferences.getInt("cardxh_" + key, 0);
    }

    public void setCardXh(String key, int cardXh) {
        mSharedPreferences.edit().putInt("cardxh_" + key, cardXh).apply();
    }

    public String getKslxSettingBean() {
        // Returns "" when no settings have been saved, so callers must handle the case where there
        // is no JSON.
        return mSharedPreferences.getString("kslxsetting", "");
    }

    public void setKslxSettingBean(String json) {
        mSharedPreferences.edit().putString("kslxsetting", json).apply();
    }

    public String getSelectionBean(String mtype) {
        // Keeps one JSON string per mtype under "selection_" plus the mtype.
        return mSharedPreferences.getString("selection_" + mtype, "");
    }

    public void setSelectionBean(String mtype, String json) {
        mSharedPreferences.edit().putString("selection_" + mtype, json).apply();
    }
}

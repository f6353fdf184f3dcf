/*
 * Interprets the status in a server JSON reply. Status 2 clears the stored login and shows the
 * server's msg or a default text. Other statuses show msg only when the caller asks for it.
 */
package com.lz.localgamexxsxgs.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 请求失败状态处理
 */
public class RequestFailStausUtil {
    //登录已失效
    public static final int STATUS_NOT_LOGIN = 2;

    public static void handlerRequestErrorStatus(Context context, String result) {
        handlerRequestErrorStatus(context, result, false);
    }

    /**
     * isShowMsg：其他失败状态是否提示后台的msg
     */
    public static void handlerRequestErrorStatus(Context context, String result, boolean isShowMsg) {
        int status;
        String msg;
        try {
            // A reply that is not JSON returns without any action, and a missing status reads as
            // -1.
            JSONObject jsonObject = new JSONObject(result);
            status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            // msg is URL-decoded, so "a%20b" or "a+b" shows as "a b".
            msg = URLDecoder.decode(jsonObject.optString("msg"));
        } catch (JSONException e) {
            return;
        }
        if (status == STATUS_NOT_LOGIN) {
            //服务器已不认这次登录，退出登录
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
            // Resets userid to "0" and clears the token and VIP flag, so later requests go out as
            // a logged-out user.
            sp.setIsWxLogin(false);
            sp.setUserid("0");
            sp.setToken("");
            sp.setIsVip(false);
            ToastUtils.showShortToast(context, TextUtils.isEmpty(msg) ? "登录已失效，请重新登录" : msg);
        } else if (isShowMsg && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(context, msg);
        }
    }
}

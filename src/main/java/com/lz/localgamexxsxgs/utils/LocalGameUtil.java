/*
 * Sets up shared helpers from the Application: file downloads and toasts receive it, preferences
 * store the company and app name, and AdAndOcpcInitUtil gets the id, secret, timestamp, channel
 * and name.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Application;

import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

/**
 * 初始化游戏
 */
public class LocalGameUtil {

    /**
     * 在Application里面调用
     *
     * @param application
     * @param appCompany  公司
     * @param appName
     */
    public static void init(Application application, String appId, String appSecret, long timestamp, String appChannel, String appName, String appCompany) {
        // A null application skips every setup step.
        if (application == null) {
            return;
        }
        FileDownLoadUtil.init(application);
        ToastUtils.init(application);
        SharedPreferencesUtil.getInstance(application).setAppCompany(appCompany);
        SharedPreferencesUtil.getInstance(application).setAppName(appName);
        AdAndOcpcInitUtil.initIds(application, appId, appSecret, timestamp, appChannel, appName);
    }

}

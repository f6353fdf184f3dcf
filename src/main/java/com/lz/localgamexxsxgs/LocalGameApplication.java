/*
 * Initializes the shared game utility and the lock utility once per process, before any activity
 * is created, handing over the ad platform id and secret constants, the process start time, a
 * channel string, and the app name and company from string resources.
 */
package com.lz.localgamexxsxgs;

import android.app.Application;

import com.lz.localgamexxsxgs.utils.LocalGameUtil;
import com.lz.localgamexxsxgs.utils.LockUtil;

public class LocalGameApplication extends Application {
    //广告平台的应用id和密钥，正式包替换
    private static final String AD_APP_ID = "YOUR_AD_APP_ID";
    private static final String AD_APP_SECRET = "YOUR_AD_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, AD_APP_ID, AD_APP_SECRET, System.currentTimeMillis(), "official",
                getString(R.string.app_name), getString(R.string.app_company));
        LockUtil.init(this);
    }
}

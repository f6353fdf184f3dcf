// Stand-in for the ad SDK's start-up: there is no ad network to register with.
package com.lz.lzadutis.utils;

import android.app.Application;

public class AdAndOcpcInitUtil {

    public static void initIds(Application application, String appId, String appSecret, long timestamp, String channel, String appName) {
    }
}

/*
 * A bridge plugin that answers only getDeviceInfo, returning a JSON object with the device model,
 * the Android release and the app's versionName. Any other method name throws, and LDJSService
 * turns that into an error callback.
 */
package com.lz.localgamexxsxgs.utils.JsBridge;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

// 设备信息插件：getDeviceInfo 返回机型、系统版本和应用版本
public class LDJSDevicePlugin implements LDJSPlugin {

    @Override
    public Object execute(String method, JSONObject args, LDJSActivityInterface activityInterface) throws Exception {
        if (!"getDeviceInfo".equals(method)) {
            throw new IllegalArgumentException("unknown method " + method);
        }
        Context context = activityInterface.getContext();
        JSONObject info = new JSONObject();
        info.put("model", Build.MODEL);
        info.put("osversion", Build.VERSION.RELEASE);
        info.put("appversion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        return info;
    }
}

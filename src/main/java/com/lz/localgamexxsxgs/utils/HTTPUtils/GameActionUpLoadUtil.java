/*
 * Reports a single ad event to the statistics endpoint as a form post and does not wait for the
 * result.
 */
package com.lz.localgamexxsxgs.utils.HTTPUtils;

import android.content.Context;

import com.lz.localgamexxsxgs.bean.UrlFianl;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 广告播放统计
 */
public class GameActionUpLoadUtil {

    /**
     * HttpUtil adds userid, token and appname to these fields, and clickCnt is sent as a decimal
     * string. Both callbacks are empty, so the reply and any failure are ignored.
     */
    public static void submitAdAction(Context context, String scene, String sdkType, String codeId, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "adAction");
        params.put("scene", scene);
        params.put("sdktype", sdkType);
        params.put("codeid", codeId);
        params.put("clickcnt", "" + clickCnt);
        HttpUtil.getInstance().postFormRequest(context, UrlFianl.TONGJI, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}

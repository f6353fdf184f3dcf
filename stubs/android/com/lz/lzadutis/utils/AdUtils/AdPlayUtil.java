// Stand-in for the ad SDK's player: shows no ad and reports a finished play on the main thread.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public class AdPlayUtil {

    private static final AdPlayUtil INSTANCE = new AdPlayUtil();

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean successBean);

        void playFailed(AdErrorBean errorBean);

        void playShow(AdShowBean showBean);
    }

    public static AdPlayUtil getInstance(Context context) {
        return INSTANCE;
    }

    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus status) {
        finish(status);
    }

    public void playJlAd(Activity activity, AdPlayStatus status) {
        finish(status);
    }

    private void finish(final AdPlayStatus status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status.playSuccess(new AdSuccessBean("0", "none", 0));
            }
        });
    }
}

/*
 * Shows a full-screen opening ad and closes once it ends or fails. onCreate sizes the ad and hands
 * AdPlayUtil the container along with a callback. On success or failure the callback calls
 * hideSplashAd, which plays an exit animation on the splash layout and, when it ends, clears the
 * ad container and finishes. A successful play also reports the ad's code id, type and click count
 * under "kp2". finish is overridden so the activity closes with no transition.
 */
package com.lz.localgamexxsxgs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * description：开屏广告类
 */
public class SplashActivity extends BaseActivity {

    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;
    private int mIntScreenWidth, mIntKpAdHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The status bar height is added to the screen height because the status bar is made
        // translucent, so the ad can also cover the area under it.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);


        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        //广告
        AdPlayUtil.getInstance(this).playKpAd(SplashActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean successBean) {
                // The splash is dismissed before the report, so reporting does not hold up leaving
                // the page.
                hideSplashAd();
                // Without a success bean the splash still closes, but nothing is reported.
                if (successBean != null) {
                    String codeId = successBean.getCodeid();
                    String sdkType = successBean.getType();
                    int localGameClickCount = successBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", sdkType, codeId, localGameClickCount);
                }
            }

            @Override
            public void playFailed(AdErrorBean errorBean) {
                // A failed ad still closes the splash, so the user is never stuck on it.
                hideSplashAd();
            }

            @Override
            public void playShow(AdShowBean showBean) {

            }
        });
    }

    /**
     * Finishing waits for onAnimationEnd, so the activity closes only after splash_out has played
     * on the splash layout.
     */
    private void hideSplashAd() {
        Animation anima = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_out);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE so the layout stays hidden once the view animation stops.
                mLinearSplash.setVisibility(View.GONE);
                //清空广告容器
                if (mFrameLayoutSplashAdContainer != null) {
                    // The ad views are removed from the container before the activity finishes.
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(anima);
    }

    @Override
    public void finish() {
        // Passing 0, 0 turns off the window transition, so the splash vanishes without the default
        // animation after its own fade.
        overridePendingTransition(0, 0);
        super.finish();
    }
}

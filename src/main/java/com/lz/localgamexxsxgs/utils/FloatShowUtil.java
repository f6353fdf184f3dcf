/*
 * Shows modal overlays inside a page's FrameLayout and routes their button taps. showFloat
 * inflates a layout into the frame, makes the frame visible and attaches one debounced listener to
 * whichever of the four standard buttons the layout contains. hideFloat hides the frame and
 * empties it. Each public show method wraps the caller's callback in its own way: it maps button
 * ids to simple codes, starts WeChat authorization or opens the share chooser. It then fills the
 * layout's text views after inflation.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnBtnClick;
import com.lz.localgamexxsxgs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexxsxgs.utils.ShakeUtils.AntiShake;
import com.lz.localgamexxsxgs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 浮层：显示在页面的 fl_float 里，关闭时隐藏并清空。
 */
public class FloatShowUtil {
    /**
     * 把布局放进浮层；按钮 tv_float_ad / tv_float_vip / tv_float_ok / tv_float_close 的点击把按钮 id 交给 iOnBtnClick，
     * 关闭按钮先隐藏浮层。
     */
    static View showFloat(Activity activity, final FrameLayout frameFloat, int layout, final IOnBtnClick iOnBtnClick) {
        // Clearing the frame first means a new overlay replaces any old one instead of stacking on
        // top of it.
        frameFloat.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(layout, frameFloat, false);
        frameFloat.addView(view);
        frameFloat.setVisibility(View.VISIBLE);
        // Each overlay gets its own AntiShake, so a second tap on the same button within 500ms is
        // dropped only inside this overlay.
        final AntiShake antiShake = new AntiShake();
        CustClickListener clickListener = new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (antiShake.check(v)) {
                    return;
                }
                // The close button hides the overlay before the callback runs, but its id is still
                // passed on so callers can react to the dismissal.
                if (v.getId() == R.id.tv_float_close) {
                    hideFloat(frameFloat);
                }
                iOnBtnClick.onClick(v.getId());
            }
        };
        int[] ids = {R.id.tv_float_ad, R.id.tv_float_vip, R.id.tv_float_ok, R.id.tv_float_close};
        for (int id : ids) {
            View button = view.findViewById(id);
            // A layout may leave out any of the four buttons, and the missing ones are skipped.
            if (button != null) {
                button.setOnClickListener(clickListener);
            }
        }
        return view;
    }

    static void hideFloat(FrameLayout frameFloat) {
        frameFloat.setVisibility(View.GONE);
        frameFloat.removeAllViews();
    }

    //体力用完：0 看广告，1 开通会员，-1 关闭；当天看广告次数用完后不显示广告按钮
    public static void showNoTiliFloat(Activity activity, FrameLayout frameFloat, String scene, final IOnBtnClick iOnBtnClick) {
        View view = showFloat(activity, frameFloat, R.layout.float_no_tili, new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                // Turns the tapped id into the caller's code: the ad button gives 0, the VIP
                // button gives 1, and any other button, such as close, gives -1.
                int id = (Integer) objects[0];
                iOnBtnClick.onClick(id == R.id.tv_float_ad ? 0 : id == R.id.tv_float_vip ? 1 : -1);
            }
        });
        // Shows the ad button only while TiLiUtil still allows an ad refill today for this scene.
        // The lookup expects float_no_tili to contain tv_float_ad.
        view.findViewById(R.id.tv_float_ad).setVisibility(TiLiUtil.canAddByAd(activity, scene) ? View.VISIBLE : View.GONE);
    }

    //微信登录，与我的页面的登录相同
    public static void showWxLoginFloat(final Activity activity, final FrameLayout frameFloat, final IOnWxLoginOrBind iOnWxLoginOrBind) {
        showFloat(activity, frameFloat, R.layout.float_wx_login, new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                // Only the OK button starts login. A tap on close has already hidden the overlay
                // inside showFloat.
                if ((Integer) objects[0] != R.id.tv_float_ok) {
                    return;
                }
                // The listener goes to IndexActivity only when AppManager has that activity.
                // Otherwise it is not stored anywhere in this method.
                Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (indexActivity != null) {
                    ((IndexActivity) indexActivity).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }
                IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.WX_APP_ID, false);
                api.registerApp(WXEntryActivity.WX_APP_ID);
                // If WeChat is not installed, the user gets a toast and no auth request is sent.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(activity, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // Requests authorization of the user's profile info, and the state string is sent
                // along with the request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
    }

    //确认支付：只有点确认才回调
    public static void showConfirmPayFloat(Activity activity, final FrameLayout frameFloat, String money, String introduce, final IOnBtnClick iOnBtnClick) {
        View view = showFloat(activity, frameFloat, R.layout.float_confirm_pay, new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                // showFloat does not hide the overlay for OK, so it is hidden here before the
                // callback gets 0. Close only dismisses the overlay and never reaches the caller.
                if ((Integer) objects[0] == R.id.tv_float_ok) {
                    hideFloat(frameFloat);
                    iOnBtnClick.onClick(0);
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_float_money)).setText("¥" + money);
        ((TextView) view.findViewById(R.id.tv_float_content)).setText(introduce);
    }

    public static void showShareFloat(final Activity activity, final FrameLayout frameFloat, final String shareInfo) {
        View view = showFloat(activity, frameFloat, R.layout.float_share, new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                if ((Integer) objects[0] != R.id.tv_float_ok) {
                    return;
                }
                // The overlay is closed first, and then the text goes out as a plain-text
                // ACTION_SEND through the system chooser.
                hideFloat(frameFloat);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareInfo);
                activity.startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
        ((TextView) view.findViewById(R.id.tv_float_content)).setText(shareInfo);
    }
}

/*
 * Decides whether a scene is unlocked and runs the unlock flow. Lock types and scene mappings come
 * from scene_config.json, which Gson parses once into SceneConfig, and TiLiUtil shares that
 * config. init must run before the first getConfig, because parsing uses the stored context.
 * checkUnLockStatus treats lock types "1" and "2" as locked unless a saved unlock flag exists.
 * unLockScene reports a result code to IUnlockSuccess in one of three ways: directly, after a
 * rewarded ad, or while opening the VIP page through ClickUtil.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.LockPointBean;
import com.lz.localgamexxsxgs.bean.TiliBean;
import com.lz.localgamexxsxgs.interfac.IOnBtnClick;
import com.lz.localgamexxsxgs.interfac.IUnlockSuccess;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * 场景锁，配置在 assets/scene_config.json。
 * 解锁码：0 免费或已解锁，1 看完广告，4 会员；2 会员锁，3 浮层上选开通会员，5 广告失败，这三种都打开会员页，购买成功后才解锁。
 */
public class LockUtil {

    /**
     * Field names match the JSON keys so Gson fills them by reflection. locktype maps a scene key
     * to its lock type, tiliscene maps an mtype to a tili scene name, and tili lists each scene's
     * allowance.
     */
    static class SceneConfig {
        Map<String, String> locktype;
        Map<String, String> tiliscene;
        List<TiliBean> tili;
    }

    private static Context sContext;
    private static SceneConfig sConfig;

    public static void init(Context context) {
        // Keeps the application context so this static field does not hold on to an activity.
        sContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that first calls from several threads parse the file only once. A parse
     * failure throws IllegalStateException and leaves sConfig null, so the next call tries again.
     */
    static synchronized SceneConfig getConfig() {
        if (sConfig == null) {
            try (InputStreamReader reader = new InputStreamReader(sContext.getAssets().open("scene_config.json"), "UTF-8")) {
                sConfig = new Gson().fromJson(reader, SceneConfig.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sConfig;
    }

    public static LockPointBean checkUnLockStatus(String key) {
        LockPointBean bean = new LockPointBean();
        bean.setKey(key);
        String locktype = getConfig().locktype.get(key);
        bean.setLocktype(locktype);
        // Any other value, including null for a key not in the config, counts as unlocked without
        // checking the saved flag. A key with type "1" stays locked until SharedPreferencesUtil
        // has an unlock stored for it.
        boolean locked = "1".equals(locktype) || "2".equals(locktype);
        bean.setUnlock(!locked || SharedPreferencesUtil.getInstance(sContext).getUnLock(key));
        return bean;
    }

    //没有体力配置的场景返回 ""
    public static String getTiliScene(String mtype) {
        String scene = getConfig().tiliscene.get(mtype);
        return scene == null ? "" : scene;
    }

    public static void unLockScene(final Activity activity, final FrameLayout frameFloat, LockPointBean bean, final IUnlockSuccess iUnlockSuccess) {
        // The checks run in order: already unlocked, then active VIP, then the hard VIP lock "2".
        // Only a locked type "1" for a non-VIP user reaches the overlay that offers an ad or VIP.
        if (bean.isUnlock()) {
            iUnlockSuccess.onSuccess(0);
        } else if (UserAccountUtil.canUseVip(activity)) {
            iUnlockSuccess.onSuccess(4);
        } else if ("2".equals(bean.getLocktype())) {
            toVip(activity, iUnlockSuccess, 2);
        } else {
            FloatShowUtil.showFloat(activity, frameFloat, R.layout.float_unlock, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    int id = (Integer) objects[0];
                    if (id == R.id.tv_float_vip) {
                        toVip(activity, iUnlockSuccess, 3);
                    } else if (id == R.id.tv_float_ad) {
                        playAd(activity, frameFloat, iUnlockSuccess);
                    }
                }
            });
        }
    }

    private static void playAd(final Activity activity, final FrameLayout frameFloat, final IUnlockSuccess iUnlockSuccess) {
        AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean successBean) {
                // The overlay is hidden only after a successful ad, so after a failure it stays up
                // behind the VIP page.
                FloatShowUtil.hideFloat(frameFloat);
                iUnlockSuccess.onSuccess(1);
            }

            @Override
            public void playFailed(AdErrorBean errorBean) {
                // A null bean or error code -1 does nothing. Any other failure shows a toast and
                // routes to VIP with code 5.
                if (errorBean != null && errorBean.getErrorCode() != -1) {
                    ToastUtils.showShortToast(activity, "广告加载失败，开通会员即可解锁");
                    toVip(activity, iUnlockSuccess, 5);
                }
            }

            @Override
            public void playShow(AdShowBean showBean) {
            }
        });
    }

    private static void toVip(Activity activity, IUnlockSuccess iUnlockSuccess, int code) {
        // The callback gets the code before the VIP page opens, and nothing here reports whether a
        // purchase later succeeded.
        iUnlockSuccess.onSuccess(code);
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }
}

/*
 * Home-page fragment that shows seven lockable entries plus a few plain links, and sends taps to
 * other screens. When the page becomes visible, it checks a stored login flag (getIsWxLogin). If
 * the flag is set, it fetches the user's profile and VIP status from two form-POST endpoints. If
 * not, it redraws the lock icons straight away from local state and shows the default head image.
 * resumeLockStatus turns each entry's LockPointBean from LockUtil into icon visibility.
 * onPageViewClick passes a tapped entry's lock to LockUtil.unLockScene, then stores the unlock
 * flag, redraws and opens the entry, either at once or later through a runnable the host activity
 * keeps for after a VIP purchase.
 */
package com.lz.localgamexxsxgs.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.activity.DtActivity;
import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.activity.KslxActivity;
import com.lz.localgamexxsxgs.activity.SxgjListActivity;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.LockPointBean;
import com.lz.localgamexxsxgs.bean.UserInfoBean;
import com.lz.localgamexxsxgs.bean.VipInfoBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IUnlockSuccess;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.ClickUtil;
import com.lz.localgamexxsxgs.utils.GlideUtils.GlideUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.LockUtil;
import com.lz.localgamexxsxgs.utils.PageUtils;
import com.lz.localgamexxsxgs.utils.RequestFailStausUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 首页
 */
public class FragmentIndex extends BaseLazyFragment {

    /**
     * Lock images for four of the entries, each with an ad image and a VIP image. resumeLockStatus
     * shows at most one image of each pair and hides both once the entry is unlocked.
     */
    private ImageView mImageUserHead, mImageKslxLockAd, mImageKslxLockVip, mImageDwhsLockAd, mImageDwhsLockVip, mImageZcmjLockAd, mImageZcmjLockVip, mImageSlgxLockAd, mImageSlgxLockVip;
    /**
     * Lock images for the other three entries, one each. These are not paired: the view stays
     * visible while locked, and its drawable is swapped to tell the two lock types apart.
     */
    private ImageView mImageLockJttl, mImageLockZjwt, mImageLockXywt;

    /**
     * Set to true in initView and cleared on the first onPageVisible call.
     */
    private boolean mBooleanIsFirstVisible;

    /**
     * Runs on every visibility change handled by BaseLazyFragment, so the profile and VIP requests
     * are re-sent each time the page is shown while the login flag is set.
     */
    @Override
    protected void onPageVisible() {
        // The version check is asked of the host activity only when the activity reports that a
        // check is currently allowed.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        // In the logged-in branch, resumeLockStatus is not called here. It runs inside the VIP
        // callback after the VIP flag has been stored, so the icons are redrawn with the fresh VIP
        // result. Until that callback arrives, the icons keep whatever state they had.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            getUserData();
            getUserVipData();
        } else {
            //重置页面锁状态
            resumeLockStatus();
            // Without a login, any head image loaded by an earlier getUserData call is replaced by
            // the default picture.
            mImageUserHead.setImageResource(R.mipmap.mine_mr);
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    /**
     * Looks up every view and attaches the shared click listener to it. resumeLockStatus and the
     * network callbacks dereference the fields assigned here, so those fields must be set before
     * they run.
     */
    @Override
    protected void initView(View contentView) {
        mBooleanIsFirstVisible = true;
        mImageUserHead = contentView.findViewById(R.id.iv_user_head);
        mImageUserHead.setOnClickListener(mClickListener);
        contentView.findViewById(R.id.iv_head_vip).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.tv_zsd).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.tv_zhlx).setOnClickListener(mClickListener);
        FrameLayout flKslx = contentView.findViewById(R.id.fl_ksxl);
        mImageKslxLockAd = contentView.findViewById(R.id.iv_kslx_lock_ad);
        mImageKslxLockVip = contentView.findViewById(R.id.iv_kslx_lock_vip);
        flKslx.setOnClickListener(mClickListener);
        FrameLayout flDwhs = contentView.findViewById(R.id.fl_dwhs);
        mImageDwhsLockAd = contentView.findViewById(R.id.iv_dwhs_lock_ad);
        mImageDwhsLockVip = contentView.findViewById(R.id.iv_dwhs_lock_vip);
        flDwhs.setOnClickListener(mClickListener);
        FrameLayout flSlgx = contentView.findViewById(R.id.fl_slgx);
        mImageSlgxLockAd = contentView.findViewById(R.id.iv_slgx_lock_ad);
        mImageSlgxLockVip = contentView.findViewById(R.id.iv_slgx_lock_vip);
        flSlgx.setOnClickListener(mClickListener);
        FrameLayout flZcmj = contentView.findViewById(R.id.fl_zcmj);
        mImageZcmjLockAd = contentView.findViewById(R.id.iv_zcmj_lock_ad);
        mImageZcmjLockVip = contentView.findViewById(R.id.iv_zcmj_lock_vip);
        flZcmj.setOnClickListener(mClickListener);
        FrameLayout flJttl = contentView.findViewById(R.id.fl_jttl);
        mImageLockJttl = contentView.findViewById(R.id.iv_lock_icon_jttl);
        flJttl.setOnClickListener(mClickListener);
        FrameLayout flZjwt = contentView.findViewById(R.id.fl_zjwt);
        mImageLockZjwt = contentView.findViewById(R.id.iv_lock_icon_zjwt);
        flZjwt.setOnClickListener(mClickListener);
        FrameLayout flXywt = contentView.findViewById(R.id.fl_xywt);
        mImageLockXywt = contentView.findViewById(R.id.iv_lock_icon_xywt);
        flXywt.setOnClickListener(mClickListener);
        contentView.findViewById(R.id.tv_sxgj_more).setOnClickListener(mClickListener);
        // Adds the over-scroll bounce from the everything.me library to the page's ScrollView. It
        // affects scrolling only, not click handling.
        ScrollView sv = contentView.findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(sv);
    }

    /**
     * One listener instance is shared by every clickable view on the page. It forwards each click
     * to onPageViewClick, which tells the views apart by id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Posts action=getUserVipInfo and stores whether the user is a VIP. An empty body returns
     * without changing anything. Status 0 saves the flag and redraws the locks. Any other status
     * is handed to RequestFailStausUtil together with the raw body.
     */
    private void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://server.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Gson parsing can throw on a malformed body. requestSuccess declares throws
                // Exception, so such an error passes to HttpUtil and the lock redraw below is
                // skipped.
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    //1是会员
                    String isvip = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. For example, "0", "true" or a
                    // missing field (null) all store false, because "1".equals returns false for
                    // each of them.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    //重置页面锁状态
                    resumeLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            // A transport failure changes nothing on screen, so the stored VIP flag and the lock
            // icons keep their previous values.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts action=getUserInfo and updates only the head image. An empty body returns at once. A
     * non-zero status goes to RequestFailStausUtil, just like the VIP request.
     */
    private void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://server.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // This request and getUserVipData are sent one after the other from onPageVisible.
                // Each callback touches different state, so the order in which they complete does
                // not matter.
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The head URL is percent-decoded before loading, so for example "%2F"
                        // becomes "/". The one-argument URLDecoder.decode uses the platform's
                        // default charset.
                        GlideUtil.loadCircleBitmap(mActivity, mImageUserHead, URLDecoder.decode(headurl));
                    } else {
                        // An empty head URL clears the image completely, unlike the logged-out
                        // path, which sets the default mine_mr picture.
                        mImageUserHead.setImageDrawable(null);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 重置页面锁状态
     */
    private void resumeLockStatus() {
        // Applies one rule to seven keys. If unlocked, all lock images are hidden. If locktype is
        // "2", the VIP marker is shown. Any other locktype, including null (since "2".equals(null)
        // is false), shows the ad marker. For example, a locked entry with locktype "1" shows its
        // ad image. This method is called after the VIP flag changes and after each unlock, so it
        // re-reads every entry rather than only the one that changed.
        LockPointBean lbks = LockUtil.checkUnLockStatus("kslx");
        if (lbks.isUnlock()) {
            mImageKslxLockAd.setVisibility(View.GONE);
            mImageKslxLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(lbks.getLocktype())) {
                //vip锁
                mImageKslxLockAd.setVisibility(View.GONE);
                mImageKslxLockVip.setVisibility(View.VISIBLE);
            } else {
                //广告锁
                mImageKslxLockAd.setVisibility(View.VISIBLE);
                mImageKslxLockVip.setVisibility(View.GONE);
            }
        }
        LockPointBean lbdw = LockUtil.checkUnLockStatus("dwhs");
        if (lbdw.isUnlock()) {
            mImageDwhsLockAd.setVisibility(View.GONE);
            mImageDwhsLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(lbdw.getLocktype())) {
                //vip锁
                mImageDwhsLockAd.setVisibility(View.GONE);
                mImageDwhsLockVip.setVisibility(View.VISIBLE);
            } else {
                //广告锁
                mImageDwhsLockAd.setVisibility(View.VISIBLE);
                mImageDwhsLockVip.setVisibility(View.GONE);
            }
        }
        LockPointBean lbsl = LockUtil.checkUnLockStatus("slgx");
        if (lbsl.isUnlock()) {
            mImageSlgxLockAd.setVisibility(View.GONE);
            mImageSlgxLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(lbsl.getLocktype())) {
                //vip锁
                mImageSlgxLockAd.setVisibility(View.GONE);
                mImageSlgxLockVip.setVisibility(View.VISIBLE);
            } else {
                //广告锁
                mImageSlgxLockAd.setVisibility(View.VISIBLE);
                mImageSlgxLockVip.setVisibility(View.GONE);
            }
        }
        LockPointBean lbzc = LockUtil.checkUnLockStatus("zcmj");
        if (lbzc.isUnlock()) {
            mImageZcmjLockAd.setVisibility(View.GONE);
            mImageZcmjLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(lbzc.getLocktype())) {
                //vip锁
                mImageZcmjLockAd.setVisibility(View.GONE);
                mImageZcmjLockVip.setVisibility(View.VISIBLE);
            } else {
                //广告锁
                mImageZcmjLockAd.setVisibility(View.VISIBLE);
                mImageZcmjLockVip.setVisibility(View.GONE);
            }
        }
        // From here on the entries use a single image. It is made visible for any lock, and only
        // its drawable differs between sxgs_vip and sxgs_suo2.
        LockPointBean lbjt = LockUtil.checkUnLockStatus("jttl");
        if (lbjt.isUnlock()) {
            mImageLockJttl.setVisibility(View.GONE);
        } else {
            mImageLockJttl.setVisibility(View.VISIBLE);
            if ("2".equals(lbjt.getLocktype())) {
                //vip锁
                mImageLockJttl.setImageResource(R.mipmap.sxgs_vip);
            } else {
                //广告锁
                mImageLockJttl.setImageResource(R.mipmap.sxgs_suo2);
            }
        }
        // Same single-image rule as above, for key "zjwt" and its icon.
        LockPointBean lbzj = LockUtil.checkUnLockStatus("zjwt");
        if (lbzj.isUnlock()) {
            mImageLockZjwt.setVisibility(View.GONE);
        } else {
            mImageLockZjwt.setVisibility(View.VISIBLE);
            if ("2".equals(lbzj.getLocktype())) {
                //vip锁
                mImageLockZjwt.setImageResource(R.mipmap.sxgs_vip);
            } else {
                //广告锁
                mImageLockZjwt.setImageResource(R.mipmap.sxgs_suo2);
            }
        }
        // Same single-image rule for key "xywt". This is the last of the seven keys that
        // onPageViewClick can unlock.
        LockPointBean lbxy = LockUtil.checkUnLockStatus("xywt");
        if (lbxy.isUnlock()) {
            mImageLockXywt.setVisibility(View.GONE);
        } else {
            mImageLockXywt.setVisibility(View.VISIBLE);
            if ("2".equals(lbxy.getLocktype())) {
                //vip锁
                mImageLockXywt.setImageResource(R.mipmap.sxgs_vip);
            } else {
                //广告锁
                mImageLockXywt.setImageResource(R.mipmap.sxgs_suo2);
            }
        }
    }

    /**
     * Handles every click on the page, branching on the view id. mAntiShake.check is asked first,
     * and when it returns true the click is dropped before any branch runs. This keeps repeated
     * taps from opening a screen or an unlock flow twice.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.iv_user_head) {//用户头像
            PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE, "");

        } else if (id == R.id.iv_head_vip) {//开通会员
            // Clears any after-purchase runnable stored by an earlier tap on a locked entry, then
            // starts the VIP flow through ClickUtil with the method name czVip.
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean cb = new ClickBean();
            cb.setMethod("czVip");
            ClickUtil.click(mActivity, cb);

        } else if (id == R.id.tv_zsd) {
            PageUtils.selectPage(mActivity, IndexActivity.MENU_GSK, "");

        } else if (id == R.id.tv_zhlx) {
            // DtActivity serves several entries on this page. The "mtype" extra is the only thing
            // that tells them apart, and the lock branches below pass the same key they use for
            // their lock.
            Intent intent = new Intent(mActivity, DtActivity.class);
            intent.putExtra("mtype", "zhlx");
            startActivity(intent);

        } else if (id == R.id.fl_ksxl) {

            // The lock is read at tap time, not taken from the last resumeLockStatus pass, so a
            // state that changed in the meantime is still respected.
            LockPointBean lb = LockUtil.checkUnLockStatus("kslx");

            // The launch is wrapped in a runnable so that the immediate-unlock path and the
            // deferred after-VIP path open the screen in the same way.
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, KslxActivity.class);
                    startActivity(intent);
                }
            };

            // unLockScene receives the lock and the activity's floating frame, and reports an
            // action code. Codes 0, 1 and 4 store the unlock flag, redraw and open the entry right
            // away. Codes 2, 3 and 5 only store a runnable on the activity to do the same later.
            // Any other code does nothing, so the entry stays locked and closed. The flag is
            // written before resumeLockStatus, so the redraw that follows runs after the write.
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("kslx", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                // Before unlocking, the runnable hides the floating frame and
                                // removes its children, so nothing is left showing over the screen
                                // that opens next.
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("kslx", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });
        } else if (id == R.id.fl_dwhs) {

            // Same unlock flow for "dwhs". The key given to checkUnLockStatus, to both setUnLock
            // calls and to the mtype extra must stay identical, or the lock state and the screen
            // that opens will not match.
            LockPointBean lb = LockUtil.checkUnLockStatus("dwhs");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, DtActivity.class);
                    intent.putExtra("mtype", "dwhs");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("dwhs", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("dwhs", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });

        } else if (id == R.id.fl_slgx) {

            // Same unlock flow for "slgx", opening DtActivity with mtype "slgx".
            LockPointBean lb = LockUtil.checkUnLockStatus("slgx");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, DtActivity.class);
                    intent.putExtra("mtype", "slgx");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("slgx", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("slgx", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });

        } else if (id == R.id.fl_zcmj) {

            // Same unlock flow for "zcmj", opening DtActivity with mtype "zcmj".
            LockPointBean lb = LockUtil.checkUnLockStatus("zcmj");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, DtActivity.class);
                    intent.putExtra("mtype", "zcmj");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("zcmj", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("zcmj", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });
        } else if (id == R.id.fl_jttl) {

            // Same unlock flow for "jttl". This entry's lock icon is the single swapped image in
            // resumeLockStatus, but the unlock handling is unchanged.
            LockPointBean lb = LockUtil.checkUnLockStatus("jttl");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, DtActivity.class);
                    intent.putExtra("mtype", "jttl");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("jttl", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("jttl", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });
        } else if (id == R.id.fl_zjwt) {

            // Same unlock flow for "zjwt", opening DtActivity with mtype "zjwt".
            LockPointBean lb = LockUtil.checkUnLockStatus("zjwt");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, DtActivity.class);
                    intent.putExtra("mtype", "zjwt");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("zjwt", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("zjwt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });
        } else if (id == R.id.fl_xywt) {

            // Same unlock flow for "xywt", the last lockable entry.
            LockPointBean lb = LockUtil.checkUnLockStatus("xywt");

            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, DtActivity.class);
                    intent.putExtra("mtype", "xywt");
                    startActivity(intent);
                }
            };

            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lb, new IUnlockSuccess() {
                @Override
                public void onSuccess(int action) {
                    if (action == 0 || action == 1 || action == 4) {
                        //解锁成功
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock("xywt", true);
                        resumeLockStatus();
                        intoRunnable.run();

                    } else if (action == 2 || action == 3 || action == 5) {
                        //开通VIP后解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock("xywt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });

                    }
                }
            });
        } else if (id == R.id.tv_sxgj_more) {
            // The list screen is opened without any lock check, and only the anti-shake check
            // above can stop it.
            startActivity(new Intent(mActivity, SxgjListActivity.class));

        }
    }
}

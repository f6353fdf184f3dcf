/*
 * Shows a scrollable list of eight tiles, each tied to a short key string, and opens DtActivity
 * with that key as the "mtype" extra once LockUtil.unLockScene reports a handled result code for
 * the tapped tile. On every resume, each key's LockPointBean is read again, and each locked tile
 * shows either an ad badge or a vip badge; both badges are hidden once the tile is unlocked.
 * Result codes 0, 1 and 4 store the unlock in SharedPreferencesUtil and navigate straight away.
 * Codes 2, 3 and 5 park a Runnable in mRunnableAfterBuyVip, which onActivityResult runs once when
 * request 1 comes back RESULT_OK with "paysuccess" true. mFrameFloat is the container handed to
 * unLockScene and emptied by that deferred Runnable.
 */
package com.lz.localgamexxsxgs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.LockPointBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IUnlockSuccess;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.LockUtil;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Extends BaseActivity, from which the mAntiShake guard used in onPageViewClick is inherited,
 * since no such field is declared here.
 */
public class SxgjListActivity extends BaseActivity {

    /**
     * Container passed to LockUtil.unLockScene on every tile tap; the post-purchase Runnable hides
     * it and removes all its children before opening the tile.
     */
    private FrameLayout mFrameFloat;

    /**
     * Each tile owns one pair of badges, and at most one of the pair is visible. The ad badge
     * shows when the tile is locked with any locktype other than "2", the vip badge when locktype
     * is "2", and neither shows when unlocked. The remaining pairs below follow the same rule for
     * their own keys.
     */
    private ImageView mImageJttlLockAd, mImageJttlLockVip;
    private ImageView mImageZjwtLockAd, mImageZjwtLockVip;
    private ImageView mImageXywtLockAd, mImageXywtLockVip;
    private ImageView mImageHbcwtLockAd, mImageHbcwtLockVip;
    private ImageView mImageZswtLockAd, mImageZswtLockVip;
    private ImageView mImageNlwtLockAd, mImageNlwtLockVip;
    private ImageView mImageLswtLockAd, mImageLswtLockVip;
    private ImageView mImageLcwtLockAd, mImageLcwtLockVip;

    /**
     * One listener instance is shared by the back button and all eight tiles; every tap funnels
     * into onPageViewClick, which tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Badge visibility is not set here; onResume always follows onCreate, so the first lock state
     * the user sees comes from resumeLockStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sxgj_list);

        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout, and the badge fields it fills are used by resumeLockStatus in onResume.
        initView();
    }

    private void initView() {

        // Hides the system UI and makes the status bar translucent so the layout draws behind it;
        // the boolean passed to setStatusBarFontColor picks the font color variant.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);

        // Tile pattern repeated eight times: the FrameLayout is kept only as a local click target,
        // and its id is what routes the tap in onPageViewClick. The two badge ImageViews go into
        // fields for later refreshes.
        FrameLayout flJttl = findViewById(R.id.fl_jttl);
        mImageJttlLockAd = findViewById(R.id.iv_jttl_lock_ad);
        mImageJttlLockVip = findViewById(R.id.iv_jttl_lock_vip);
        flJttl.setOnClickListener(mClickListener);

        FrameLayout flZjwt = findViewById(R.id.fl_zjwt);
        mImageZjwtLockAd = findViewById(R.id.iv_zjwt_lock_ad);
        mImageZjwtLockVip = findViewById(R.id.iv_zjwt_lock_vip);
        flZjwt.setOnClickListener(mClickListener);

        FrameLayout flXywt = findViewById(R.id.fl_xywt);
        mImageXywtLockAd = findViewById(R.id.iv_xywt_lock_ad);
        mImageXywtLockVip = findViewById(R.id.iv_xywt_lock_vip);
        flXywt.setOnClickListener(mClickListener);

        FrameLayout flHbcwt = findViewById(R.id.fl_hbcwt);
        mImageHbcwtLockAd = findViewById(R.id.iv_hbcwt_lock_ad);
        mImageHbcwtLockVip = findViewById(R.id.iv_hbcwt_lock_vip);
        flHbcwt.setOnClickListener(mClickListener);

        FrameLayout flZswt = findViewById(R.id.fl_zswt);
        mImageZswtLockAd = findViewById(R.id.iv_zswt_lock_ad);
        mImageZswtLockVip = findViewById(R.id.iv_zswt_lock_vip);
        flZswt.setOnClickListener(mClickListener);

        FrameLayout flNlwt = findViewById(R.id.fl_nlwt);
        mImageNlwtLockAd = findViewById(R.id.iv_nlwt_lock_ad);
        mImageNlwtLockVip = findViewById(R.id.iv_nlwt_lock_vip);
        flNlwt.setOnClickListener(mClickListener);

        FrameLayout flLswt = findViewById(R.id.fl_lswt);
        mImageLswtLockAd = findViewById(R.id.iv_lswt_lock_ad);
        mImageLswtLockVip = findViewById(R.id.iv_lswt_lock_vip);
        flLswt.setOnClickListener(mClickListener);

        FrameLayout flLcwt = findViewById(R.id.fl_lcwt);
        mImageLcwtLockAd = findViewById(R.id.iv_lcwt_lock_ad);
        mImageLcwtLockVip = findViewById(R.id.iv_lcwt_lock_vip);
        flLcwt.setOnClickListener(mClickListener);

        // Adds overscroll bounce to the list's ScrollView; the cast selects the ScrollView
        // overload of setUpOverScroll.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));
    }

    /**
     * Re-reading lock state on every resume means unlocks made while another screen was in front,
     * such as DtActivity or a purchase screen, show up as soon as this list returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        resumeLockStatus();
    }

    /**
     * Maps each key's LockPointBean to one of three badge states. For example, an unlocked bean
     * hides both badges; a locked bean with locktype "2" shows only the vip badge; a locked bean
     * with locktype "1" or null shows only the ad badge. Each key string here must match the one
     * used in onPageViewClick and in its setUnLock call.
     */
    private void resumeLockStatus() {

        LockPointBean jttlLockPointBean = LockUtil.checkUnLockStatus("jttl");
        if (jttlLockPointBean.isUnlock()) {
            mImageJttlLockAd.setVisibility(View.GONE);
            mImageJttlLockVip.setVisibility(View.GONE);
        } else {
            // Putting the literal on the left keeps this null-safe, so a bean with no locktype
            // falls into the ad-badge branch instead of throwing.
            if ("2".equals(jttlLockPointBean.getLocktype())) {
                mImageJttlLockAd.setVisibility(View.GONE);
                mImageJttlLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageJttlLockAd.setVisibility(View.VISIBLE);
                mImageJttlLockVip.setVisibility(View.GONE);
            }
        }

        // Same three-state mapping for key "zjwt".
        LockPointBean zjwtLockPointBean = LockUtil.checkUnLockStatus("zjwt");
        if (zjwtLockPointBean.isUnlock()) {
            mImageZjwtLockAd.setVisibility(View.GONE);
            mImageZjwtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(zjwtLockPointBean.getLocktype())) {
                mImageZjwtLockAd.setVisibility(View.GONE);
                mImageZjwtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageZjwtLockAd.setVisibility(View.VISIBLE);
                mImageZjwtLockVip.setVisibility(View.GONE);
            }
        }

        // Same three-state mapping for key "xywt".
        LockPointBean xywtLockPointBean = LockUtil.checkUnLockStatus("xywt");
        if (xywtLockPointBean.isUnlock()) {
            mImageXywtLockAd.setVisibility(View.GONE);
            mImageXywtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(xywtLockPointBean.getLocktype())) {
                mImageXywtLockAd.setVisibility(View.GONE);
                mImageXywtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageXywtLockAd.setVisibility(View.VISIBLE);
                mImageXywtLockVip.setVisibility(View.GONE);
            }
        }

        // Same three-state mapping for key "hbcwt".
        LockPointBean hbcwtLockPointBean = LockUtil.checkUnLockStatus("hbcwt");
        if (hbcwtLockPointBean.isUnlock()) {
            mImageHbcwtLockAd.setVisibility(View.GONE);
            mImageHbcwtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(hbcwtLockPointBean.getLocktype())) {
                mImageHbcwtLockAd.setVisibility(View.GONE);
                mImageHbcwtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageHbcwtLockAd.setVisibility(View.VISIBLE);
                mImageHbcwtLockVip.setVisibility(View.GONE);
            }
        }

        // Same three-state mapping for key "zswt".
        LockPointBean zswtLockPointBean = LockUtil.checkUnLockStatus("zswt");
        if (zswtLockPointBean.isUnlock()) {
            mImageZswtLockAd.setVisibility(View.GONE);
            mImageZswtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(zswtLockPointBean.getLocktype())) {
                mImageZswtLockAd.setVisibility(View.GONE);
                mImageZswtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageZswtLockAd.setVisibility(View.VISIBLE);
                mImageZswtLockVip.setVisibility(View.GONE);
            }
        }

        // Same three-state mapping for key "nlwt".
        LockPointBean nlwtLockPointBean = LockUtil.checkUnLockStatus("nlwt");
        if (nlwtLockPointBean.isUnlock()) {
            mImageNlwtLockAd.setVisibility(View.GONE);
            mImageNlwtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(nlwtLockPointBean.getLocktype())) {
                mImageNlwtLockAd.setVisibility(View.GONE);
                mImageNlwtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageNlwtLockAd.setVisibility(View.VISIBLE);
                mImageNlwtLockVip.setVisibility(View.GONE);
            }
        }

        // Same three-state mapping for key "lswt".
        LockPointBean lswtLockPointBean = LockUtil.checkUnLockStatus("lswt");
        if (lswtLockPointBean.isUnlock()) {
            mImageLswtLockAd.setVisibility(View.GONE);
            mImageLswtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(lswtLockPointBean.getLocktype())) {
                mImageLswtLockAd.setVisibility(View.GONE);
                mImageLswtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageLswtLockAd.setVisibility(View.VISIBLE);
                mImageLswtLockVip.setVisibility(View.GONE);
            }
        }

        // Last tile, key "lcwt", with the same mapping; adding a tile means adding a block here,
        // fields, view binding in initView and a branch in onPageViewClick.
        LockPointBean lcwtLockPointBean = LockUtil.checkUnLockStatus("lcwt");
        if (lcwtLockPointBean.isUnlock()) {
            mImageLcwtLockAd.setVisibility(View.GONE);
            mImageLcwtLockVip.setVisibility(View.GONE);
        } else {
            if ("2".equals(lcwtLockPointBean.getLocktype())) {
                mImageLcwtLockAd.setVisibility(View.GONE);
                mImageLcwtLockVip.setVisibility(View.VISIBLE);
            } else {
                mImageLcwtLockAd.setVisibility(View.VISIBLE);
                mImageLcwtLockVip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes a tap by view id. Each tile branch reads the tile's current lock state, builds a
     * navigation Runnable, and hands both to LockUtil.unLockScene, whose result code decides
     * whether to navigate now, later, or not at all.
     */
    private void onPageViewClick(View view) {

        // When mAntiShake.check returns true the tap is dropped here, before any lock lookup or
        // unlock UI is started.
        if (mAntiShake.check(view)) return;

        final int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.fl_jttl) {
            // Lock state is read fresh at tap time rather than reusing what resumeLockStatus saw,
            // so it reflects any change since the last resume.
            final LockPointBean jttlLockPointBean = LockUtil.checkUnLockStatus("jttl");
            // Wrapping navigation in one Runnable lets the immediate path and the post-purchase
            // path open exactly the same DtActivity with mtype "jttl".
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                intent.putExtra("mtype", "jttl");
                startActivity(intent);
                }
            };
            // The result arrives only through onSuccess; any code outside 0 to 5 falls through
            // both branches, so nothing is stored and no screen opens.
            LockUtil.unLockScene(this, mFrameFloat, jttlLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {

                    // codes 0, 1 and 4 unlock at once; 2, 3 and 5 wait for the vip purchase result
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        // Order matters: the unlock flag is written first, then the badges are
                        // refreshed, then DtActivity is started.
                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("jttl", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        // Nothing is unlocked yet; this Runnable replaces any earlier pending one,
                        // so only the most recently tapped tile is unlocked when a purchase later
                        // succeeds.
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                // Hides and empties the overlay container that unLockScene was
                                // given before storing the unlock and navigating.
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("jttl", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_zjwt) {
            // Same flow as the jttl branch, with every key string set to "zjwt".
            final LockPointBean zjwtLockPointBean = LockUtil.checkUnLockStatus("zjwt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "zjwt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, zjwtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    // Same split of result codes as above: 0, 1, 4 act now, 2, 3, 5 wait for
                    // onActivityResult.
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("zjwt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("zjwt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_xywt) {
            // Same flow with key "xywt"; the key must appear identically in the lookup, the extra
            // and both setUnLock calls.
            final LockPointBean xywtLockPointBean = LockUtil.checkUnLockStatus("xywt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "xywt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, xywtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("xywt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("xywt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_hbcwt) {
            // Same flow with key "hbcwt".
            final LockPointBean hbcwtLockPointBean = LockUtil.checkUnLockStatus("hbcwt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "hbcwt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, hbcwtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("hbcwt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("hbcwt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_zswt) {
            // Same flow with key "zswt".
            final LockPointBean zswtLockPointBean = LockUtil.checkUnLockStatus("zswt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "zswt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, zswtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("zswt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("zswt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_nlwt) {
            // Same flow with key "nlwt".
            final LockPointBean nlwtLockPointBean = LockUtil.checkUnLockStatus("nlwt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "nlwt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, nlwtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("nlwt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("nlwt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_lswt) {
            // Same flow with key "lswt".
            final LockPointBean lswtLockPointBean = LockUtil.checkUnLockStatus("lswt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "lswt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, lswtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("lswt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("lswt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        } else if (viewId == R.id.fl_lcwt) {
            // Same flow with key "lcwt"; a tap on any view whose id matches none of these branches
            // does nothing.
            final LockPointBean lcwtLockPointBean = LockUtil.checkUnLockStatus("lcwt");
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SxgjListActivity.this, DtActivity.class);
                    intent.putExtra("mtype", "lcwt");
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(this, mFrameFloat, lcwtLockPointBean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int code) {
                    if (code == 0 ||
                            code == 1 ||
                            code == 4) {

                        SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("lcwt", true);
                        resumeLockStatus();
                        intoRunnable.run();
                    } else if (code == 2 ||
                            code == 3 ||
                            code == 5) {
                        setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                SharedPreferencesUtil.getInstance(SxgjListActivity.this).setUnLock("lcwt", true);
                                resumeLockStatus();
                                intoRunnable.run();
                            }
                        });
                    }
                }
            });
        }
    }

    //购买vip后需要执行的方法
    private Runnable mRunnableAfterBuyVip;

    /**
     * Last writer wins, and the field is only cleared in onActivityResult after running. A
     * cancelled or failed payment leaves the Runnable in place, so it still runs on a later
     * successful result.
     */
    public void setmRunnableAfterBuyVip(Runnable run){
        this.mRunnableAfterBuyVip = run;
    }

    /**
     * Runs the pending Runnable only when all of these hold: data is non-null, requestCode is 1,
     * resultCode is RESULT_OK, and the "paysuccess" extra is true. For example, RESULT_CANCELED or
     * a missing extra, which defaults to false, leaves mRunnableAfterBuyVip untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns before any check, even for request 1 with RESULT_OK.
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                // Guards against a successful payment result arriving when no tile had deferred
                // its unlock.
                if (mRunnableAfterBuyVip != null){
                    mRunnableAfterBuyVip.run();
                    // Cleared after running so a second successful result cannot unlock and open
                    // the same tile again.
                    mRunnableAfterBuyVip = null;
                }

            }
        }
    }

}

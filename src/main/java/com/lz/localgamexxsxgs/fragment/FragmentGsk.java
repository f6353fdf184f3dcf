/*
 * Shows a scrollable page of five tiles that share one click listener. Each tap that passes the
 * anti-shake check opens GskCardActivity with a fixed "cid" extra naming that tile's card class.
 * Each time the page becomes visible, it asks the host activity whether a version check may run
 * and starts one if so.
 */
package com.lz.localgamexxsxgs.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.activity.GskCardActivity;
import com.lz.localgamexxsxgs.interfac.CustClickListener;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 故事卡
 */
public class FragmentGsk extends BaseLazyFragment {
    /**
     * Set in initView and cleared by the next onPageVisible call.
     */
    private boolean mBooleanIsFirstVisible;

    @Override
    protected void onPageVisible() {
        // Runs on every visibility, not only the first; the activity's isCanVercheck decides
        // whether another check starts.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_gsk;
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        FrameLayout flZcMjTj = view.findViewById(R.id.fl_zc_mj_tj);
        FrameLayout flDwhs = view.findViewById(R.id.fl_dwhs);
        FrameLayout flSlgx = view.findViewById(R.id.fl_slgx);
        FrameLayout flSsfm = view.findViewById(R.id.fl_ssfm);
        FrameLayout flSxgj = view.findViewById(R.id.fl_sxgj);
        flZcMjTj.setOnClickListener(mClickListener);
        flDwhs.setOnClickListener(mClickListener);
        flSlgx.setOnClickListener(mClickListener);
        flSsfm.setOnClickListener(mClickListener);
        flSxgj.setOnClickListener(mClickListener);


        ScrollView scrollView = view.findViewById(R.id.scrollview);
        // Adds over-scroll bounce to the ScrollView through OverScrollDecoratorHelper.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * Built at construction through CustClickListener's onViewClick hook, so it exists before
     * initView attaches it to all five tiles, which are told apart by id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View view) {
        // A true result from mAntiShake.check drops the click before any activity is started.
        if (mAntiShake.check(view))
            return;
        int id = view.getId();
        Intent intent = null;
        // Example: tapping fl_dwhs starts GskCardActivity with cid "card_class_dwhs"; an id
        // matching none of the five starts nothing.
        if (id == R.id.fl_zc_mj_tj) {
            intent = new Intent(mActivity, GskCardActivity.class);
            intent.putExtra("cid", "card_class_zc_mj_tj");
            this.startActivity(intent);
        } else if (id == R.id.fl_dwhs) {
            intent = new Intent(mActivity, GskCardActivity.class);
            intent.putExtra("cid", "card_class_dwhs");
            this.startActivity(intent);
        } else if (id == R.id.fl_slgx) {
            intent = new Intent(mActivity, GskCardActivity.class);
            intent.putExtra("cid", "card_class_slgx");
            this.startActivity(intent);
        } else if (id == R.id.fl_ssfm) {
            intent = new Intent(mActivity, GskCardActivity.class);
            intent.putExtra("cid", "card_class_ssfm");
            this.startActivity(intent);
        } else if (id == R.id.fl_sxgj) {
            intent = new Intent(mActivity, GskCardActivity.class);
            intent.putExtra("cid", "card_class_sxgj");
            this.startActivity(intent);
        }
    }

}

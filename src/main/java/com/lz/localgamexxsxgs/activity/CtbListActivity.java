/*
 * Lists six groups of stored question records as tappable rows, each with a count, a title and an
 * arrow icon. onResume refreshes every row: the counts are read from DbService on a pool thread
 * and applied on the UI thread, so returning from a detail screen where records were deleted shows
 * the new totals. Rows with a nonzero count get a red number, dark title and one arrow image;
 * empty rows are greyed with another. Tapping a row opens CtDetailActivity with the matching
 * "groupType" key, except the ksxl row, which opens KsCtbActivity with no extra.
 */
package com.lz.localgamexxsxgs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.utils.db.DbService;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 错题帮
 */
public class CtbListActivity extends BaseActivity {
    /**
     * Count and title text for each row, named after the same group keys that onPageViewClick
     * sends as the "groupType" extra.
     */
    private TextView mTextZhlxCnt, mTextZhlxTi, mTextKsxlCnt, mTextKsxlTi, mTextDwhsCnt, mTextDwhsTi,
            mTextSlgxCnt, mTextSlgxTi, mTextZcmjCnt, mTextZcmjTi, mTextSxgjCnt, mTextSxgjTi;
    /**
     * Arrow icon for each row, switched between two images by resumeCtStatus according to whether
     * that row's count is above zero.
     */
    private ImageView mImageZhlxIcon, mImageKsxlIcon, mImageDwhsIcon, mImageSlgxIcon,
            mImageZcmjIcon, mImageSxgjIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb);
        initView();
    }

    private void initView(){
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(mClickListener);

        // Each row repeats one pattern: its count text, title text and icon are kept for later
        // restyling, and its FrameLayout container takes clicks through the shared mClickListener.
        mTextZhlxCnt = findViewById(R.id.tv_zhlx_cnt);
        mTextZhlxTi = findViewById(R.id.tv_zhlx_ti);
        mImageZhlxIcon = findViewById(R.id.iv_zhlx_icon);
        FrameLayout zhlx = findViewById(R.id.fl_zhlx);
        zhlx.setOnClickListener(mClickListener);

        mTextKsxlCnt = findViewById(R.id.tv_ksxl_cnt);
        mTextKsxlTi = findViewById(R.id.tv_ksxl_ti);
        mImageKsxlIcon = findViewById(R.id.iv_ksxl_icon);
        FrameLayout ksxl = findViewById(R.id.fl_ksxl);
        ksxl.setOnClickListener(mClickListener);

        mTextDwhsCnt = findViewById(R.id.tv_dwhs_cnt);
        mTextDwhsTi = findViewById(R.id.tv_dwhs_ti);
        mImageDwhsIcon = findViewById(R.id.iv_dwhs_icon);
        FrameLayout dwhs = findViewById(R.id.fl_dwhs);
        dwhs.setOnClickListener(mClickListener);

        mTextSlgxCnt = findViewById(R.id.tv_slgx_cnt);
        mTextSlgxTi = findViewById(R.id.tv_slgx_ti);
        mImageSlgxIcon = findViewById(R.id.iv_slgx_icon);
        FrameLayout slgx = findViewById(R.id.fl_slgx);
        slgx.setOnClickListener(mClickListener);

        mTextZcmjCnt = findViewById(R.id.tv_zcmj_cnt);
        mTextZcmjTi = findViewById(R.id.tv_zcmj_ti);
        mImageZcmjIcon = findViewById(R.id.iv_zcmj_icon);
        FrameLayout zcmj = findViewById(R.id.fl_zcmj);
        zcmj.setOnClickListener(mClickListener);

        mTextSxgjCnt = findViewById(R.id.tv_sxgj_cnt);
        mTextSxgjTi = findViewById(R.id.tv_sxgj_ti);
        mImageSxgjIcon = findViewById(R.id.iv_sxgj_icon);
        FrameLayout sxgj = findViewById(R.id.fl_sxgj);
        sxgj.setOnClickListener(mClickListener);

        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds the overscroll bounce effect from the overscroll-decor library to the scroll view
        // holding the rows.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate means counts are reloaded on every return to
        // this screen, for example after records are removed in CtDetailActivity.
        resumeCtStatus();
    }

    /**
     * Runs six count queries on a pool thread, then posts one UI-thread task that writes each
     * count and restyles its row.
     */
    private void resumeCtStatus(){
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final int zhlxCnt = DbService.getInstance().queryGroupCtCnt(CtbListActivity.this, "zhlx");
                // The ksxl row reads its count with queryErrorMxCnt and the key "kslx", unlike the
                // other five rows, which use queryGroupCtCnt with their own group key.
                final int kslxCnt = DbService.getInstance().queryErrorMxCnt(CtbListActivity.this, "kslx");
                final int dwhsCnt = DbService.getInstance().queryGroupCtCnt(CtbListActivity.this, "dwhs");
                final int slgxCnt = DbService.getInstance().queryGroupCtCnt(CtbListActivity.this, "slgx");
                final int zcmjCnt = DbService.getInstance().queryGroupCtCnt(CtbListActivity.this, "zcmj");
                final int sxgjCnt = DbService.getInstance().queryGroupCtCnt(CtbListActivity.this, "sxgj");

                // Views may only be changed on the UI thread, so the counts are captured as final
                // locals and applied inside this posted task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every row follows the same rule: a count above zero, e.g. 3, gives a red
                        // count, dark title and the mine_gn_jt arrow; a count of 0 greys both
                        // texts and uses mine_ctb_jt.
                        mTextZhlxCnt.setText("" + zhlxCnt);
                        if (zhlxCnt > 0){
                            mTextZhlxCnt.setTextColor(Color.parseColor("#ef6c60"));
                            mTextZhlxTi.setTextColor(Color.parseColor("#1c1c1c"));
                            mImageZhlxIcon.setImageResource(R.mipmap.mine_gn_jt);
                        } else {
                            mTextZhlxCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextZhlxTi.setTextColor(Color.parseColor("#a0a0a0"));
                            mImageZhlxIcon.setImageResource(R.mipmap.mine_ctb_jt);
                        }
                        // The ksxl row takes the count from the separate queryErrorMxCnt result
                        // read above.
                        mTextKsxlCnt.setText("" + kslxCnt);
                        if (kslxCnt > 0){
                            mTextKsxlCnt.setTextColor(Color.parseColor("#ef6c60"));
                            mTextKsxlTi.setTextColor(Color.parseColor("#1c1c1c"));
                            mImageKsxlIcon.setImageResource(R.mipmap.mine_gn_jt);
                        } else {
                            mTextKsxlCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextKsxlTi.setTextColor(Color.parseColor("#a0a0a0"));
                            mImageKsxlIcon.setImageResource(R.mipmap.mine_ctb_jt);
                        }
                        mTextDwhsCnt.setText("" + dwhsCnt);
                        if (dwhsCnt > 0){
                            mTextDwhsCnt.setTextColor(Color.parseColor("#ef6c60"));
                            mTextDwhsTi.setTextColor(Color.parseColor("#1c1c1c"));
                            mImageDwhsIcon.setImageResource(R.mipmap.mine_gn_jt);
                        } else {
                            mTextDwhsCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextDwhsTi.setTextColor(Color.parseColor("#a0a0a0"));
                            mImageDwhsIcon.setImageResource(R.mipmap.mine_ctb_jt);
                        }
                        mTextSlgxCnt.setText("" + slgxCnt);
                        if (slgxCnt > 0){
                            mTextSlgxCnt.setTextColor(Color.parseColor("#ef6c60"));
                            mTextSlgxTi.setTextColor(Color.parseColor("#1c1c1c"));
                            mImageSlgxIcon.setImageResource(R.mipmap.mine_gn_jt);
                        } else {
                            mTextSlgxCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextSlgxTi.setTextColor(Color.parseColor("#a0a0a0"));
                            mImageSlgxIcon.setImageResource(R.mipmap.mine_ctb_jt);
                        }
                        mTextZcmjCnt.setText("" + zcmjCnt);
                        if (zcmjCnt > 0){
                            mTextZcmjCnt.setTextColor(Color.parseColor("#ef6c60"));
                            mTextZcmjTi.setTextColor(Color.parseColor("#1c1c1c"));
                            mImageZcmjIcon.setImageResource(R.mipmap.mine_gn_jt);
                        } else {
                            mTextZcmjCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextZcmjTi.setTextColor(Color.parseColor("#a0a0a0"));
                            mImageZcmjIcon.setImageResource(R.mipmap.mine_ctb_jt);
                        }
                        mTextSxgjCnt.setText("" + sxgjCnt);
                        if (sxgjCnt > 0){
                            mTextSxgjCnt.setTextColor(Color.parseColor("#ef6c60"));
                            mTextSxgjTi.setTextColor(Color.parseColor("#1c1c1c"));
                            mImageSxgjIcon.setImageResource(R.mipmap.mine_gn_jt);
                        } else {
                            mTextSxgjCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextSxgjTi.setTextColor(Color.parseColor("#a0a0a0"));
                            mImageSxgjIcon.setImageResource(R.mipmap.mine_ctb_jt);
                        }
                    }
                });
            }
        });
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view){
        // Returns early when mAntiShake.check reports that this click should be dropped, so
        // repeated quick taps do not start several screens.
        if(mAntiShake.check(view)) return;
        int id = view.getId();
        if(id == R.id.iv_back){
            finish();
        } else if(id == R.id.fl_zhlx){
            // Rows open the detail screen whatever their count; when the group has no stored
            // records, CtDetailActivity closes itself once its query returns an empty list.
            Intent intent = new Intent(this, CtDetailActivity.class);
            // The key must match one CtDetailActivity recognises; an unknown key still loads
            // records by key but leaves the end-page title unset.
            intent.putExtra("groupType", "zhlx");
            startActivity(intent);
        } else if(id == R.id.fl_ksxl){
            // The ksxl row goes to a separate screen and sends no groupType extra.
            Intent intent = new Intent(this, KsCtbActivity.class);
            startActivity(intent);
        }  else if(id == R.id.fl_dwhs){
            Intent intent = new Intent(this, CtDetailActivity.class);
            intent.putExtra("groupType", "dwhs");
            startActivity(intent);
        }  else if(id == R.id.fl_slgx){
            Intent intent = new Intent(this, CtDetailActivity.class);
            intent.putExtra("groupType", "slgx");
            startActivity(intent);
        }  else if(id == R.id.fl_zcmj){
            Intent intent = new Intent(this, CtDetailActivity.class);
            intent.putExtra("groupType", "zcmj");
            startActivity(intent);
        }  else if(id == R.id.fl_sxgj){
            Intent intent = new Intent(this, CtDetailActivity.class);
            intent.putExtra("groupType", "sxgj");
            startActivity(intent);
        }
    }
}

/*
 * Hosts three pages (index, knowledge cards and mine) in a ViewPager, keeping the bottom tab
 * colours in step with the current page. On a fresh start it also opens the splash screen. Every
 * create fetches app config, namely the share text and the pay-confirm flag, which fragments read
 * through getters. It also serves as a hub for fragments: a float container, a one-time version
 * check, a runnable to run after a VIP purchase, and login and payment callbacks. onActivityResult
 * sends request code 1 with a pay-success extra to the stored runnable, and request code 0 with
 * RESULT_OK to the mine fragment as an account closure.
 */
package com.lz.localgamexxsxgs.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.UrlFianl;
import com.lz.localgamexxsxgs.fragment.FragmentGsk;
import com.lz.localgamexxsxgs.fragment.FragmentIndex;
import com.lz.localgamexxsxgs.fragment.FragmentMine;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnPaySuccess;
import com.lz.localgamexxsxgs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexxsxgs.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.JsonUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 首页：底部三个页面（首页、知识卡、我的）
 */
public class IndexActivity extends BaseActivity {
    /**
     * Tab indices, which match positions in both mTextTabs and the fragments array.
     */
    public static final int MENU_INDEX = 0;
    public static final int MENU_GSK = 1;
    public static final int MENU_MINE = 2;

    private ViewPager mViewPager;
    private TextView[] mTextTabs;
    private FrameLayout mFrameFloat;
    /**
     * Kept as a field so onActivityResult can tell it the account was closed.
     */
    private FragmentMine mFragmentMine;
    //每次启动只检查一次版本
    private boolean mBooleanCanVercheck = true;
    /**
     * Set by callers through setmRunnableAfterBuyVip; it runs once and is cleared when the VIP
     * page reports success under request code 1.
     */
    private Runnable mRunnableAfterBuyVip;
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private IOnPaySuccess iOnPaySuccess;
    /**
     * Both strings stay "" rather than null until the config request succeeds, and they remain ""
     * if it fails.
     */
    private String mStringShareInfo = "";
    private String mStringShow_pay_confirm = "";

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // The matched tab index is also the page index, so selectMenu switches the page and
            // onPageSelected recolours the tabs.
            for (int i = 0; i < mTextTabs.length; i++) {
                if (view == mTextTabs[i]) {
                    selectMenu(i);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // savedInstanceState is null only on a fresh start, so the splash does not reappear when
        // the activity is recreated, for example after rotation.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        initView();
        getAppConfig();
    }

    private void initView() {
        mFrameFloat = findViewById(R.id.fl_float);
        mTextTabs = new TextView[]{findViewById(R.id.tv_tab_index), findViewById(R.id.tv_tab_gsk), findViewById(R.id.tv_tab_mine)};
        for (TextView textView : mTextTabs) {
            textView.setOnClickListener(mClickListener);
        }
        mFragmentMine = new FragmentMine();
        final Fragment[] fragments = {new FragmentIndex(), new FragmentGsk(), mFragmentMine};
        mViewPager = findViewById(R.id.vp_index);
        // With the limit equal to the page count, all three fragments stay alive, and getItem
        // always returns the same instances from the fixed array.
        mViewPager.setOffscreenPageLimit(fragments.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab taps end here, so tab colours always follow the current
                // page.
                showTab(position);
            }
        });
        // No page-selected event fires for the initial page 0, so the first tab is coloured here.
        showTab(MENU_INDEX);
    }

    private void showTab(int menu) {
        for (int i = 0; i < mTextTabs.length; i++) {
            // The selected tab is blue and all others are grey.
            mTextTabs[i].setTextColor(Color.parseColor(i == menu ? "#4a90e2" : "#999999"));
        }
    }

    public void selectMenu(int menu) {
        // Passing false switches off the scroll animation.
        mViewPager.setCurrentItem(menu, false);
    }

    //分享文案和支付前是否需要勾选协议
    private void getAppConfig() {
        // Null params send a post with no form fields; on failure the share text and flag keep
        // their "" defaults.
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.STARTAPP_CONFIG, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    mStringShareInfo = URLDecoder.decode(jsonObject.optString("shareinfo"), "UTF-8");
                    // Stored raw, whereas shareinfo is URL-decoded.
                    mStringShow_pay_confirm = jsonObject.optString("show_pay_confirm");
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * True until the first versionCheck call, letting callers run the check only once per launch.
     */
    public boolean isCanVercheck() {
        return mBooleanCanVercheck;
    }

    public void versionCheck() {
        mBooleanCanVercheck = false;
        HashMap<String, String> params = new HashMap<>();
        try {
            // Sends the installed versionName. If the lookup fails, no request is made and the
            // flag stays false.
            params.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.VERSION_CHECK, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // The dialog appears only when status is 0 and isupdate is exactly "1"; any other
                // value, including a missing key, returns silently.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0 || !"1".equals(jsonObject.optString("isupdate"))) {
                    return;
                }
                // Decoded before the dialog is built, so the click handler captures a final URL.
                final String downloadUrl = URLDecoder.decode(jsonObject.optString("downloadurl"), "UTF-8");
                new AlertDialog.Builder(IndexActivity.this)
                        .setTitle("发现新版本 " + jsonObject.optString("version"))
                        .setMessage(URLDecoder.decode(jsonObject.optString("content"), "UTF-8"))
                        .setNegativeButton("以后再说", null)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileDownLoadUtil.downloadApk(IndexActivity.this, downloadUrl);
                            }
                        })
                        .show();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the request code ClickUtil uses to open the VIP page. There only
        // the paysuccess extra counts, not the result code. Request code 0 needs RESULT_OK, which
        // AccountActivity sets after a closure.
        if (requestCode == 1 && data != null && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                // Cleared after running, so a later successful purchase does not repeat the same
                // action.
                mRunnableAfterBuyVip = null;
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //账号已注销
            mFragmentMine.onZhuXiaoSuccess();
        }
    }

    /**
     * Exposes the float container so fragments can place views in it.
     */
    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    /**
     * The login and payment callbacks are only stored here, and other code reads them back through
     * these getters.
     */
    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }
}

/*
 * Shows the about screen. The app name and company come from the local preferences cache, the
 * version comes from the installed package info, and tapping the back view closes the screen.
 */
package com.lz.localgamexxsxgs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // A tap that the shared AntiShake check flags is ignored, so a fast double tap cannot
            // call finish twice.
            if (mAntiShake.check(view)) {
                return;
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.tv_back).setOnClickListener(mClickListener);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        // Name and company read as empty strings if nothing was ever stored under those preference
        // keys.
        tvAppName.setText(sp.getAppName());
        TextView tvCompany = findViewById(R.id.tv_company);
        tvCompany.setText(sp.getAppCompany());
        TextView tvVersion = findViewById(R.id.tv_version);
        // If the package lookup fails, the version view keeps its layout text and only the stack
        // trace is printed.
        try {
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

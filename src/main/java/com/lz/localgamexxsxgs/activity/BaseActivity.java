/*
 * Base for the app's activities. Each instance registers with AppManager on create and unregisters
 * on destroy, and subclasses share one AntiShake for tap filtering and one Gson for parsing.
 */
package com.lz.localgamexxsxgs.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lz.localgamexxsxgs.utils.AppManager;
import com.lz.localgamexxsxgs.utils.ShakeUtils.AntiShake;

public class BaseActivity extends AppCompatActivity {

    protected AntiShake mAntiShake = new AntiShake();
    protected Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in onCreate, so AppManager's list only holds activities that have not
        // been destroyed.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

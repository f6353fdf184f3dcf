/*
 * Shows account details and lets the user close the account. Both are form posts to the same
 * account URL, told apart by the "action" parameter. getAccount runs on create and fills the info
 * text. The close view calls zhuXiao, which on status 0 sets RESULT_OK and finishes so the caller
 * can react. Any other status goes to the shared error-status handler, and a transport failure
 * only shows a network toast.
 */
package com.lz.localgamexxsxgs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.UrlFianl;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.JsonUtil;
import com.lz.localgamexxsxgs.utils.RequestFailStausUtil;
import com.lz.localgamexxsxgs.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 账号与安全：账号信息和注销账号，注销成功后返回 RESULT_OK
 */
public class AccountActivity extends BaseActivity {
    /**
     * Filled by getAccount with nickname, user id and registration time, one per line.
     */
    private TextView mTextAccountInfo;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // Flagged repeat taps are dropped, so a quick double tap on the close view does not
            // send two close requests.
            if (mAntiShake.check(view)) {
                return;
            }
            // Any other view wired to this listener, which here is only the back view, finishes
            // the screen.
            if (view.getId() == R.id.tv_zhuxiao) {
                zhuXiao();
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.tv_back).setOnClickListener(mClickListener);
        findViewById(R.id.tv_zhuxiao).setOnClickListener(mClickListener);
        mTextAccountInfo = findViewById(R.id.tv_account_info);
        // Must run after mTextAccountInfo is bound, because the success callback writes to it.
        getAccount();
    }

    private void getAccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAccountInfo");
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.ACCOUNT, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // The status is read with -1 as its fallback, so a missing status is treated like
                // any other non-zero failure.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    // Nickname and registration time are URL-decoded as UTF-8, while the user id
                    // is shown exactly as sent.
                    mTextAccountInfo.setText("昵称：" + URLDecoder.decode(jsonObject.optString("nickname"), "UTF-8")
                            + "\n用户ID：" + jsonObject.optString("userid")
                            + "\n注册时间：" + URLDecoder.decode(jsonObject.optString("regtime"), "UTF-8"));
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    private void zhuXiao() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "zhuxiao");
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.ACCOUNT, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    ToastUtils.showShortToast("账号已注销");
                    // IndexActivity treats request code 0 with RESULT_OK as a closed account, so
                    // this result must be set before finish.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}

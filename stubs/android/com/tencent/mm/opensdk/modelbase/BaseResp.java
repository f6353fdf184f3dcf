// Stand-in for the WeChat SDK (sign-in and billing): an answer of the WeChat app, carried in Intent extras.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public abstract class BaseResp {

    private static final String KEY_TYPE = "stub_wx_resp_type";
    private static final String KEY_ERR_CODE = "stub_wx_resp_err_code";
    private static final String KEY_ERR_STR = "stub_wx_resp_err_str";

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }

    protected void readBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }

    // The answer written by toBundle, or null when the bundle holds none.
    public static BaseResp fromBundle(Bundle bundle) {
        BaseResp resp;
        int type = bundle == null ? 0 : bundle.getInt(KEY_TYPE);
        if (type == SendAuth.TYPE) {
            resp = new SendAuth.Resp();
        } else if (type == PayResp.TYPE) {
            resp = new PayResp();
        } else {
            return null;
        }
        resp.readBundle(bundle);
        return resp;
    }
}

// Stand-in for the WeChat SDK (billing): the pay answer (errCode 0 paid, -2 cancelled).
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public static final int TYPE = 5;
    private static final String KEY_EXT_DATA = "stub_wx_pay_ext_data";

    /**
     * Unlike the WeChat SDK's PayResp, no prepayId or returnKey field.
     */
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_EXT_DATA, extData);
    }

    @Override
    protected void readBundle(Bundle bundle) {
        super.readBundle(bundle);
        extData = bundle.getString(KEY_EXT_DATA);
    }
}

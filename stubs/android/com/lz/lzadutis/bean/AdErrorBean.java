// Stand-in for the ad SDK's failed-play report.
package com.lz.lzadutis.bean;

public class AdErrorBean {

    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

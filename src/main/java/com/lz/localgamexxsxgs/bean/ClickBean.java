/*
 * Holds a click action name and its config string. ClickUtil dispatches on the method and, for the
 * web actions, passes config on as is.
 */
package com.lz.localgamexxsxgs.bean;

public class ClickBean {

    private String method;
    private String config;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}

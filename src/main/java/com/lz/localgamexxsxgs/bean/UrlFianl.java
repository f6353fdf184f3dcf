/*
 * Collects the app's fixed addresses as constants: two pages bundled in the app's assets and a set
 * of service endpoints, each built by appending a path to HOST_URL.
 */
package com.lz.localgamexxsxgs.bean;

public class UrlFianl {
    /**
     * A compile-time constant, so any code branching on it is fixed at build time rather than at
     * run time.
     */
    public static final boolean isDebug = false;//是否是测试状态
    public static final String HOST_URL = "https://app.sample-game.example/";//线上包地址
    public static final String TEST_HOST_URL = "http://apptest.sample-game.example/";//测试地址
    //静态地址
    public static final String USER_XIEYI = "file:///android_asset/yonghuxieyi.html";
    public static final String USER_ZHENGCE = "file:///android_asset/yinsizhengce.html";
    //公共接口
    public static final String AD_CONFIG = HOST_URL + "/webservice/config/adConfig.ashx";//广告
    public static final String SCENE_LOGIN = HOST_URL + "/webservice/config/sceneConfig.ashx";//登录
    public static final String AUTO_LOGIN = HOST_URL + "/webservice/base/AutoLogin.ashx";//自动登录
    public static final String VERSION_CHECK = HOST_URL + "/webservice/base/VersionCheck.ashx";//版本更新
    public static final String USER_REGISTER = HOST_URL + "/webservice/base/UserReg.ashx";//用户注册
    public static final String USER_INFO = HOST_URL + "/webservice/account/UserInfo.ashx";//用户信息
    public static final String LOGINOUT = HOST_URL + "/webservice/account/LoginOut.ashx";//注销
    public static final String ACCOUNT = HOST_URL + "/webservice/account/account.ashx";//账户详情查询
    public static final String TZDS = HOST_URL + "/miniapp/tzds/tzds.ashx";//体验点赏
    public static final String VIP = HOST_URL + "/miniapp/com/vip/vip.ashx";//VIP
    public static final String FEEDBACK = HOST_URL + "/miniapp/com/feedback.ashx";//反馈
    public static final String WXPAY_CREATE_ORDER = HOST_URL + "/miniapp/com/vip/pay/wx/createOrder.ashx";//微信支付
    public static final String WXPAY_CHECK_ORDER = HOST_URL + "/miniapp/com/vip/pay/wx/queryOrder.ashx";//微信查询
    public static final String WX_LOGIN = HOST_URL + "/webservice/base/LoginWeChat.ashx";//微信登录
    public static final String VIP_XIEYI = HOST_URL + "/miniapp/com/page/vip_fwxy.aspx";//vip会员协议
    public static final String STARTAPP_CONFIG = HOST_URL + "/webservice/config/appConfig.ashx";//通用配置
    public static final String TONGJI = HOST_URL + "/webservice/game/tongji.ashx";//统计
}

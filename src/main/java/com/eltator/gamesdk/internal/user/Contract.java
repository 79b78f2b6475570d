/*
 * Integer codes naming user-module screens and navigation actions, such as login modes,
 * registration, the password-reset steps and stack control.
 */
package com.eltator.gamesdk.internal.user;

/*
 * User 模块协议层面的常量
 */
public class Contract {

    public static final int TYPE_DISMISS = 1;

    /**
     * 账号登录
     */
    public static final int TYPE_ACCOUNT = 12;

    public static final int TYPE_BACK = 19;
    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 13;
    /**
     * 手机号一键登录
     */
    public static final int TYPE_FAST_LOGIN = 14;
    /**
     * 手机号验证码登录
     */
    public static final int TYPE_PHONE_CODE = 15;


    public static final int TYPE_PHONE = 11; //手机号界面

    /**
     * Codes 16, 17, 18 and 20 are the forgot-password screens. 21 asks to clear the pages above
     * and then open the queued page.
     */
    public static final int TYPE_PASSWORD_RESET_ACCOUNT_VERIFY = 16;// 忘记密码 账号验证界面
    public static final int TYPE_PASSWORD_RESET_PHONE_VERIFY = 17;//忘记密码 手机号验证界面
    public static final int TYPE_PASSWORD_RESET = 18; //重置密码的界面
    public static final int TYPE_FORGET_PASSWORD_SERVICE = 20;//忘记密码 客服界面
    public static final int TYPE_CLEAR_STACK_TO_REOPEN = 21;//清除之后的栈后，再打开queue里的新页面


}

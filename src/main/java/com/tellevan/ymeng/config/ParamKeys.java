package com.tellevan.ymeng.config;

/**
 * 静态变量名称...
 */

public class ParamKeys {
    /**
     * These fields are not final, so they are not compile-time constants and cannot serve as
     * switch case labels.
     */
    public static final class StoragePaths{
        public static String name="ymengsdk";
    }
    /**
     * Only the string values matter to readers. Renaming a field is harmless, but changing a value
     * changes the key every reader must match.
     */
    public static String suidLk="hgsdkSuidLk";
    public static String suidUn="hgsdkSuidUn";
    public static String suidPsd="hgsdkSuidPsd";
    public static String accountName="hgsdkAccountName";//账号 用户名
    public static String accountPsd="hgsdkAccountPsd";//账号 密码
    public static String touristNoLongerNotice="hgsdkTouristNoLongerNotice";//游客登录是否不再提示
    public static String customMsg="customMsg";// 自定义信息..
    public static String cpUid="cpUid";// cp 用户id
    public static String area="area";//区域..
    /**
     * Two keys hold the game name, in snake and camel spelling. Use the one the receiving side
     * reads.
     */
    public static String gameNameSnake="game_name";//蛇形命名 gameName 游戏名称
    public static String role="role";
    public static String xsollaUrl="xsollaUrl";
    public static String forceBind="force_bind";//是否强制绑定
    public static String mailAddress="mail_address";
    public static String gameNameCamel="gameName";//驼峰命名 gameName 游戏名称
    public static String isAgree="is_agree";
    public static String mailVerifyCode="mail_verify_code";//邮箱验证码
    public static String accessToken= "accessToken";
    public static String  globalNextDialogName="global_next_dialogName";//下一个显示的对话框名称
    public static String  globalNextNextDialogName="global_next_next_dialogName";//再下一个显示的对话框名称
    public static String  saveAccountDialog="save_account_dialog";//保存用户信息
    public static String  bindEmailDialog="bind_email_dialog";///邮箱绑定对话框
    public static String  bindEmailInterface="bind_email_interface";//邮箱绑定界面
    public static String  loginSuccess="login_success";//登录成功
}

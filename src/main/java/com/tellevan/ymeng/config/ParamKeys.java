/*
 * String key names kept as static fields: a storage name in StoragePaths, a base set of keys, then
 * alias names. Each alias is initialised from a base field, so callers using different names read
 * and write under the same key. Aliases that share a value address one entry. Fields are not
 * final, and aliases copy the base value during class initialisation, so a later assignment to a
 * base field leaves its aliases unchanged.
 */
package com.tellevan.ymeng.config;

/**
 * 静态变量名称...
 */

public class ParamKeys {
    public static final class StoragePaths{
        public static String name="ymengsdk";
    }
    /**
     * The hgsdk-prefixed values below serve as stored keys. The alias block copies them, so
     * editing a value here changes every alias taken from it.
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

    // Names the callers use. Where a producer and a reader must meet they share one value.
    public static String LOGIN_TYPE = suidLk;
    /**
     * Aliases must come after their base fields: static fields initialise in text order, and a
     * forward reference by simple name here would not compile.
     */
    public static String KEY_LOGIN_TYPE = suidLk;
    public static String LOGIN_SUID = suidUn;
    public static String KEY_LOGIN_SUID = suidUn;
    public static String SUID = suidUn;
    public static String SUID_PASSWORD = suidPsd;
    public static String ACCOUNT_NAME = accountName;
    public static String ACCOUNT = accountName;
    public static String ACCOUNT_PASSWORD = accountPsd;
    public static String PASSWORD = accountPsd;
    public static String LOGIN_CHANNEL = "hgsdkLoginChannel";
    public static String KEY_BIND_FLAG = touristNoLongerNotice;
    public static String PAY_BIND_KEY = touristNoLongerNotice;
    public static String noMoreTipsKey = touristNoLongerNotice;
    /**
     * Six names share global_next_dialogName, so in any store keyed by these strings, writing
     * under SOURCE and reading under LOGIN_SOURCE hit the same entry, and flows using different
     * alias names can overwrite each other.
     */
    public static String KEY_DIALOG_TYPE = globalNextDialogName;
    public static String SOURCE_SCENE = globalNextDialogName;
    public static String SOURCE_ACTION = globalNextDialogName;
    public static String SOURCE = globalNextDialogName;
    public static String sourceKey = globalNextDialogName;
    public static String LOGIN_SOURCE = globalNextDialogName;
    public static String KEY_ACTION = globalNextNextDialogName;
    public static String SOURCE_ACCOUNT = globalNextNextDialogName;
    public static String ACTION_SAVE_ACCOUNT = saveAccountDialog;
    public static String ACTION_BIND_EMAIL = bindEmailDialog;
    public static String SOURCE_EMAIL = bindEmailDialog;
    public static String SCENE_LOGIN = bindEmailDialog;
    public static String ACTION_TOURIST_BIND = bindEmailInterface;
    public static String SCENE_BIND = bindEmailInterface;
    public static String ACTION_INDEX = loginSuccess;
    public static String SOURCE_LOGIN = loginSuccess;
    public static String KEY_IS_BIND = forceBind;
    public static String IS_BIND = forceBind;
    public static String FORCE_BIND = forceBind;
    public static String forceBindKey = forceBind;
    public static String agreeKey = isAgree;
    public static String BIND_ACCOUNT = isAgree;
    public static String EMAIL_ADDRESS = mailAddress;
    public static String EMAIL = mailAddress;
    public static String emailKey = mailAddress;
    public static String ACCESS_TOKEN = accessToken;
    public static String tokenKey = accessToken;
    /**
     * DEVICE_ID has its own literal; deviceKey and CLIENT_INFO copy it, so all three equal
     * deviceId.
     */
    public static String DEVICE_ID = "deviceId";
    public static String deviceKey = DEVICE_ID;
    public static String CLIENT_INFO = DEVICE_ID;
    public static String VERIFY_CODE = mailVerifyCode;
    /**
     * SERVER_ID, ROLE_NAME and ROLE_ID are standalone literals with no alias.
     */
    public static String SERVER_ID = "serverId";
    public static String ROLE_NAME = "roleName";
    public static String ROLE_ID = "roleId";
    public static String CUSTOM_MSG = customMsg;
    public static String CP_UID = cpUid;
    public static String XSOLLA_URL = xsollaUrl;
}

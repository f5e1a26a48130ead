/*
 * Holds the SDK's server base address and builds endpoint URLs from it, plus a parsed list of host
 * entries. setServerUrls or setBaseUrl set the shared static baseUrl. Each ApiPath constant joins
 * that base with its relative path when getFullUrl is called, through ApiServer, whose provider
 * rereads baseUrl on every toString. The base must therefore be set before URLs are built, and a
 * later change applies on the next call. parseEntries turns newline-separated text into a
 * deduplicated HostSuffixPair list that getEntries returns.
 */
package com.tellevan.ymeng.config;

import com.tellevan.ymeng.host.HostSuffixPair;
import com.tellevan.ymeng.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 服务地址配置..
 */
public class ServerConfig {
    /**
     * Starts empty, and the default serverUrls entry is not copied into it. Until a setter runs,
     * getFullUrl returns just the relative path, e.g. v1/sys/init.lg.
     */
    private static String baseUrl = ""; //原始的主地址.

    private static String [] serverUrls=new String [] {
            "https://sdk.gamestudio.example/ymeng/"
    };

    public static void setEnvironment(String which){
    }

    private enum ApiServer {
        /**
         * An object whose toString rereads baseUrl is stored instead of a string, because an enum
         * constant's arguments are evaluated only once, when the enum class initialises.
         */
        SERVER(new Object(){
            @Override
            public String toString(){
                return ServerConfig.baseUrl;
            }
        });

        private Object provider;

        ApiServer(Object provider){
            this.provider = provider;
        }

        public String resolve(){
            return this.provider.toString();
        }
    }
    public static String[] getServerUrls() {
        return serverUrls;
    }
    /**
     * 枚举 域名 地址 根据参数..
     */
    public enum ApiPath {
        INIT(ApiServer.SERVER,"v1/sys/init.lg"),
        TOURIST_LOGIN(ApiServer.SERVER,"v1/login/qklgn.lg"),      //匿名登录
        GAMEWITH_LOGIN(ApiServer.SERVER,"v1/login/gamewithLoginUrl"),      //GameWith登录
        WALLETCONNECTURL(ApiServer.SERVER,"v1/login/walletConnectUrl"),      //钱包连接地址
        PUSHWALLETMSG(ApiServer.SERVER,"v1/login/pushMsg"),      //推送参数结果
        WALLETCONNECTNONCE(ApiServer.SERVER,"v1/login/walletConnectNonce"),      //钱包连接 nonce
        THIRD_LOGIN(ApiServer.SERVER,"v1/login/lgn.lg"),          //第三登录
        UN_NAME_LOGIN(ApiServer.SERVER,"v1/login/unameLgn.lg"),        //用户名登录
        ACCOUNT_PSD_LOGIN(ApiServer.SERVER,"v1/login/extLgn.lg"),     //账号密码登录
        TOURIST_BIND(ApiServer.SERVER,"v1/user/bindGuest.lg"),          //游客绑定
        THIRD_BIND(ApiServer.SERVER,"v1/user/bind.lg"),           //第三方绑定
        QUERY_BIND(ApiServer.SERVER,"v1/user/bindstatus.lg"),     //查询绑定信息
        SET_PWD(ApiServer.SERVER,"v1/user/setPwd.lg"),            //设置密码
        DEVICE_REGISTER(ApiServer.SERVER,"v1/sys/device.lg"),            //设备注册
        PAY_ORDER(ApiServer.SERVER,"v1/pay/gp/placeOrder.lg"),    //支付
        NOTIFY_ORDER(ApiServer.SERVER,"v1/pay/gp/notifyOrder.lg"),//支付
        USER_INFO(ApiServer.SERVER,"v1/pay/gp/userInfo.lg"),    //用户信息..
        CHECK_REG(ApiServer.SERVER,"v1/login/checkreg.lg"),            //检查注册状态
        UPDATE_AGREEMENT(ApiServer.SERVER,"v1/sys/confirmAgreement.lg"), //更新用户协议
        PAY_TYPE_LIST(ApiServer.SERVER,"v1/paytype/payTypeList.lg"),               //支付方式列表
        PAY_ORDER_MYCARD(ApiServer.SERVER,"v1/pay/mycard/placeOrder.lg"),               //mycard 支付
        PAY_ORDER_HMS(ApiServer.SERVER,"v1/pay/hw/placeOrder.lg"),               //华为支付
        NOTIFY_HMS_ORDER(ApiServer.SERVER,"v1/pay/hw/notifyOrder.lg"),               //华为支付
        PAY_ORDER_VIVO(ApiServer.SERVER,"v1/pay/vivo/placeOrder.lg"),               //VIVO支付
        PAY_ORDER_OPPO(ApiServer.SERVER,"v1/pay/oppo/placeOrder.lg"),               //OPPO支付
        PAY_ORDER_ONE_STORE(ApiServer.SERVER,"v1/pay/onestore/placeOrder.lg"),          //ONE STORE 支付
        NOTIFY_ONE_STORE_ORDER(ApiServer.SERVER,"v1/pay/onestore/notifyOrder.lg"), //ONESTORE
        PAY_ORDER_BAZAAR(ApiServer.SERVER,"v1/pay/cafebazaar/placeOrder.lg"),         //bazaar支付
        NOTIFY_BAZAAR_ORDER(ApiServer.SERVER,"v1/pay/cafebazaar/notifyOrder.lg"), //bazaar
        PAY_GP_LIST(ApiServer.SERVER,"v1/paytype/gpGoodsIds.lg"),             //gp 列表
        ACTION_LOGOUT(ApiServer.SERVER,"v1/user/actionLogout.lg"),             //logout
        PAY_XSOLLA(ApiServer.SERVER,"v1/xsolla/user/getStoreUrl"),             //Xsolla
        EMAIL_VERIFY(ApiServer.SERVER,"v1/mail/verifyCode"),             //邮件验证
        EMAIL_UNBIND(ApiServer.SERVER,"v1/mail/unBind"),                 //邮箱解绑
        EMAIL_BIND(ApiServer.SERVER,"v1/mail/bind"),                     //邮箱绑定
        EMAIL_CODE(ApiServer.SERVER,"v1/mail/loginCode"),                //邮箱登录验证码
        PAY_MORE(ApiServer.SERVER,"v1/pay/more/placeOrder"),             //多支付通道
        __NULL(null ,null);

        private ApiServer server;
        private String path;


        ApiPath(ApiServer server,String path){
            this.server = server;
            this.path = path;
        }
        public String getPath(){
            return path;
        }

        /**
         * Plain concatenation, so baseUrl needs its trailing slash: a base ending in /ymeng/ with
         * INIT ends in /ymeng/v1/sys/init.lg. __NULL has no server and a null path, so it returns
         * null.
         */
        public String getFullUrl(){
            if(server != null){
                return server.resolve()+path;
            }

            return  path;
        }
    }

    /**
     * The first URL becomes baseUrl, and the rest stay only in serverUrls. A null or empty array
     * stores null in both.
     */
    public static void setServerUrls(String[] urls){
        serverUrls=urls;
        String domain=null;
        if(serverUrls==null||serverUrls.length==0){
            serverUrls=null;
        }else{
            domain=serverUrls[0];
        }
        baseUrl = domain;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    private static List<HostSuffixPair> entries = new ArrayList<>();
    public static List<HostSuffixPair> getEntries(){
        return entries;
    }

    /**
     * 每行一条，格式为 "host" 或 "suffix;host"，去掉空行和重复项.
     */
    public static void parseEntries(String entriesStr){
        // seen gives fast duplicate checks while list keeps first-seen order; whether two pairs
        // count as equal is decided by HostSuffixPair's equals and hashCode.
        HashSet<HostSuffixPair> seen = new HashSet<>();
        List<HostSuffixPair> list = new ArrayList<>();
        if (entriesStr != null && entriesStr.length() > 0) {
            String[] lines = entriesStr.split("\n");
            for (String line : lines) {
                String trimmed = line.trim();
                if (trimmed.length() != 0) {
                    // String.split drops trailing empty parts, so x;b.com gives suffix x and host
                    // b.com, and ;b.com gives an empty suffix with host b.com. x; yields one part
                    // and becomes host x. a;b;c yields three parts, leaves the host unset and is
                    // dropped below.
                    String[] parts = trimmed.split(";");
                    HostSuffixPair entry = new HostSuffixPair();
                    if (parts.length == 1) {
                        entry.setHost(parts[0]);
                    } else if (parts.length == 2) {
                        entry.setSuffix(parts[0]);
                        entry.setHost(parts[1]);
                    }
                    // Entries whose host is empty by StringUtils.isEmpty are skipped, as are
                    // repeats, so the first occurrence wins.
                    if (!StringUtils.isEmpty(entry.getHost()) && !seen.contains(entry)) {
                        list.add(entry);
                        seen.add(entry);
                    }
                }
            }
        }
        // The field is replaced, not cleared, so a list taken earlier from getEntries keeps the
        // old entries. Null or empty input leaves an empty list.
        entries = list;
    }
}

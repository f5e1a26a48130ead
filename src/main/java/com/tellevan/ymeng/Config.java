/*
 * Holds the platform settings that the rest of the SDK reads: identifiers, the log switch, the
 * server URL list, the CP user id, a free-form map of third-party settings, a CDN address,
 * newline-joined direct addresses and the silent-login flag. Most setters return this so calls can
 * be chained, but setDirectAddress and setSilentLogin return void. copyFrom overwrites every field
 * from another instance, while addDirectAddress appends to the address string instead of replacing
 * it.
 */
package com.tellevan.ymeng;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台通用配置
 */
public class Config {
    private String gameId;
    private String productCode;
    private String productKey;
    private String projectId;
    private boolean logEnabled = false;
    private String[] urlServer;
    private String cpUid;
    /**
     * Final, so the map instance itself never changes. copyFrom and putThirdExtra only alter its
     * entries, and getThirdConfig hands out this same map.
     */
    private final Map<String, Object> thirdConfig = new HashMap<>();
    // CDN地址
    private String cdnAddress;
    // 直连服务器地址，多个地址以换行分隔
    private String directAddress;
    // 是否快速登录，默认false
    private boolean silentLogin = false;

    /**
     * copy另一个对象数据
     *
     * @param other 被复制的配置
     */
    protected void copyFrom(Config other) {
        // A null or self copy does nothing. Copying from itself would clear thirdConfig and then
        // iterate the now empty map, which would lose every entry.
        if (other == null || this == other) {
            return;
        }
        this.gameId = other.gameId;
        this.productCode = other.productCode;
        this.productKey = other.productKey;
        this.projectId = other.projectId;
        this.logEnabled = other.isLog();
        // Only the array reference is assigned, so both configs share the same String[]
        // afterwards.
        this.urlServer = other.urlServer;
        this.cpUid = other.cpUid;
        // Entries are copied into this object's own map, so later puts on either config do not
        // affect the other. The value objects themselves are still shared.
        this.thirdConfig.clear();
        for (Map.Entry<String, Object> entry : other.thirdConfig.entrySet()) {
            thirdConfig.put(entry.getKey(), entry.getValue());
        }
        this.cdnAddress = other.getCdnAddress();
        this.silentLogin = other.isSilentLogin();
        this.directAddress = other.getDirectAddress();
    }

    /**
     * 增加直连IP入库
     *
     * @param address 增加的直连IP
     */
    public void addDirectAddress(String address) {
        // A null or empty value starts the list with the address. Otherwise a newline separator is
        // added, so "a" followed by adding "b" gives "a\nb". Duplicates are not filtered.
        if (directAddress == null || directAddress.length() == 0) {
            directAddress = address;
        } else {
            directAddress = directAddress + "\n" + address;
        }
    }

    /**
     * 获取CDN地址
     *
     * @return CDN地址
     */
    public String getCdnAddress() {
        return cdnAddress;
    }

    /**
     * 设置CDN地址
     *
     * @param cdnAddress CDN地址
     * @return Config
     */
    public Config setCdnAddress(String cdnAddress) {
        this.cdnAddress = cdnAddress;
        return this;
    }

    /**
     * CP游戏账号ID
     */
    public Config setCpUid(String cpUid) {
        this.cpUid = cpUid;
        return this;
    }

    public String getCpUid() {
        return cpUid;
    }

    /**
     * 设置直连IP入库
     *
     * @param directAddress 直连IP入库
     */
    public void setDirectAddress(String directAddress) {
        this.directAddress = directAddress;
    }

    /**
     * 获取直连IP入库
     *
     * @return 直连IP入库
     */
    public String getDirectAddress() {
        return directAddress;
    }

    /**
     * 平台游戏ID
     */
    public Config setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * 平台游戏ID
     */
    public String getGameId() {
        return gameId;
    }

    public boolean isLog() {
        return logEnabled;
    }

    public Config setLog(boolean log) {
        logEnabled = log;
        return this;
    }

    /**
     * 平台产品
     */
    public Config setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public String getProductCode() {
        return productCode;
    }

    public Config setProductKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public Config setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    /**
     * 获取第三方配置信息
     */
    public Map<String, Object> getThirdConfig() {
        // Returns the live map, not a copy, so callers that modify it change this config directly.
        return thirdConfig;
    }

    /**
     * 插入第三方其他配置信息，扩展字段
     *
     * @param key 键值名称
     * @param v   值
     * @return 第三方配置信息
     */
    public Map<String, Object> putThirdExtra(String key, Object v) {
        // An existing key is overwritten. This returns the map rather than this Config, so it
        // cannot continue a Config setter chain.
        thirdConfig.put(key, v);
        return this.thirdConfig;
    }

    public String[] getUrlServer() {
        return urlServer;
    }

    public Config setUrlServer(String[] urlServer) {
        this.urlServer = urlServer;
        return this;
    }

    /**
     * 设置是否需要快速登录
     *
     * @param silentLogin true:快速登录
     */
    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    /**
     * 是否快速登录
     *
     * @return true:快速登录
     */
    public boolean isSilentLogin() {
        return silentLogin;
    }

    @Override
    public String toString() {
        return "Config{" +
                "gameId='" + gameId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productKey='" + productKey + '\'' +
                ", projectId='" + projectId + '\'' +
                ", log=" + logEnabled +
                ", urlServer=" + Arrays.toString(urlServer) +
                ", cpUid='" + cpUid + '\'' +
                ", thirdConfig=" + thirdConfig +
                ", cdnAddress='" + cdnAddress + '\'' +
                ", directAddress='" + directAddress + '\'' +
                ", isSilentLogin=" + silentLogin +
                '}';
    }
}

package com.tellevan.ymeng.third.interfaces;

import com.tellevan.ymeng.third.domain.LoginResult;

/**
 * 提供登录数据
 */
public interface LoginResultInterface {

    /**
     * 获取保存的登录信息
     * @return 登录信息
     */
    LoginResult readThirdLoginResult();

    /**
     * 保存登录信息
     * @param result 登录信息
     */
    void writeThirdLoginResult(LoginResult result);

    /**
     * 清除登录信息
     */
    void clearThirdLoginResult();

    /**
     * 判断登录会话是否有效
     * @return true:有效，false：无效
     */
    boolean isSessionValid();

}

package com.tellevan.ymeng.third.domain;

/**
 * <p>
 * Module:ShareResult - 分享返回的结果
 */
public class ShareResult {

    /**
     * Holds no fields, so an instance carries no share details.
     */
    public ShareResult() {}
}

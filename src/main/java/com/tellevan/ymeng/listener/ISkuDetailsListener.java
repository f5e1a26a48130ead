package com.tellevan.ymeng.listener;

import com.tellevan.ymeng.bean.SkuDetailBean;

import java.util.List;

/**
 * 获取SkuDetail数据监听
 * onSuccess：请求成功的数据；onFailed：请求失败的描述
 */
public interface ISkuDetailsListener {
    /**
     * 请求成功将skuDetail集合传递给接入方
     *
     * @param paramBean skuDetail集合
     */
    void onSuccess(List<SkuDetailBean> paramBean);

    /**
     * 请求失败信息返回
     *
     * @param errorJson 失败信息
     */
    void onFailed(String errorJson);
}

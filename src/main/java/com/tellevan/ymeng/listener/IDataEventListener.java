package com.tellevan.ymeng.listener;

/**
 * 数据事件监听
 */
public interface IDataEventListener {
    /**
     * 事件触发
     *
     * @param eventName 事件名称
     */
    void trackEvent(String eventName);
}

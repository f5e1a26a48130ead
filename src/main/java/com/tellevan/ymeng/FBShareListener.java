package com.tellevan.ymeng;

/**
 * Facebook分享回调接口
 */
public interface FBShareListener {
    /**
     * @param success 是否分享成功
     */
    void onShareCallBack(boolean success);
}

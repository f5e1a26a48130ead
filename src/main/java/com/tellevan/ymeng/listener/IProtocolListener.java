/*
 * Declares string constants with p_key and p_type prefixes, alongside a callback that receives a
 * list of string-to-string maps.
 */
package com.tellevan.ymeng.listener;

import java.util.List;
import java.util.Map;

public interface IProtocolListener {
    String KEY_ID = "p_key_id";//协议id
    String KEY_NAME = "p_key_name";//协议名称
    String KEY_URL = "p_key_url";//协议url

    String PROTOCOL_TYPE_USER = "p_type_user";//用户协议
    String PROTOCOL_TYPE_PRIVACY = "p_type_privacy";//隐私协议
    String PROTOCOL_TYPE_RULE = "p_type_rule";//权限规则

    void onResult(List<Map<String, String>> protocolList);
}

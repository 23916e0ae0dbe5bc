package com.nortalor;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Static entry points that forward to the single NortaLorImp instance. Call init first, because
 * every other call passes the Activity that init stores.
 */
public class NortaLor {

    /**
     * 初始化接口
     * @param debugMode 调试模式
     */
    public static void init(Activity mainActivity, String debugMode) {
        NortaLorImp.instance().initImp(mainActivity, debugMode);
    }

    /**
     * 设置用户ID
     */
    public static void setAccountId(String accountId) {
        NortaLorImp.instance().setAccountIdImp(accountId);
    }

    /**
     * 设置角色ID
     */
    public static void setRoleId(String roleId) {
        NortaLorImp.instance().setRoleIdImp(roleId);
    }


    /**
     *
     * @param event_name 事件编码
     * @param event_property 事件参数
     */
    public static void event(String event_name, JSONObject event_property) {
        NortaLorImp.instance().eventImp(event_name, event_property);
    }


    /**
     * 设置用户属性
     * @param property 用户属性
     */
    public static void setUserProperty(JSONObject property) {
        NortaLorImp.instance().setUserPropertyImp(property);
    }

    /**
     * 设置公共属性，合并到之后上报的每条数据中
     */
    public static void setSuperProperty(JSONObject property) {
        // Merges into any super properties already set, key by key, rather than replacing them.
        NortaLorImp.instance().setSuperPropertyApi(property);
    }
}

/*
 * Validates payment-order and role data before the SDK uses it, and keeps per-key boolean flags.
 * checkPay and checkRoleInfo test fields in a fixed order and stop at the first invalid one, which
 * they log, show as a toast and return. An empty return means every field passed. getResult and
 * setResult share a static in-memory map backed by the store that SPManage exposes.
 */
package com.pelmetia.sdk.check;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.core.utils.sp.SPManage;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:检查条件合法操作工具
 */
public class CheckUtils {
    private static final String TAG = "CheckUtils";
    private static CheckUtils checkUtils;
    private static Map<String, Boolean> checkMap;

    /**
     * A value fails if it is null, empty, or the text "null" in any case, such as "NULL". A blank
     * " " passes.
     */
    private boolean checkString(String check) {
        return !(check == null || check.equalsIgnoreCase("null") || check.equals(""));
    }

    /**
     * Creation happens under the class lock, so concurrent first callers share a single instance.
     */
    public static CheckUtils getInstance() {
        synchronized (CheckUtils.class) {
            if (checkUtils == null) {
                checkUtils = new CheckUtils();
            }
            return checkUtils;
        }
    }

    /**
     * Assigns the static map, so each construction, including the first one through getInstance,
     * replaces the cache that all instances share.
     */
    public CheckUtils() {
        checkMap = new HashMap<>();
    }

    /**
     * 对支付信息的合法性检测
     *
     * @param payOrderInfo 支付订单数据
     * @return 错误原因为""是代表不存在错误，没有错误代表该数据没问题
     */
    public String checkPay(SYOrderInfo payOrderInfo) {
        // Only the first failing field is reported. The order is role id, role name, role level,
        // server id, server name, money, product id, product name, then description. Money is
        // checked only as text, so "0" or "-1" passes.
        String msg = "";
        if (!checkString(payOrderInfo.getRoleId())) {
            msg = "订单角色id传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单角色id传入不规范");
        } else if (!checkString(payOrderInfo.getRoleName())) {
            msg = "订单角色名称传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单角色名称传入不规范");
        } else if (!checkString(payOrderInfo.getRoleLevel())) {
            msg = "订单角色等级传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单角色等级传入不规范");
        } else if (!checkString(payOrderInfo.getServerId())) {
            msg = "订单服务器id传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单服务器id传入不规范");
        } else if (!checkString(payOrderInfo.getServerName())) {
            msg = "订单服务器名称传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单服务器名称传入不规范");
        } else if (!checkString(payOrderInfo.getMoney())) {
            msg = "订单金额传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单金额传入不规范");
        } else if (!checkString(payOrderInfo.getProductId())) {
            msg = "订单id传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单id传入不规范");
        } else if (!checkString(payOrderInfo.getProductName())) {
            msg = "订单名称传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单名称传入不规范");
        } else if (!checkString(payOrderInfo.getProductDesc())) {
            msg = "订单详情传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("订单详情传入不规范");
        }
        return msg;
    }

    /**
     * 对角色信息的合法性检查
     *
     * @param roleInfo 角色数据
     * @return 错误原因为""是代表不存在错误，没有错误代表该数据没问题
     */
    public String checkRoleInfo(SYRoleInfo roleInfo) {
        // These fields are checked in a different order from checkPay: server fields come before
        // role level, and fight value comes last.
        String msg = "";
        if (!checkString(roleInfo.getRoleId())) {
            msg = "角色id传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("角色id传入不规范");
        } else if (!checkString(roleInfo.getRoleName())) {
            msg = "角色名传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("角色名传入不规范");
        } else if (!checkString(roleInfo.getServerId())) {
            msg = "服务器id传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("服务器id传入不规范");
        } else if (!checkString(roleInfo.getServerName())) {
            msg = "服务器名称传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("服务器名称传入不规范");
        } else if (!checkString(roleInfo.getRoleLevel())) {
            msg = "角色等级传入不规范";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("角色等级传入不规范");
        } else if (!checkString(roleInfo.getFightValue())) {
            // The value must be non-blank text, and "0" is accepted.
            msg = "角色战力值不能为空，可填0";
            LogUtils.d(TAG, msg);
            ToastUtil.showToast("角色战力值不能为空，可填0");
        }
        return msg;
    }

    /**
     * A cached true returns at once. A cached false or a missing key falls through to the
     * persisted store when one exists. With no store, the result is false.
     */
    public boolean getResult(String key) {
        boolean result = false;
        if (checkMap.containsKey(key)) {
            result = checkMap.get(key);
        }
        if (!result && SPManage.getInstance().getSpUtils() != null){
            result = SPManage.getInstance().getSpUtils().getBoolean(key,false);
            // Caches the stored value, but a cached false is still re-read from the store on every
            // call.
            checkMap.put(key,result);
        }
        return result;
    }

    /**
     * Only ever records true. The flag is persisted only when the store is available, otherwise it
     * lives in memory alone.
     */
    public void setResult(String key) {
        checkMap.put(key,true);
        if (SPManage.getInstance().getSpUtils() != null){
            SPManage.getInstance().getSpUtils().put(key,true);
        }
    }
}

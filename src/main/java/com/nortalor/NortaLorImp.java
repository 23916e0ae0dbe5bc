/*
 * Builds the JSON reports for custom events and user properties and hands each one to
 * NortaLorWebApi for posting; the reply to each post is ignored. initImp must run first, because
 * every other method reads the stored Activity to look up the app id. Each method does nothing
 * when that id is null. The account id, role id and super properties kept here are shared state:
 * they are stamped onto each later report, and changing the account or the role can discard them.
 * Device and app fields are read again for every report rather than cached.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the account, role and super properties that are stamped onto every report. Nothing is
 * stored or sent unless the manifest meta-data "NortaLor_AppID" can be read.
 */
public class NortaLorImp {
    /**
     * Created lazily by instance() and reused for every later call.
     */
    public static NortaLorImp imp;
    private String accountId;
    private String roleId;
    public String debugMode;
    private Activity activity;

    /**
     * Merged into the preset fields of every report. The first set keeps the caller's object
     * itself, later sets extend it key by key, and it is dropped when the account changes or the
     * role changes to a different id.
     */
    private JSONObject superProperty;

    /**
     *  获取事件属性
     */
    private JSONObject getEventProperties(String event_name, JSONObject event_property) throws JSONException {
        // The wrapper holds type, eventName and data. Data gets the preset fields first, then
        // distinct id, times, role and account, then the caller's properties, so a later put
        // replaces an earlier one with the same key; for example, an event property named
        // "account_id" overrides the stored account.
        JSONObject ret_property = new JSONObject();
        ret_property.put("type", "reportEvent");
        ret_property.put("eventName", event_name);
        JSONObject data = getPreSetProperties();

        data.put("zl_distinct_id", HyDeviceApis.getDistinctId(activity));

        // One clock read feeds both time fields, so they always hold the same text in
        // getTimeFormat's default pattern.
        long timestamp = System.currentTimeMillis();
        data.put("zl_update_time", NortaLorUtils.getTimeFormat(timestamp, null));
        data.put("zl_client_time", NortaLorUtils.getTimeFormat(timestamp, null));

        if (roleId != null) {
            data.put("role_id", roleId);
        }
        // org.json treats a null value as removing the key, so account_id is left out until
        // setAccountIdImp has stored an id.
        data.put("account_id", accountId);

        // event_property must be non-null, because its keys are iterated directly.
        for (Iterator<String> property_iter = event_property.keys(); property_iter.hasNext(); ) {
            String key = property_iter.next();
            data.put(key, event_property.get(key));
        }
        ret_property.put("data", data);
        Log.d("NortaLor", "EventProperties = " + ret_property.toString());
        return ret_property;
    }

    /**
     * 获取预设的参数
     */
    private JSONObject getPreSetProperties() throws JSONException {
        JSONObject perset_property = new JSONObject();
        perset_property.put("zl_os_version", HyDeviceApis.getSystemVersion());
        perset_property.put("zl_manufacturer", HyDeviceApis.getDeviceBrand());
        perset_property.put("zl_os", HyDeviceApis.getOsType());
        perset_property.put("zl_device_id", HyDeviceApis.getAndroidID(activity));


        perset_property.put("zl_screen_height", HyDeviceApis.getScreenHeight(activity));
        perset_property.put("zl_screen_width", HyDeviceApis.getScreenWidth(activity));

        perset_property.put("zl_device_model", HyDeviceApis.getDeviceModel());
        perset_property.put("zl_device_type", HyDeviceApis.getDeviceType(activity));

        perset_property.put("zl_app_version", HyAppApis.getAppVersionName(activity));
        perset_property.put("zl_bundle_id", HyAppApis.getBundleId(activity));

        perset_property.put("zl_lib", "Android");
        perset_property.put("zl_lib_version", "1.0.0");

        perset_property.put("zl_network_type", HyDeviceApis.getNetworkType(activity));
        perset_property.put("zl_carrier", HyDeviceApis.getCarrier(activity));

        perset_property.put("zl_zone_offset", HyDeviceApis.getZoneOffset());
        perset_property.put("zl_install_time", HyAppApis.getAppInstallTime(activity));

        perset_property.put("zl_simulator", HyDeviceApis.getIsEmulator(activity));
        perset_property.put("zl_system_language", HyDeviceApis.getSystemLanguageType(activity));

        // Super properties are copied after the device fields, so a super property such as "zl_os"
        // replaces the device value in every report.
        if (superProperty != null) {
            for (Iterator<String> property_iter = superProperty.keys(); property_iter.hasNext(); ) {
                String key = property_iter.next();
                perset_property.put(key, superProperty.get(key));
            }
        }
        return perset_property;
    }

    /**
     * Not synchronized; whichever caller comes first creates the instance.
     */
    public static NortaLorImp instance() {
        if (imp == null) {
            imp = new NortaLorImp();
        }
        return imp;
    }

    public void eventImp(String event_name, JSONObject event_property) {

        Log.d("NortaLor", "event_name = " + event_name+", event_property = "+event_property);
        String appId = HyAppApis.getAppId(activity);
        if (appId != null) {
            try {
                // The callback is empty, so neither success nor failure of the post has any effect
                // here.
                NortaLorWebApi.instance().doPostAction(activity, getEventProperties(event_name, event_property), new NortaLorWebResult() {
                    @Override
                    public void result(String res) {

                    }
                });
            } catch (JSONException e) {
                // A JSONException from building the payload reaches the caller as an unchecked
                // exception.
                throw new RuntimeException(e);
            }
        }
    }

    public void initImp(Activity mainActivity, String debugMode) {
        // Stored before anything else, because getAppId and every later report read this Activity.
        activity = mainActivity;
        this.debugMode = debugMode;
        String appId = HyAppApis.getAppId(activity);
        if (appId == null) {
        }
    }

    public void setAccountIdImp(String accountId) {
        String appId = HyAppApis.getAppId(activity);
        if (appId != null) {
            // Only the first account id is stored as is; any later call, even with the same id,
            // also clears the role id and the super properties.
            if (this.accountId == null) {
                this.accountId = accountId;
            } else {
                this.superProperty = null;
                this.roleId = null;
                this.accountId = accountId;
            }
        }
    }

    public void setRoleIdImp(String roleId) {
        String appId = HyAppApis.getAppId(activity);
        if (appId != null) {
            // Unlike the account, setting the same role again keeps the super properties; only a
            // different id, or null after an id, clears them.
            if (this.roleId == null) {
                this.roleId = roleId;
            } else {
                if (!this.roleId.equals(roleId)) {
                    this.superProperty = null;
                }
                this.roleId = roleId;
            }
        }
    }

    /**
     * The first call keeps the caller's object itself, so later edits to that object show up in
     * reports. Once set, property must be non-null, or keys() throws.
     */
    public void setSuperPropertyApi(JSONObject property) {
        Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + superProperty);
        Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + property);
        String appId = HyAppApis.getAppId(activity);
        if (appId != null) {
            // Existing entries stay, and keys that match are overwritten with the new values; a
            // failing put is logged and the loop goes on to the next key.
            if (superProperty != null) {
                for (Iterator<String> property_iter = property.keys(); property_iter.hasNext(); ) {
                    String key = property_iter.next();
                    try {
                        superProperty.put(key, property.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                superProperty = property;
            }
            Log.d("NortaLor", "setSuperPropertyApi, , after set = " + superProperty);
        }
    }

    public void setUserPropertyImp(JSONObject userProperty) {
        String appId = HyAppApis.getAppId(activity);
        if (appId != null) {
            try {
                // Unlike events, user reports nest their fields under data.properties, while the
                // distinct id and the times sit directly in data.
                JSONObject report = new JSONObject();
                report.put("type", "reportUser");
                report.put("eventName", "用户属性");

                JSONObject data = new JSONObject();
                data.put("#action_type", "userSet");

                data.put("zl_distinct_id", HyDeviceApis.getDistinctId(activity));
                long timestamp = System.currentTimeMillis();
                data.put("zl_update_time", NortaLorUtils.getTimeFormat(timestamp, null));
                data.put("zl_client_time", NortaLorUtils.getTimeFormat(timestamp, null));

                JSONObject preSet = getPreSetProperties();

                preSet.put("account_id", accountId);
                if (roleId != null) {
                    preSet.put("role_id", roleId);
                }

                // Preset fields with account and role are copied first and the caller's properties
                // second, so user values win on a key clash; userProperty must be non-null.
                JSONObject properties = new JSONObject();
                for (Iterator<String> property_iter = preSet.keys(); property_iter.hasNext(); ) {
                    String key = property_iter.next();
                    properties.put(key, preSet.get(key));
                }
                for (Iterator<String> property_iter = userProperty.keys(); property_iter.hasNext(); ) {
                    String key = property_iter.next();
                    properties.put(key, userProperty.get(key));
                }
                data.put("properties", properties);
                report.put("data", data);

                Log.d("NortaLor", "UserProperties = " + report.toString());
                NortaLorWebApi.instance().doPostAction(activity, report, new NortaLorWebResult() {
                    @Override
                    public void result(String res) {

                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

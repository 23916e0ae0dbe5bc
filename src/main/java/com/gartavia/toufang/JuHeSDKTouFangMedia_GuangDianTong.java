/*
 * Reports app start, registration, role login and purchase events to the GDTAction SDK for one
 * configured action set, and tells the caller through FilterCallBack whether each event was
 * reported (0) or filtered out (1). initTouFangSDKInApplication must run first, because it loads
 * ad_gid and initTouFangSDK, pay, register and roleLogin all compare it to "-1". When ad_gid is
 * "-1", events go straight to GDTAction. Otherwise each event is built as a query string,
 * Base64-encoded, signed and sent through adStatusCheck_V2; only the onFail ("report") branch logs
 * anything. GDTAction.init runs once, tracked by gdt_isInited, and whichever reporting path comes
 * first performs it.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps state across calls: the config values read at init, the init flag, and the
 * server and role ids from the latest role login, which later pay calls reuse.
 */
public class JuHeSDKTouFangMedia_GuangDianTong implements IMedia {
    /**
     * Secret key read from juhe_config.xml in initTouFangSDK and passed to every GDTAction.init
     * call.
     */
    private String gdt_secretKey = null;
    /**
     * Action set id from juhe_config.xml. Most public methods first check that it is not null, "",
     * "null" or "0", and do nothing when it fails that check.
     */
    private String gdt_actionSetId = null;
    /**
     * Stays null until initTouFangSDK sees a valid set id, is false from then until GDTAction.init
     * has been called, and is true after that.
     */
    private Boolean gdt_isInited = null;
    /**
     * Loaded by initTouFangSDKInApplication. The value "-1" selects the direct path, which reports
     * to GDTAction without asking the server first.
     */
    private String ad_gid = null;
    /**
     * Set by roleLogin and sent by pay. Before any role login, string concatenation writes it into
     * the pay query as the text "null".
     */
    private String server_id = null;
    /**
     * Same life cycle as server_id: written by roleLogin and read by pay.
     */
    private String role_id = null;


    // Waits 3 seconds, then asks the server whether this payment should be reported
    public void adPayStatusCheck(final Activity activity, final String productName, final String productId, final String productPrice, final String order_id, JHCommonCb cb) {
        // The check runs on a new thread so that the 3-second sleep and the network call do not
        // block the caller.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // If the thread is interrupted, the stack trace is printed and the request
                    // goes out at once.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // This query is sent unencoded and unsigned, unlike the V2 queries. server_id is
                // fixed at "0", and idfa and idfv both carry the IMEI value.
                final String data = "gid=" + JuHeUtils.getAdGid(activity)
                        + "&user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() //聚合用户ID
                        + "&server_id=" + "0"
                        + "&net_isp=" + JuHeUtils.getNetIsp(activity)
                        + "&os_ver=" + Build.VERSION.RELEASE
                        + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity)
                        + "&machine_version=" + Build.MODEL //机型
                        + "&mac=" + JuHeUtils.getMacAddr(activity)
                        + "&idfa=" + JuHeUtils.getImei(activity)
                        + "&idfv=" + JuHeUtils.getImei(activity)
                        + "&os=" + "android"
                        + "&adid=" + JuHeUtils.getAdId(activity)
                        + "&platform=" + "juhe"
                        + "&oaid=" + JuHeUtils.getOaid()
                        + "&order_id=" + order_id;


                Log.d("kxd", "onJrttEventPurchase, data = " + data);
                JuHeWebAction.getInstance().doJuHeCheckAdPayStatus(data, new JuHeWebResult() {
                    @Override
                    public void result(String result) {
                        // When there is no answer, cb is never called, so the pay flow logs no
                        // purchase for this order.
                        if (result == null) {
                            return;
                        }
                        Log.d("kxd", "doJuHeCheckAdStatus + " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or non-numeric code reads as 0 (not report).
                            int code = jsonObject.optInt("code");
                            // The meaning of the code is the reverse of adStatusCheck_V2: here
                            // code 1 means report, which is signalled through onFail.
                            if (code == 1) {
                                cb.onFail("report");
                            } else {
                                cb.onSuccess("not report");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable reply counts as report, so a malformed answer still
                            // lets the purchase be logged.
                            cb.onFail("report");
                            return;
                        }
                    }
                });
            }
        }.start();
    }

    // Waits 3 seconds, then asks the server whether this event should be reported (code 1 means not)
    public void adStatusCheck_V2(final String adParams, JHCommonCb cb) {

        // As in adPayStatusCheck, the sleep and the request run off the caller's thread. cb may
        // therefore be invoked on a thread other than the caller's.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // adParams is already the complete "data=…&sign=…" body built by the caller. It is
                // passed through unchanged.
                JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(adParams, new JuHeWebResult() {
                    @Override
                    public void result(String result) {
                        // A null result (no answer) counts as report, like malformed JSON, so
                        // callers waiting on filterResult are still answered.
                        if (result == null) {
                            cb.onFail("report");
                            return;
                        }
                        Log.d("kxd", "doJuHeCheckAdStatus + " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            // Code 1 is the only reply that filters the event out. Any other
                            // number, or a missing code (optInt gives 0), leads to report.
                            if (code == 1) {
                                cb.onSuccess("not report");
                            } else {
                                cb.onFail("report");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cb.onFail("report");
                            return;
                        }
                    }
                });
            }
        }.start();
    }


    @Override
    public void initTouFangSDK(Context context, FilterCallBack filterCallBack) {
        Log.d("toufang", "GuangDianTong initTouFangSDK");


        // Both values are read again on every call, so a later call picks up the current contents
        // of juhe_config.xml.
        this.gdt_actionSetId = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_GDT_SetId");
        this.gdt_secretKey = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_GDT_SecretKey");

        // A set id of "0", "null" or empty turns this media off. In that case gdt_isInited stays
        // null and filterResult is never called.
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && !this.gdt_actionSetId.equals("0")) {
            this.gdt_isInited = false;

            // context must be an Activity; any other Context fails this cast with a
            // ClassCastException.
            final Activity activityAtInit = (Activity) context;

            // Direct path: report at once, initialize GDTAction, log START_APP and mark the flag.
            // The return keeps the code from running the server check as well.
            if (ad_gid.equals("-1")) {
                Log.d("toufang", "gdt init report 1");
                // 0 tells the caller the event is reported; the server-check path uses 1 for "not
                // report".
                filterCallBack.filterResult(0);

                // init must come before logAction, otherwise START_APP would go to an SDK that has
                // no action set.
                GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("audience_type", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GDTAction.logAction("START_APP",jsonObject);

                this.gdt_isInited = true;
                return;
            }

            // The active check runs only when IsInstalled is false. Otherwise nothing more happens
            // here: filterResult is not called, and GDTAction stays uninitialized until a later
            // register, role login or pay path runs init.
            if (!JuHeUtils.IsInstalled(activityAtInit)) {

                String eventType = "active";
                // Uses "do=active" and has no user_name, server_id or role_id, because no user is
                // known yet at start-up.
                final String data = "do=" + eventType
                        + "&is_crack=0"
                        + "&gid=" + JuHeUtils.getAdGid(activityAtInit)
                        + "&net_isp=" + JuHeUtils.getNetIsp(activityAtInit)
                        + "&os_ver=" + Build.VERSION.RELEASE
                        + "&netconn_type=" + JuHeUtils.getNetworkStatus(activityAtInit)
                        + "&machine_version=" + Build.MODEL
                        + "&mac=" + JuHeUtils.getMacAddr(activityAtInit)
                        + "&idfa=" + JuHeUtils.getImei(activityAtInit)
                        + "&idfv=" + JuHeUtils.getImei(activityAtInit)
                        + "&os=" + "android"
                        + "&adid=" + JuHeUtils.getAdId(activityAtInit)
                        + "&oaid=" + JuHeUtils.getOaid();
                Log.d("toufang", "doNewAdInstall, data = " + data);
                // Base64.DEFAULT wraps long output and ends it with a newline. The signature is
                // computed over exactly this encoded string, line breaks included.
                final String encodeString = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                // sign is the SHA-256 digest of the encoded data with the constant secret
                // appended. The receiving side can check it only if both parts match byte for
                // byte.
                adStatusCheck_V2("data=" + encodeString + "&sign=" + JuHeSHA256.shaEncrypt(encodeString + JuHeConstants.SJJH_NEW_AD_API_SECRET), new JHCommonCb() {
                    @Override
                    public void onFail(String reason) {
                        Log.d("toufang", "gdt init report2");
                        // The report branch also handles the null and malformed replies that
                        // adStatusCheck_V2 maps to onFail, so initialization happens in those
                        // cases too.
                        filterCallBack.filterResult(0);

                        GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("audience_type", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GDTAction.logAction("START_APP",jsonObject);
                        gdt_isInited = true;
                    }

                    @Override
                    public void onSuccess(String reason) {
                        Log.d("toufang", "gdt init not report");
                        // The event is filtered: GDTAction is not initialized here and
                        // gdt_isInited stays false, so a later reported event will run init.
                        filterCallBack.filterResult(1);

                        return;
                    }
                });
            }
        }
    }

    @Override
    public void initTouFangSDKInApplication(Context context) {
        Log.d("toufang", "GuangDianTong initTouFangSDKInApplication");


        //from local xml file
        this.ad_gid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");
        Log.d("toufang", "gdt ad_gid = " + ad_gid);
    }

    @Override
    public void login(Context context, String userName) {
        Log.d("toufang", "GuangDianTong login, userid = " + userName);
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && this.gdt_actionSetId.equals("0")) {
        }
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onPause(Context context) {
        Log.d("toufang", "GuangDianTong onPause");
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && this.gdt_actionSetId.equals("0")) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("toufang", "GuangDianTong onRequestPermissionsResult");
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && this.gdt_actionSetId.equals("0")) {

        }
    }

    @Override
    public void onResume(Context context) {
        Log.d("toufang", "GuangDianTong onResume");
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && this.gdt_actionSetId.equals("0")) {

        }
    }

    @Override
    public void pay(Context context, String userName, String productName, String productId, String productPrice, String orderId) {
        Log.d("toufang", "GuangDianTong pay" + ", " + userName + ", " + productName + ", " + productId + ", " + productPrice + ", " + orderId);
        Log.d("toufang", "gdt_actionSetId = " + gdt_actionSetId);
        // Unlike login and the lifecycle methods, pay acts only when the set id is usable.
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && !this.gdt_actionSetId.equals("0")) {
            // The cast needs an Activity, as in initTouFangSDK. Here it feeds the JuHeUtils device
            // queries and adPayStatusCheck.
            final Activity activityAtPay = (Activity) context;


            // Direct path: PURCHASE is logged right away with no server check and no init check.
            if (ad_gid.equals("-1")) {
                Log.d("toufang", "gdt pay report");
                JSONObject jsonObject = new JSONObject();
                try {
                    // The price in fen: "6" is sent as "600", "6.5" as "650".
                    jsonObject.put("price", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100))); //订单金额, 单位为分
                    jsonObject.put("value", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100)));  // 订单价格, 单位为分
                    jsonObject.put("ordernum", orderId); // 订单号
                    jsonObject.put("userid", userName); // 用户ID
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If productPrice cannot be parsed, Double.parseDouble throws
                // NumberFormatException, which the JSONException catch above does not handle.
                GDTAction.logAction("PURCHASE",jsonObject);

            } else {
                String eventType = "pay";
                // The "pay" query also carries server_id and role_id from the latest roleLogin,
                // and order_id, so the server can tie the purchase to a role.
                final String data = "do=" + eventType
                        + "&is_crack=0"
                        + "&gid=" + JuHeUtils.getAdGid(activityAtPay)
                        + "&user_name=" + userName
                        + "&server_id=" + this.server_id
                        + "&role_id=" + this.role_id
                        + "&net_isp=" + JuHeUtils.getNetIsp(activityAtPay)
                        + "&os_ver=" + Build.VERSION.RELEASE
                        + "&netconn_type=" + JuHeUtils.getNetworkStatus(activityAtPay)
                        + "&machine_version=" + Build.MODEL //机型
                        + "&mac=" + JuHeUtils.getMacAddr(activityAtPay)
                        + "&idfa=" + JuHeUtils.getImei(activityAtPay)
                        + "&idfv=" + JuHeUtils.getImei(activityAtPay)
                        + "&os=" + "android"
                        + "&adid=" + JuHeUtils.getAdId(activityAtPay)
                        + "&platform=" + "juhe"
                        + "&oaid=" + JuHeUtils.getOaid()
                        + "&order_id=" + orderId;

                Log.d("toufang", "pay, check_new data = " + data);
                final String encodeString = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);



                // First stage of a two-stage filter: the general V2 check. Its onFail ("report")
                // leads on to the pay-specific check.
                adStatusCheck_V2("data=" + encodeString + "&sign=" + JuHeSHA256.shaEncrypt(encodeString + JuHeConstants.SJJH_NEW_AD_API_SECRET), new JHCommonCb() {
                    @Override
                    public void onFail(String reason) {
                        Log.d("toufang", "gdt pay check_new report");

                        // Second stage. PURCHASE is logged only when both the V2 check and this
                        // check say report; no filterResult is involved in pay.
                        adPayStatusCheck(activityAtPay, productName, productId, productPrice, orderId, new JHCommonCb() {
                            @Override
                            public void onFail(String reason) {
                                Log.d("toufang", "gdt pay check_pay_method report");

                                // If no earlier event has initialized GDTAction, it is done here,
                                // followed by START_APP, before the purchase is logged.
                                if (!gdt_isInited) {
                                    Log.d("toufang", "start gdt init at pay");

                                    GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("audience_type", 1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    GDTAction.logAction("START_APP",jsonObject);

                                    Log.d("toufang", "start gdt init  at pay 1");
                                    gdt_isInited = true;


                                    // The 3000 ms delay lets START_APP be logged before PURCHASE
                                    // in the init case. The payload is the same as in the
                                    // already-initialized branch below.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("price", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100))); //订单金额, 单位为分
                                                jsonObject.put("value", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100)));  // 订单价格, 单位为分
                                                jsonObject.put("ordernum", orderId); // 订单号
                                                jsonObject.put("userid", userName); // 用户ID
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            GDTAction.logAction("PURCHASE",jsonObject);
                                        }
                                    }, 3000);

                                } else {
                                    // GDTAction is already initialized, so the purchase is logged
                                    // at once. The price goes into both price and value in fen,
                                    // for example "12.34" becomes "1234".
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("price", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100))); //订单金额, 单位为分
                                        jsonObject.put("value", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100)));  // 订单价格, 单位为分
                                        jsonObject.put("ordernum", orderId); // 订单号
                                        jsonObject.put("userid", userName); // 用户ID
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    GDTAction.logAction("PURCHASE",jsonObject);
                                }
                            }

                            @Override
                            public void onSuccess(String reason) {
                                // The pay-specific check filtered the order, so this purchase is
                                // never sent to GDTAction.
                                Log.d("toufang", "gdt pay check_pay_method not report");

                                return;
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String reason) {
                        // The V2 check filtered the order, so the pay-specific check is skipped.
                        Log.d("toufang", "gdt pay check_new  not report");

                        return;
                    }
                });

            }

        }
    }

    @Override
    public void register(Context context, String userName, FilterCallBack filterCallBack) {
        Log.d("toufang", "GuangDianTong register, userid = " + userName);
        // The callback is only answered inside this branch. With an unusable set id, filterResult
        // is never called.
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && !this.gdt_actionSetId.equals("0")) {
            final Activity activityAtRegister = (Activity) context;
            if (ad_gid.equals("-1")) {
                Log.d("toufang", "gdt register report 1 ");
                // Direct path: the caller hears "report" before REGISTER is logged. GDTAction.init
                // is not called on this path.
                filterCallBack.filterResult(0);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", userName); // 用户ID
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GDTAction.logAction("REGISTER",jsonObject);


            } else {
                String eventType = "reg";
                // Sends server_id as "0", because no role exists yet at registration.
                final String data = "do=" + eventType
                        + "&is_crack=0"
                        + "&gid=" + JuHeUtils.getAdGid(activityAtRegister)
                        + "&user_name=" + userName
                        + "&server_id=0"
                        + "&net_isp=" + JuHeUtils.getNetIsp(activityAtRegister)
                        + "&os_ver=" + Build.VERSION.RELEASE
                        + "&netconn_type=" + JuHeUtils.getNetworkStatus(activityAtRegister)
                        + "&machine_version=" + Build.MODEL
                        + "&mac=" + JuHeUtils.getMacAddr(activityAtRegister)
                        + "&idfa=" + JuHeUtils.getImei(activityAtRegister)
                        + "&idfv=" + JuHeUtils.getImei(activityAtRegister)
                        + "&os=" + "android"
                        + "&adid=" + JuHeUtils.getAdId(activityAtRegister)
                        + "&platform=" + "juhe"
                        + "&oaid=" + JuHeUtils.getOaid();
                Log.d("toufang", "doNewAdRegister, data = " + data);
                final String encodeString = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);


                // Same signed V2 check as install and pay. filterResult is answered whatever the
                // server replies, or when it does not.
                adStatusCheck_V2("data=" + encodeString + "&sign=" + JuHeSHA256.shaEncrypt(encodeString + JuHeConstants.SJJH_NEW_AD_API_SECRET), new JHCommonCb() {
                    @Override
                    public void onFail(String reason) {
                        Log.d("toufang", "gdt register report2");
                        // filterResult(0) comes first, so the caller is answered even before any
                        // delayed REGISTER is logged.
                        filterCallBack.filterResult(0);


                        // The first reported event initializes GDTAction. Which one that is
                        // depends on the order in which the app calls register, roleLogin and pay.
                        if (!gdt_isInited) {
                            Log.d("toufang", "gdt init at register");

                            GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("audience_type", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GDTAction.logAction("START_APP",jsonObject);

                            Log.d("toufang", "start gdt init  at register 1");
                            gdt_isInited = true;


                            // Same 3000 ms ordering as in pay: START_APP first, then REGISTER with
                            // only the userid.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("userid", userName); // 用户ID
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    GDTAction.logAction("REGISTER",jsonObject);

                                }
                            }, 3000);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("userid", userName); // 用户ID
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GDTAction.logAction("REGISTER",jsonObject);


                        }
                    }

                    @Override
                    public void onSuccess(String reason) {
                        Log.d("toufang", "gdt register not report");

                        // Filtered registrations send nothing to GDTAction and leave gdt_isInited
                        // unchanged.
                        filterCallBack.filterResult(1);
                        return;
                    }
                });
            }
        }
    }

    @Override
    public void roleCreate(Context context, String userName, String role_id, String roleName, String server_id, String serverName, String roleLevel) {
        Log.d("toufang", "GuangDianTong roleCreate, " + userName + ", " + role_id + ", " + roleName + ", " + server_id + ", " + serverName + ", " + roleLevel);
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && this.gdt_actionSetId.equals("0")) {

        }
    }

    @Override
    public void roleLevelup(Context context, String userName, String role_id, String roleName, String server_id, String serverName, String roleLevel) {
        Log.d("toufang", "GuangDianTong roleLevelup, " + userName + ", " + role_id + ", " + roleName + ", " + server_id + ", " + serverName + ", " + roleLevel);
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && this.gdt_actionSetId.equals("0")) {

        }
    }

    @Override
    public void roleLogin(Context context, String userName, String role_id, String roleName, String server_id, String serverName, String roleLevel, FilterCallBack filterCallBack) {
        Log.d("toufang", "GuangDianTong roleLogin, " + userName + ", " + role_id + ", " + roleName + ", " + server_id + ", " + serverName + ", " + roleLevel);
        // Same usable set id check as pay and register. login's own check differs from this one.
        if (this.gdt_actionSetId != null && !this.gdt_actionSetId.equals("") && !this.gdt_actionSetId.equals("null") && !this.gdt_actionSetId.equals("0")) {
            // The ids are stored before any check or report, so a later pay sends them even when
            // this login is filtered out.
            this.server_id = server_id;
            this.role_id = role_id;

            final Activity activityAtLogin = (Activity) context;

            // Direct path: only the user id is set; no login event is logged and no init check is
            // made.
            if (ad_gid.equals("-1")) {
                Log.d("toufang", "gdt login report 1");
                filterCallBack.filterResult(0);

                GDTAction.setUserUniqueId(userName);
                return;
            }

            {
                String eventType = "login";
                // The "login" query carries the server_id and role_id parameters just stored,
                // together with the device fields used by every check.
                final String data = "do=" + eventType
                        + "&is_crack=0"
                        + "&gid=" + JuHeUtils.getAdGid(activityAtLogin)
                        + "&user_name=" + userName
                        + "&server_id=" + server_id
                        + "&role_id=" + role_id
                        + "&net_isp=" + JuHeUtils.getNetIsp(activityAtLogin)
                        + "&os_ver=" + Build.VERSION.RELEASE
                        + "&netconn_type=" + JuHeUtils.getNetworkStatus(activityAtLogin)
                        + "&machine_version=" + Build.MODEL
                        + "&mac=" + JuHeUtils.getMacAddr(activityAtLogin)
                        + "&idfa=" + JuHeUtils.getImei(activityAtLogin)
                        + "&idfv=" + JuHeUtils.getImei(activityAtLogin)
                        + "&os=" + "android"
                        + "&adid=" + JuHeUtils.getAdId(activityAtLogin)
                        + "&platform=" + "juhe"
                        + "&oaid=" + JuHeUtils.getOaid();
                Log.d("toufang", "doNewAdRoleLogin, data = " + data);
                final String encodeString = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);


                // Same signed V2 check as install, register and pay. onFail means report,
                // onSuccess means filtered.
                adStatusCheck_V2("data=" + encodeString + "&sign=" + JuHeSHA256.shaEncrypt(encodeString + JuHeConstants.SJJH_NEW_AD_API_SECRET), new JHCommonCb() {
                    @Override
                    public void onFail(String reason) {
                        Log.d("toufang", "gdt login report 2");
                        filterCallBack.filterResult(0);

                        if (!gdt_isInited) {
                            Log.d("toufang", "gdt init at login");

                            GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("audience_type", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GDTAction.logAction("START_APP",jsonObject);

                            Log.d("toufang", "start gdt init  at login 1");
                            gdt_isInited = true;

                            // After a fresh init, setUserUniqueId waits 3000 ms, so START_APP is
                            // logged first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GDTAction.setUserUniqueId(userName);

                                }
                            }, 3000);
                        } else {
                            // GDTAction is already initialized, so the user id is set at once.
                            GDTAction.setUserUniqueId(userName);
                        }
                    }

                    @Override
                    public void onSuccess(String reason) {
                        Log.d("toufang", "gdt login  not report");

                        // A filtered login still keeps the stored server and role ids, but sets no
                        // user id in GDTAction.
                        filterCallBack.filterResult(1);
                        return;
                    }


                });
            }
        }
    }

}

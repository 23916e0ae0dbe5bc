/*
 * Gates game conversion events (activation, registration, role login and purchase) and forwards
 * the ones that pass to the AppLog SDK through GameReportHelper. When ad_gid is "-1", events skip
 * the backend and go straight to AppLog. Otherwise each event builds a query string of device and
 * account fields, Base64-encodes and signs it, and posts it through adStatusCheck_V2. In that call
 * onFail means "report" and onSuccess means "do not report", and the caller's FilterCallBack hears
 * 0 or 1 to match. AppLog is initialized on the first reported event, and jrtt_isInited records
 * that. initTouFangSDKInApplication must run before the other calls so that ad_gid is set, and
 * roleLogin stores the server and role ids that pay sends later.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most callbacks act only when jrtt_aid is non-null and not "", "null" or "0". When it is unset,
 * initTouFangSDK, register and roleLogin return without ever calling their FilterCallBack, so a
 * caller that waits for a filter result gets none.
 */
public class JuHeSDKTouFangMedia_JinRiTouTiao implements IMedia {
    /**
     * Null until initTouFangSDK runs with a usable jrtt_aid, then false until some report path
     * calls AppLog.init, then true. roleCreate and roleLevelup send events only when it is true.
     * register, roleLogin and ttGetPayUploadData test it to decide whether they must initialize
     * AppLog themselves.
     */
    private Boolean jrtt_isInited;

    /**
     * AppLog app id from juhe_config.xml. It is read in initTouFangSDK and stays null until then,
     * which keeps every gated callback inert.
     */
    private String jrtt_aid;
    /**
     * Read in initTouFangSDKInApplication. The value "-1" bypasses every backend check and reports
     * events directly. initTouFangSDK, pay, register and roleLogin call equals on it, so it must
     * be loaded before any of them runs.
     */
    private String ad_gid;
    /**
     * role_id and server_id are saved by roleLogin and sent only in pay's do=pay request. Before
     * any role login they concatenate into that request as the text "null".
     */
    private String role_id;
    private String server_id;

    /**
     * Second purchase check, used only by pay. After a 3 s pause on a new thread it sends plain,
     * unencoded and unsigned device and order fields through doJuHeCheckAdPayStatus. The callback
     * meaning runs opposite to adStatusCheck_V2: code 1 calls onFail("report") and any other code
     * calls onSuccess("not report"). productName and productId are accepted but not sent.
     */
    public void adPayStatusCheck(final Activity activity, final String productName, final String productId,
                                 final String productPrice, final String order_id, final JHCommonCb cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Waits 3 s before building the request. If the thread is interrupted, the
                    // trace is printed and the request goes out at once.
                    Thread.sleep(1000*3);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // server_id is fixed at 0 here, unlike pay's do=pay request, which sends the saved
                // server_id. user_name comes from JuHeUserInfo rather than a parameter, and idfa
                // and idfv both carry getImei's value.
                String _data = "gid=" + JuHeUtils.getAdGid(activity) +
                        "&user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() +
                        "&server_id=" + 0 +
                        "&net_isp=" + JuHeUtils.getNetIsp(activity) +
                        "&os_ver=" + android.os.Build.VERSION.RELEASE +
                        "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) +
                        "&machine_version=" + android.os.Build.MODEL +
                        "&mac=" + JuHeUtils.getMacAddr(activity) +
                        "&idfa=" + JuHeUtils.getImei(activity) +
                        "&idfv=" + JuHeUtils.getImei(activity)+
                        "&os=android"+
                        "&adid="+JuHeUtils.getAdId(activity)+
                        "&platform=juhe"+
                        "&oaid="+ JuHeUtils.getOaid()+
                        "&order_id="+order_id;
                Log.d("toufang", "check_pay_method, data = " + _data);

                JuHeWebAction.getInstance().doJuHeCheckAdPayStatus(_data,
                        new JuHeWebResult() {
                            @Override
                            public void result(String result) {
                                // A null reply calls neither callback, so pay's chain stops here
                                // and the order is never reported.
                                if (null == result) {
                                    return;
                                } else {
                                    Log.d("kxd", "doJuHeCheckAdStatus + " + result);

                                    JSONObject jObj = null;
                                    try {
                                        jObj = new JSONObject(result);
                                        // A missing or non-numeric code reads as 0 (not report).
                                        int status = jObj.optInt("code");

                                        if (status == 1) {
                                            //成功，匹配到广告,上传广告数据
                                            cb.onFail("report");
                                        } else {
                                            cb.onSuccess("not report");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Malformed JSON falls back to reporting, the same as in
                                        // adStatusCheck_V2.
                                        cb.onFail("report");
                                    }


                                }
                            }
                        });
            }
        }).start();

    }

    /**
     * Shared gate for activation, registration, role login and the first purchase step. After a 3
     * s pause on a new thread it posts the already encoded and signed _data through
     * doJuHeCheckAdStatus_V2. Only a JSON code of 1 gives onSuccess("not report"). A null reply,
     * malformed JSON, a missing code or any other value gives onFail("report"). For example,
     * {"code":1} skips the event, while {"code":0} or {} reports it.
     */
    public void adStatusCheck_V2(final String _data, final JHCommonCb cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Same 3 s wait as in adPayStatusCheck. An interrupt only prints the trace and
                    // sends the request early.
                    Thread.sleep(1000*3);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(_data,
                        new JuHeWebResult() {
                            @Override
                            public void result(String result) {
                                // Null response (no answer) counts as report, like malformed
                                // JSON, so the caller's filterCallBack is still answered.
                                if (null == result) {
                                    cb.onFail("report");
                                    return;
                                } else {
                                    Log.d("kxd", "doJuHeCheckAdStatus + " + result);

                                    JSONObject jObj = null;
                                    try {
                                        jObj = new JSONObject(result);
                                        int status = jObj.optInt("code");


                                        if (status == 1) {
                                            cb.onSuccess("not report");
                                        } else {
                                            cb.onFail("report");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        cb.onFail("report");
                                    }


                                }
                            }
                        });
            }
        }).start();

    }



    /**
     * Handles activation. With ad_gid "-1" it answers 0 and initializes AppLog on the calling
     * thread. Otherwise, only when JuHeUtils.IsInstalled returns false, it sends a signed
     * do=active check: the report branch answers 0 and initializes AppLog, and the skip branch
     * only answers 1. When the app already counts as installed, neither filterResult nor
     * AppLog.init runs here. AppLog is then left for register, roleLogin or ttGetPayUploadData to
     * start.
     */
    @Override
    public void initTouFangSDK(final Context ctx, final FilterCallBack filterCallBack) {

        Log.d("toufang", "toutiao initTouFangSDK");

        // Every later gate in this class depends on this value. It is loaded only here, so
        // callbacks made before initTouFangSDK do nothing.
        jrtt_aid = JuHeXmlTools.readXmlMsg(ctx, "juhe_config.xml", "JuHe_JRTT_AID");

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {

            // Set to false inside the valid-aid branch, before any path can set it true. This is
            // what lets later callbacks unbox it without finding null.
            jrtt_isInited = false;

            // ctx must be an Activity. Any other Context throws ClassCastException here.
            Activity activity     = (Activity) ctx;

            if (ad_gid.equals("-1")) {

                // The caller hears 0 before AppLog.init runs, so the answer does not wait for the
                // SDK to start.
                filterCallBack.filterResult(
                        0);

                // The same InitConfig is built at four sites: app id jrtt_aid, channel "default",
                // and logger lines forwarded to Log.d with tag "jrtt: ". A change to one must be
                // repeated at the other three to keep them identical.
                InitConfig config_01 = new InitConfig(jrtt_aid, "default");
                config_01.setUriConfig(0);
                config_01.setAbEnable(true);
                config_01.setAutoTrackEnabled(true);
                config_01.setLogEnable(true);
                config_01.setAutoStart(true);
                config_01.setEnablePlay(true);
                config_01.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d("jrtt: ", s);
                    }
                });
                // At every init site this is called just before AppLog.init.
                AppLog.setEncryptAndCompress(true);
                AppLog.init(activity, config_01);

                Log.d("toufang", "start jrtt init 1");
                jrtt_isInited = true;

            }
            else {

                // Activation is checked only on a first install. An installed app falls through
                // with no filter result and with jrtt_isInited still false.
                if (!JuHeUtils.IsInstalled(activity)) {

                    // is_crack is fixed at 0 in every request this class builds. Activation sends
                    // no user_name, server_id, role_id or platform field.
                    String _data = "do=active" +
                            "&is_crack=" + 0 +
                            "&gid=" + JuHeUtils.getAdGid(activity) +
                            "&net_isp=" + JuHeUtils.getNetIsp(activity) +
                            "&os_ver=" + android.os.Build.VERSION.RELEASE +
                            "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) +
                            "&machine_version=" + android.os.Build.MODEL +
                            "&mac=" + JuHeUtils.getMacAddr(activity) +
                            "&idfa=" + JuHeUtils.getImei(activity) +
                            "&idfv=" + JuHeUtils.getImei(activity) +
                            "&os=android" +
                            "&adid=" + JuHeUtils.getAdId(activity) +
                            "&oaid=" + JuHeUtils.getOaid();
                    Log.d("toufang", "doNewAdInstall, data = " + _data);

                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    // Base64.DEFAULT breaks lines every 76 characters and ends with a newline.
                    // base64str therefore contains '\n' characters, which are sent and signed as
                    // they are.
                    String base64str = Base64.encodeToString(_data.getBytes(), Base64.DEFAULT);//编码操作

                    // The envelope is data=<base64>&sign=shaEncrypt(base64 +
                    // SJJH_NEW_AD_API_SECRET). pay, register and roleLogin sign the same way, so a
                    // change to the recipe on the server must be matched at all four sites.
                    String _send_data = "data=" + base64str + "&sign=" + JuHeSHA256.shaEncrypt(base64str + JuHeConstants.SJJH_NEW_AD_API_SECRET);

                    // These callbacks run on whatever thread JuHeWebAction delivers result on, not
                    // on the caller's thread, and only after the 3 s wait.
                    adStatusCheck_V2(_send_data,
                            new JHCommonCb() {
                                @Override
                                public void onFail(String msg) {

                                    Log.d("toufang", "toutiao jrtt init report");

                                    filterCallBack.filterResult(0);

                                    InitConfig config_01 = new InitConfig(jrtt_aid, "default");
                                    config_01.setUriConfig(0);
                                    config_01.setAbEnable(true);
                                    config_01.setAutoTrackEnabled(true);
                                    config_01.setLogEnable(true);
                                    config_01.setAutoStart(true);
                                    config_01.setEnablePlay(true);
                                    config_01.setLogger(new ILogger() {
                                        @Override
                                        public void log(String s, Throwable throwable) {
                                            Log.d("jrtt: ", s);
                                        }
                                    });
                                    AppLog.setEncryptAndCompress(true);
                                    AppLog.init(activity, config_01);

                                    Log.d("toufang", "start jrtt init 1");
                                    // Marks AppLog as started, so register, roleLogin and
                                    // ttGetPayUploadData skip their own init.
                                    jrtt_isInited = true;


                                }

                                @Override
                                public void onSuccess(String msg) {

                                    Log.d("toufang", "toutiao jrtt init not report");

                                    // 1 tells the caller the activation was filtered out. AppLog
                                    // stays uninitialized until a later report path starts it.
                                    filterCallBack.filterResult(
                                            1);

                                }
                            });

                }


            }
        }
    }

    /**
     * Runs from the Application hook and only loads ad_gid. It does not touch AppLog. It must run
     * before initTouFangSDK, pay, register and roleLogin, which all call ad_gid.equals.
     */
    @Override
    public void initTouFangSDKInApplication(Context context) {

        Log.d("toufang", "toutiao initTouFangSDKInApplication");
        ad_gid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");

        Log.d("toufang", "toutiao ad_gid = " + ad_gid);
    }

    @Override
    public void login(Context context, String userid) {

        Log.d("toufang", "toutiao login, userid = " + userid);

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && jrtt_aid.equals("0")) {




        }
    }

    @Override
    public void onDestroy(Context context) {

        Log.d("toufang", "toutiao onDestroy");

    }

    @Override
    public void onPause(Context context) {
        Log.d("toufang", "toutiao onPause");


        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && jrtt_aid.equals("0")) {



        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d("toufang", "toutiao onRequestPermissionsResult");

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && jrtt_aid.equals("0")) {



        }
    }

    @Override
    public void onResume(Context context) {

        Log.d("toufang", "toutiao onResume");

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && jrtt_aid.equals("0")) {
        }

    }

    /**
     * Purchase reporting. With ad_gid "-1" the purchase goes straight to AppLog. Otherwise three
     * server steps run in order: adStatusCheck_V2 with a signed do=pay request, then
     * adPayStatusCheck, then ttGetPayUploadData. Each step starts only from the previous step's
     * onFail, and any onSuccess ends the chain with nothing reported.
     */
    @Override
    public void pay(final Context context, final String juheUserName, final String productName, final String productId,
                    final String productPrice, final String orderId) {

        Log.d("toufang", "toutiao pay, " + juheUserName+", "+productName+", "+productId+", "+productPrice+", "+orderId);

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {

            // context must be an Activity, or the cast throws ClassCastException.
            Activity activity = (Activity) context;

            if (ad_gid.equals("-1")) {

                Log.d("toufang", "adgid -   -1");
                // productPrice is also passed, rounded to whole yuan, as the int count and amount:
                // "6" gives 6, "6.5" gives 7. "39" and "RMB" are fixed for every purchase.
                GameReportHelper.onEventPurchase(productPrice, productPrice, productPrice, Math.round(Float.parseFloat(productPrice)), "39", "RMB", true, Math.round(Float.parseFloat(productPrice)));


            } else {


                // Unlike register and activation, this request carries the server_id and role_id
                // saved by the last roleLogin, plus the order id.
                String _data = "do=pay" +
                        "&is_crack=" + 0 +
                        "&gid=" + JuHeUtils.getAdGid(activity) +
                        "&user_name=" + juheUserName +
                        "&server_id=" + server_id +
                        "&role_id=" + role_id +
                        "&net_isp=" + JuHeUtils.getNetIsp(activity) +
                        "&os_ver=" + android.os.Build.VERSION.RELEASE +
                        "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) +
                        "&machine_version=" + android.os.Build.MODEL +
                        "&mac=" + JuHeUtils.getMacAddr(activity) +
                        "&idfa=" + JuHeUtils.getImei(activity) +
                        "&idfv=" + JuHeUtils.getImei(activity) +
                        "&os=android" +
                        "&adid=" + JuHeUtils.getAdId(activity) +
                        "&platform=juhe" +
                        "&oaid=" + JuHeUtils.getOaid() +
                        "&order_id=" + orderId;


                Log.d("toufang", "pay, check_new data = " + _data);

                String base64str = Base64.encodeToString(_data.getBytes(), Base64.DEFAULT);//编码操作

                // Signed exactly as in initTouFangSDK. It is final because the anonymous callback
                // below captures it.
                final String _send_data = "data=" + base64str + "&sign=" + JuHeSHA256.shaEncrypt(base64str + JuHeConstants.SJJH_NEW_AD_API_SECRET);

                adStatusCheck_V2(_send_data,
                        new JHCommonCb() {
                            @Override
                            public void onFail(String msg) {

                                Log.d("toufang", "toutiao pay check_new report");

                                // A report result here does not send the event. It only starts the
                                // second, unsigned check for this order.
                                adPayStatusCheck(activity, productName, productId, productPrice, orderId, new JHCommonCb() {

                                    @Override
                                    public void onFail(String msg) {

                                        Log.d("toufang", "toutiao pay check_pay_method report");

                                        // Only this last step decides which amounts reach AppLog.
                                        ttGetPayUploadData(activity, productPrice, orderId);


                                    }

                                    @Override
                                    public void onSuccess(String msg) {

                                        Log.d("toufang", "toutiao pay check_pay_method not report");

                                    }
                                });

                            }

                            @Override
                            public void onSuccess(String msg) {

                                Log.d("toufang", "toutiao pay check_new  not report");

                            }
                        });

            }

        }

    }

    /**
     * Reports a new account. With ad_gid "-1" it answers 0 and sends the register event at once.
     * Otherwise a signed do=reg request goes through adStatusCheck_V2. On report it answers 0 and,
     * if AppLog has not started, initializes it and delays the event 3 s. On skip it answers 1 and
     * sends nothing. server_id is fixed at 0 in this request.
     */
    @Override
    public void register(Context context, String juheUserName, final FilterCallBack filterCallBack) {

        Log.d("toufang", "toutiao register, userid = " + juheUserName);

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {

            // context must be an Activity. It is final because the report callback uses it for
            // AppLog.init.
            final Activity activity = (Activity) context;

            if (ad_gid.equals("-1")) {

                filterCallBack.filterResult(
                        0);

                // Sent without checking jrtt_isInited. On this path initTouFangSDK has already
                // started AppLog, because it takes the same "-1" branch once jrtt_aid is valid.
                GameReportHelper.onEventRegister("jh", true);


            }
            else {


                String _data = "do=reg" +
                        "&is_crack=" + 0 +
                        "&gid=" + JuHeUtils.getAdGid(activity) +
                        "&user_name=" + juheUserName +
                        "&server_id=" + 0 +
                        "&net_isp=" + JuHeUtils.getNetIsp(activity) +
                        "&os_ver=" + android.os.Build.VERSION.RELEASE +
                        "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) +
                        "&machine_version=" + android.os.Build.MODEL +
                        "&mac=" + JuHeUtils.getMacAddr(activity) +
                        "&idfa=" + JuHeUtils.getImei(activity) +
                        "&idfv=" + JuHeUtils.getImei(activity) +
                        "&os=android" +
                        "&adid=" + JuHeUtils.getAdId(activity) +
                        "&platform=juhe" +
                        "&oaid=" + JuHeUtils.getOaid();
                Log.d("toufang", "doNewAdRegister, data = " + _data);

                String base64str = Base64.encodeToString(_data.getBytes(), Base64.DEFAULT);//编码操作

                String _send_data = "data=" + base64str + "&sign=" + JuHeSHA256.shaEncrypt(base64str + JuHeConstants.SJJH_NEW_AD_API_SECRET);

                adStatusCheck_V2(_send_data,
                        new JHCommonCb() {
                            @Override
                            public void onFail(String msg) {

                                Log.d("toufang", "toutiao register report");

                                filterCallBack.filterResult(
                                        0);

                                // Unboxing is safe here: jrtt_aid only passes the gate after
                                // initTouFangSDK has set this flag to false or true.
                                if (!jrtt_isInited) {

                                    Log.d("toufang", "toutiao jrtt init at register");

                                    InitConfig config_01 = new InitConfig(jrtt_aid, "default");
                                    config_01.setUriConfig(0);
                                    config_01.setAbEnable(true);
                                    config_01.setAutoTrackEnabled(true);
                                    config_01.setLogEnable(true);
                                    config_01.setAutoStart(true);
                                    config_01.setEnablePlay(true);
                                    config_01.setLogger(new ILogger() {
                                        @Override
                                        public void log(String s, Throwable throwable) {
                                            Log.d("jrtt: ", s);
                                        }
                                    });
                                    AppLog.setEncryptAndCompress(true);
                                    AppLog.init(activity, config_01);

                                    Log.d("toufang", "start jrtt init  at register 1");

                                    jrtt_isInited = true;


                                    // new Handler() binds to the current thread's Looper. This
                                    // callback must therefore run on a thread that has one, such
                                    // as the main thread, or the constructor throws.
                                    // Only the freshly initialized path waits 3 s before sending
                                    // the event. An AppLog that was already initialized gets the
                                    // event at once in the else branch.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            GameReportHelper.onEventRegister("jh", true);

                                        }
                                    }, 3000);


                                } else {


                                    // AppLog is already running, so the event is sent with no
                                    // delay.
                                    GameReportHelper.onEventRegister("jh", true);

                                }

                            }

                            @Override
                            public void onSuccess(String msg) {

                                Log.d("toufang", "toutiao register not report");

                                // A skipped registration sends no AppLog event and leaves AppLog
                                // in whatever state it had.
                                filterCallBack.filterResult(
                                        1);
                            }
                        });


            }


        }

    }

    /**
     * Sends a role-creation event only after AppLog has started. It makes no backend check and
     * gives no filter result, and the role and server arguments are only logged.
     */
    @Override
    public void roleCreate(Context context, String juheUserName, String roleId, String roleName, String serverId,
                           String serverName, String roleLevel) {

        Log.d("toufang", "toutiao roleCreate, "
                +juheUserName+", "
                +roleId+", "
                +roleName+", "
                +serverId+", "
                +serverName+", "
                +roleLevel);

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0") && jrtt_isInited) {

            GameReportHelper.onEventCreateGameRole("jh");

        }

    }

    /**
     * Same gate as roleCreate. roleLevel must be a decimal integer string: "12" sends 12, while
     * "12.0", "" or null make Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void roleLevelup(Context context, String juheUserName, String roleId, String roleName, String serverId,
                            String serverName, String roleLevel) {


        Log.d("toufang", "toutiao roleLevelup, "
                +juheUserName+", "
                +roleId+", "
                +roleName+", "
                +serverId+", "
                +serverName+", "
                +roleLevel);

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0") && jrtt_isInited) {

            GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleLevel));

        }

    }

    /**
     * Reports a role login the same way register does, with do=login and the real serverId and
     * roleId in the request. On report it answers 0 and starts AppLog if needed, delaying the
     * event 3 s after a fresh init. On skip it answers 1.
     */
    @Override
    public void roleLogin(Context context, final String juheUserName, final String roleId, final String roleName, final String serverId,
                          final String serverName, final String roleLevel, final FilterCallBack filterCallBack) {


        Log.d("toufang", "toutiao roleLogin, "
                +juheUserName+", "
                +roleId+", "
                +roleName+", "
                +serverId+", "
                +serverName+", "
                +roleLevel);

        if (null != jrtt_aid && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {

            // Saved on every call with a valid aid, before the gid check, so a later pay request
            // carries the most recent role and server.
            server_id = serverId;
            role_id = roleId;

            final Activity activity = (Activity) context;

            if (ad_gid.equals("-1")) {

                filterCallBack.filterResult(
                        0);

                GameReportHelper.onEventLogin("jh", true);

            }
            else {


                String _data = "do=login" +
                        "&is_crack=" + 0 +
                        "&gid=" + JuHeUtils.getAdGid(activity) +
                        "&user_name=" + juheUserName +
                        "&server_id=" + serverId +
                        "&role_id=" + roleId +
                        "&net_isp=" + JuHeUtils.getNetIsp(activity) +
                        "&os_ver=" + android.os.Build.VERSION.RELEASE +
                        "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) +
                        "&machine_version=" + android.os.Build.MODEL +
                        "&mac=" + JuHeUtils.getMacAddr(activity) +
                        "&idfa=" + JuHeUtils.getImei(activity) +
                        "&idfv=" + JuHeUtils.getImei(activity) +
                        "&os=android" +
                        "&adid=" + JuHeUtils.getAdId(activity) +
                        "&platform=juhe" +
                        "&oaid=" + JuHeUtils.getOaid();
                Log.d("toufang", "doNewAdRoleLogin, data = " + _data);

                String base64str = Base64.encodeToString(_data.getBytes(), Base64.DEFAULT);//编码操作

                String _send_data = "data=" + base64str + "&sign=" + JuHeSHA256.shaEncrypt(base64str + JuHeConstants.SJJH_NEW_AD_API_SECRET);

                adStatusCheck_V2(_send_data,
                        new JHCommonCb() {
                            @Override
                            public void onFail(String msg) {

                                Log.d("toufang", "toutiao login report");

                                filterCallBack.filterResult(
                                        0);

                                if (!jrtt_isInited) {

                                    Log.d("toufang", "toutiao jrtt init at login");

                                    InitConfig config_01 = new InitConfig(jrtt_aid, "default");
                                    config_01.setUriConfig(0);
                                    config_01.setAbEnable(true);
                                    config_01.setAutoTrackEnabled(true);
                                    config_01.setLogEnable(true);
                                    config_01.setAutoStart(true);
                                    config_01.setEnablePlay(true);
                                    config_01.setLogger(new ILogger() {
                                        @Override
                                        public void log(String s, Throwable throwable) {
                                            Log.d("jrtt: ", s);
                                        }
                                    });
                                    AppLog.setEncryptAndCompress(true);
                                    AppLog.init(activity, config_01);

                                    Log.d("toufang", "start jrtt init  at login 1");

                                    jrtt_isInited = true;


                                    // Same 3 s delay as in register, with the same Looper
                                    // requirement for new Handler().
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            GameReportHelper.onEventLogin("jh",true);

                                        }
                                    }, 3000);


                                } else {


                                    GameReportHelper.onEventLogin("jh", true);

                                }

                            }

                            @Override
                            public void onSuccess(String msg) {

                                Log.d("toufang", "toutiao login  not report");

                                filterCallBack.filterResult(
                                        1);
                            }
                        });


            }


        }

    }

    /**
     * Final purchase step. It posts gid, user id, order id and amount, unsigned, to
     * SJJH_NEW_AD_SERVER_URL + "filter_pay" and reports purchases based on the reply. A null
     * reply, or a status other than 1, reports productPrice itself. Status 1 instead reports each
     * string in the data array, so the reported amounts can differ from the order price, and an
     * empty array reports nothing. Malformed JSON reports nothing.
     */
    public void ttGetPayUploadData(Activity activity, final String productPrice, String order_id) {

        String _data = "gid=" + JuHeUtils.getAdGid(activity) +
                "&user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() +
                "&order_id=" + order_id +
                "&amount=" + productPrice;
        Log.d("toufang", "check_pay_method, data = " + _data);

        // The endpoint is the fixed server base with "filter_pay" appended.
        String url_data = JuHeConstants.SJJH_NEW_AD_SERVER_URL + "filter_pay";
        Log.d("toufang", "ttGetPayUploadData ad url = " + url_data);

        JuHeWebAction.getInstance().doPostAction(url_data, _data, new JuHeWebResult() {
            @Override
            public void result(String result) {
                if (null == result) {

                    // A missing reply still reports the full price, unlike adPayStatusCheck, which
                    // stops on a null reply.
                    GameReportHelper.onEventPurchase(productPrice, productPrice, productPrice, Math.round(Float.parseFloat(productPrice)), "39", "RMB", true, Math.round(Float.parseFloat(productPrice)));

                } else {
                    Log.d("kxd", "ttGetPayUploadData + " + result);

                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(result);
                        // A missing or non-numeric status reads as 0, which reports productPrice.
                        int status = jObj.optInt("status");

                        if (status == 1) {

                            JSONArray data = jObj.optJSONArray("data");

                            // Starting AppLog here covers installs whose activation, registration
                            // and login were all filtered out, so a purchase can be the first
                            // reported event.
                            if (!jrtt_isInited) {

                                Log.d("toufang", "toutiao jrtt init at tt pay ");

                                InitConfig config = new InitConfig(jrtt_aid, "default");
                                config.setUriConfig(0);
                                config.setAbEnable(true);
                                config.setAutoTrackEnabled(true);
                                config.setLogEnable(true);
                                config.setAutoStart(true);
                                config.setEnablePlay(true);
                                config.setLogger(new ILogger() {
                                    @Override
                                    public void log(String s, Throwable throwable) {
                                        Log.d("jrtt: ", s);
                                    }
                                });
                                AppLog.setEncryptAndCompress(true);
                                AppLog.init(activity, config);
                                jrtt_isInited = true;

                                // As in register, the events wait 3 s after a fresh init, and new
                                // Handler() needs a Looper on the thread that runs result().
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Each entry is used both as the purchase fields and,
                                        // rounded to whole yuan, as count and amount. For example,
                                        // ["6","30"] sends two events, one of 6 and one of 30.
                                        for (int i = 0; i < data.length(); i++) {
                                            Log.d("toufang", "start jrtt init  at tt pay 1, " + data.optString(i));

                                            GameReportHelper.onEventPurchase(data.optString(i), data.optString(i), data.optString(i), Math.round(Float.parseFloat(data.optString(i))), "39", "RMB", true, Math.round(Float.parseFloat(data.optString(i))));

                                        }
                                    }
                                }, 3000);

                            } else {

                                // AppLog is already running, so each entry is reported at once,
                                // using the same rounding as above.
                                for (int i = 0; i < data.length(); i++) {
                                    Log.d("toufang", "start jrtt init  at tt pay 2, " + data.optString(i));

                                    GameReportHelper.onEventPurchase(data.optString(i), data.optString(i), data.optString(i), Math.round(Float.parseFloat(data.optString(i))), "39", "RMB", true, Math.round(Float.parseFloat(data.optString(i))));

                                }

                            }

                        } else {

                            GameReportHelper.onEventPurchase(productPrice, productPrice, productPrice, Math.round(Float.parseFloat(productPrice)), "39", "RMB", true, Math.round(Float.parseFloat(productPrice)));

                        }
                    } catch (JSONException e) {
                        // The exception is only printed, so a malformed reply sends no purchase
                        // event for this order.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}

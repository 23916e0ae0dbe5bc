/*
 * Forwards the host game's lifecycle and account events to the TurboAgent SDK as one IMedia
 * implementation. initTouFangSDK reads the app id and name from juhe_config.xml and stores the id
 * in a field. When that id is usable, it builds a TurboConfig and starts the agent. Every other
 * event method re-checks the same field, so calls made before initTouFangSDK, or with an id of "",
 * "null" or "0", reach no SDK. Only pay, register, onResume and onPause call TurboAgent; the other
 * event methods only log, and onDestroy does nothing.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSDKTouFangMedia_KuaiShou implements IMedia
{
    /**
     * Set only by initTouFangSDK and null until then, which turns every guarded call below into a
     * no-op. A usable id is non-null and not "", "null" or "0".
     */
    private String kuaishou_appid ;

    public JuHeSDKTouFangMedia_KuaiShou()
    {

    }

    @Override
    public void initTouFangSDK(Context activity,FilterCallBack filterCall)
    {
        Log.d("toufang", "KuaiShou initTouFangSDK");

        // Reports 0 to the callback before any config is read, so the caller gets an answer even
        // when the id is missing and the SDK never starts.
        filterCall.filterResult(0);

        kuaishou_appid = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Ks_APPID");
        // Only the id is validated below; the name is passed to setAppName as read, even if it is
        // empty.
        String kuaishou_appname = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Ks_APPName");

        // Example: a config value of "0" fails the last test, so TurboAgent.init is skipped, and
        // pay, register and page events are skipped later as well.
        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0"))
        {
            TurboConfig.TurboConfigBuilder turboConfigBuilder = TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(kuaishou_appid)  //appid   必填
                    .setAppName(kuaishou_appname)               //app名称  必填
                    .setAppChannel("kuaishou")                 //渠道包名  必填
                    .setOAIDProxy(new OAIDProxy() {
                        // The SDK asks for the OAID through this proxy, and each call queries
                        // JuHeUtils afresh instead of using a value captured when the config was
                        // built. getOaid runs twice per call, once for the log and once for the
                        // return value.
                        @Override
                        public String getOAID() {
                            Log.d("ksoaid", JuHeUtils.getOaid());
                            return JuHeUtils.getOaid();
                        }
                    })                //OAID 由 JuHeUtils 提供
                    .setEnableDebug(true);                   //是否开启日志   必填，用于排查问题

            //初始化sdk
            TurboAgent.init(turboConfigBuilder.build());
        }

    }
    @Override
    public void initTouFangSDKInApplication(Context con)
    {
        Log.d("toufang", "KuaiShou initTouFangSDKInApplication");
    }

    @Override
    public void login(Context activity,String userid)
    {
        Log.d("toufang", "KuaiShou login, userid = " + userid);

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0"))
        {

        }
    }

    @Override
    public void pay(Context context,String userid,String productname,String productid,String price,String orderid)
    {
        Log.d("toufang", "KuaiShou pay, " + userid + ", " + productname + ", " + productid + ", " + price + ", " + orderid);

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0"))
        {
            // price must be a decimal string: "6.00" reports 6.0, while null throws
            // NullPointerException and "abc" throws NumberFormatException, and neither is caught
            // here.
            TurboAgent.onPay(Double.parseDouble(price));
        }
    }

    @Override
    public void register(Context context,String userid,FilterCallBack filterCall)
    {
        Log.d("toufang", "KuaiShou register, userid = " + userid);

        filterCall.filterResult(0);

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0"))
        {
            JSONObject object = new JSONObject();
            try {
                object.put("userid", userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent with no arguments and only when the id is usable; the callback above has
            // already been answered either way.
            TurboAgent.onRegister();
        }
    }

    @Override
    public void roleCreate(Context context,String userid,String roleid,String rolename,String serverid,String servername,String roleLevel)
    {
        Log.d("toufang", "KuaiShou roleCreate, " + userid + ", " + roleid + ", " + rolename + ", "  + serverid + ", " + servername + ", " + roleLevel);

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0"))
        {

        }
    }

    @Override
    public void roleLevelup(Context context,String userid,String roleid,String rolename,String serverid,String servername,String roleLevel)
    {
        Log.d("toufang", "KuaiShou roleLevelup, " + userid + ", " + roleid + ", " + rolename + ", "  + serverid + ", " + servername + ", " + roleLevel);

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0"))
        {

        }
    }

    @Override
    public void roleLogin(Context context,String userid,String roleid,String rolename,String serverid,String servername,String roleLevel,FilterCallBack filterCall)
    {
        Log.d("toufang", "KuaiShou roleLogin, " + userid + ", " + roleid + ", " + rolename + ", "  + serverid + ", " + servername + ", " + roleLevel);

        filterCall.filterResult(0);

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0"))
        {

        }
    }

    @Override
    public void onResume(Context activity)
    {
        Log.d("toufang", "KuaiShou onResume");

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0"))
        {
            // The Context must really be an Activity, otherwise the cast throws
            // ClassCastException, so callers pass the resumed Activity.
            TurboAgent.onPageResume((Activity) activity);
        }
    }

    @Override
    public void onPause(Context activity)
    {
        Log.d("toufang", "KuaiShou onPause");

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0"))
        {
            // Pairs with onPageResume in onResume and needs the same Activity cast to succeed.
            TurboAgent.onPagePause((Activity) activity);
        }
    }

    @Override
    public void onDestroy(Context activity)
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("toufang", "KuaiShou onRequestPermissionsResult");

        if(kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0"))
        {

        }
    }
}

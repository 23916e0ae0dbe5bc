/*
 * Forwards the host game's lifecycle and account events to the Gism SDK as another IMedia
 * implementation. Setup is split in two steps. initTouFangSDKInApplication reads the app id and
 * name from juhe_config.xml and initialises the SDK with the Application, and initTouFangSDK later
 * signals app launch. The Application step must run first, or the id field stays null and launch
 * is skipped. pay, register, roleLevelup and roleLogin each send a GismEventBuilder event when the
 * id is usable, and the other event methods only log. onDestroy reports app exit without checking
 * the id.
 */
package com.gartavia.toufang;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeSDKTouFangMedia_UC implements IMedia
{
    /**
     * Set only in initTouFangSDKInApplication. Every guarded method treats null, "", "null" and
     * "0" as not configured and skips the SDK call.
     */
    private String uc_appid ;

    public JuHeSDKTouFangMedia_UC()
    {

    }

    @Override
    public void initTouFangSDK(Context activity,FilterCallBack filterCall)
    {
        Log.d("toufang", "UC initTouFangSDK");

        // Answered with 0 before the id check, so the caller is notified even when the SDK is not
        // configured.
        filterCall.filterResult(0);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0"))
        {
            // Reached only after initTouFangSDKInApplication has stored a usable id; if that
            // Application hook never ran, launch is not reported.
            GismSDK.onLaunchApp();
        }
    }

    @Override
    public void initTouFangSDKInApplication(Context con)
    {
        Log.d("toufang", "UC initTouFangSDKInApplication");
        //初始化

        uc_appid = JuHeXmlTools.readXmlMsg(con, "juhe_config.xml", "JuHe_GISM_AppId");
        // The id above is now in the shared field that every other method checks. The name is
        // never validated, so an empty name still reaches appName.
        String uc_appname = JuHeXmlTools.readXmlMsg(con, "juhe_config.xml", "JuHe_GISM_AppName");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0"))
        {
            GismSDK.debug();
            // The cast requires con to be the Application object itself; an Activity or other
            // Context throws ClassCastException here. GismSDK.debug is invoked first, before init.
            GismSDK.init(GismConfig.newBuilder((Application) con)
                    .appID(uc_appid)
                    .appName(uc_appname)
                    .appChannel("39")
                    .build());
        }
    }

    @Override
    public void login(Context activity,String userid)
    {
        Log.d("toufang", "UC login, userid = " + userid);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0"))
        {

        }
    }

    @Override
    public void pay(Context context,String userid,String productname,String productid,String price,String orderid)
    {
        Log.d("toufang", "UC pay, " + userid + ", " + productname + ", " + productid + ", " + price + ", " + orderid);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0"))
        {
            // The event is always marked successful. price must parse as a float, for example
            // "12.5" gives 12.5f, while a non-numeric string throws NumberFormatException.
            GismSDK.onEvent(GismEventBuilder
                    .onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(Float.parseFloat(price))
                    .build());
        }
    }

    @Override
    public void register(Context context,String userid,FilterCallBack filterCall)
    {
        Log.d("toufang", "UC register, userid = " + userid);

        filterCall.filterResult(0);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0"))
        {
            // Marked successful with register type "39", the same literal passed as the channel in
            // initTouFangSDKInApplication; userid is only logged.
            GismSDK.onEvent(GismEventBuilder
                    .onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType("39")
                    .build());
        }
    }

    @Override
    public void roleCreate(Context context,String userid,String roleid,String rolename,String serverid,String servername,String roleLevel)
    {
        Log.d("toufang", "UC roleCreate, " + userid + ", " + roleid + ", " + rolename + ", "  + serverid + ", " + servername + ", " + roleLevel);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0"))
        {

        }
    }

    @Override
    public void roleLevelup(Context context,String userid,String roleid,String rolename,String serverid,String servername,String roleLevel)
    {
        Log.d("toufang", "UC roleLevelup, " + userid + ", " + roleid + ", " + rolename + ", "  + serverid + ", " + servername + ", " + roleLevel);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0"))
        {
            // The level comes from roleLevel, which must be an integer string: "3" works, but "3.5"
            // throws NumberFormatException.
            GismSDK.onEvent(GismEventBuilder
                    .onUpgradeEvent()
                    .level(Integer.parseInt(roleLevel))
                    .build());
        }
    }


    @Override
    public void roleLogin(Context context,String userid,String roleid,String rolename,String serverid,String servername,String roleLevel,FilterCallBack filterCall)
    {
        Log.d("toufang", "UC roleLogin, " + userid + ", " + roleid + ", " + rolename + ", "  + serverid + ", " + servername + ", " + roleLevel);

        filterCall.filterResult(0);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0"))
        {
            // Sends a role event with none of the role fields; the parameters appear only in the
            // log line above.
            GismSDK.onEvent(GismEventBuilder
                    .onRoleEVent()
                    .build());
        }
    }


    @Override
    public void onResume(Context activity)
    {
        Log.d("toufang", "UC onResume");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0"))
        {

        }
    }

    @Override
    public void onPause(Context activity)
    {
        Log.d("toufang", "UC onPause");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0"))
        {

        }
    }

    @Override
    public void onDestroy(Context activity)
    {
        Log.d("toufang", "UC onDestroy");
        // This call is not guarded by the id check, so exit is reported even when the SDK was
        // never initialised.
        GismSDK.onExitApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("toufang", "UC onRequestPermissionsResult");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0"))
        {

        }
    }
}

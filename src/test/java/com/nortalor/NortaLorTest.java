/*
 * Checks that NortaLor analytics calls reach the local analytics back end with the app settings,
 * preset fields, account, role and super properties. setUp starts the server, clears
 * NortaLorImp.imp so init sets up afresh, and calls init with "1". sent() runs one call and
 * returns the first report the back end received after it, waiting because the report arrives
 * later.
 */
package com.nortalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.AnalyticsBackend;
import backend.BackendServer;
import testsupport.Wait;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NortaLorTest {
    private Activity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        // imp is static, so clearing it keeps one test's account, role and super properties out of
        // the next.
        NortaLorImp.imp = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NortaLor.init(activity, "1");
    }

    /** Runs a NortaLor call and returns the report data the analytics back end took for it. */
    private static JSONObject sent(Runnable call) {
        // The size before the call is the index of the first new report; if a call sent two
        // reports, only the first is returned.
        int before = AnalyticsBackend.reports().size();
        call.run();
        Wait.until(() -> AnalyticsBackend.reports().size() > before);
        return AnalyticsBackend.reports().get(before);
    }

    @Test
    public void eventReachesReportAddressWithPresetsAccountAndRole() throws Exception {
        NortaLor.setAccountId("acc1");
        NortaLor.setRoleId("role1");
        JSONObject kept = sent(() -> NortaLor.event("pay", json("{\"amount\":6}")));
        // App id and key are read with the data, and debug_mode is the "1" given to init.
        assertEquals("nortalor-demo-app/nortalor-demo-key/1",
                kept.getString("app_id") + "/" + kept.getString("app_key") + "/" + kept.getString("debug_mode"));
        JSONObject report = kept.getJSONObject("report");
        assertEquals("reportEvent", report.getString("type"));
        assertEquals("pay", report.getString("eventName"));
        JSONObject data = report.getJSONObject("data");
        assertEquals(6, data.getInt("amount"));
        assertEquals("Android", data.getString("zl_os"));
        assertEquals("com.bridatia.sm", data.getString("zl_bundle_id"));
        assertEquals("acc1", data.getString("account_id"));
        assertEquals("role1", data.getString("role_id"));
        assertFalse(data.getString("zl_distinct_id").isEmpty());
    }

    @Test
    public void userPropertyReportPutsUserValuesOverPresets() throws Exception {
        // Captures the distinct id from an event so the user report can be checked for the same
        // id.
        String distinctId = sent(() -> NortaLor.event("open", new JSONObject()))
                .getJSONObject("report").getJSONObject("data").getString("zl_distinct_id");
        NortaLor.setAccountId("acc2");
        // The user's own zl_os replaces the preset, level is kept, account_id is added, and
        // presets such as zl_device_model remain.
        JSONObject report = sent(() -> NortaLor.setUserProperty(json("{\"zl_os\":\"mine\",\"level\":3}")))
                .getJSONObject("report");
        assertEquals("reportUser", report.getString("type"));
        JSONObject data = report.getJSONObject("data");
        assertEquals("userSet", data.getString("#action_type"));
        assertEquals(distinctId, data.getString("zl_distinct_id"));
        JSONObject properties = data.getJSONObject("properties");
        assertEquals(3, properties.getInt("level"));
        assertEquals("mine", properties.getString("zl_os"));
        assertEquals("acc2", properties.getString("account_id"));
        assertTrue(properties.has("zl_device_model"));
    }

    @Test
    public void superPropertiesMergeUntilAnotherRoleOrNewAccount() throws Exception {
        NortaLor.setAccountId("a");
        NortaLor.setRoleId("r1");
        NortaLor.setSuperProperty(json("{\"vip\":1}"));
        NortaLor.setSuperProperty(json("{\"guild\":\"g\"}"));
        // Setting the same role again keeps both merged super properties.
        NortaLor.setRoleId("r1");
        JSONObject data = eventData();
        assertEquals(1, data.getInt("vip"));
        assertEquals("g", data.getString("guild"));

        // A different role drops the super properties.
        NortaLor.setRoleId("r2");
        assertFalse(eventData().has("vip"));

        NortaLor.setSuperProperty(json("{\"vip\":2}"));
        // A new account drops super properties set before it, and clears the role.
        NortaLor.setAccountId("b");
        data = eventData();
        assertFalse(data.has("vip"));
        assertFalse(data.has("role_id"));
        assertEquals("b", data.getString("account_id"));
    }

    @Test
    public void withoutAppIdNothingIsSent() throws Exception {
        // Removing NortaLor_AppID from the manifest meta-data leaves no app id at send time.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("NortaLor_AppID");
        int before = AnalyticsBackend.reports().size();
        NortaLor.event("pay", new JSONObject());
        NortaLor.setUserProperty(new JSONObject());
        // There is nothing to wait for, so a fixed settle gives any report time to arrive before
        // the count is compared.
        Wait.settle(500);
        assertEquals(before, AnalyticsBackend.reports().size());
    }

    private static JSONObject eventData() throws Exception {
        return sent(() -> NortaLor.event("e", new JSONObject())).getJSONObject("report").getJSONObject("data");
    }

    /**
     * Wraps the checked JSON exception in an AssertionError so the lambdas above can use it.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Launches the H5 game activity against the local back end under Robolectric, then prints what the
 * screen and WebView hold after each step. start() follows the order the page would use: it
 * settles after setup, calls init, waits until the activity has pushed a javascript:setInitInfo
 * URL into the WebView, and then calls login. print and dump only read state: dump walks the decor
 * view tree, and print adds the WebView's last URL and the latest toast.
 */
package com.elrebex.h5main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.Wait;

/**
 * Start command for the H5 game shell: {@code mvn test -Dtest=StartH5}. Starts the back-end
 * stand-in, then (Robolectric has made the manifest's Application) H5GameActivity as Android
 * does, plays the game page's first calls (init on load, login after setInitInfo) and prints
 * what the screen shows and what the WebView was given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartH5 {

    @Test
    public void start() {
        BackendServer.start();
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        Wait.settle(3000);
        WebView web = activity.findViewById(activity.getResources().getIdentifier("forum_context", "id", activity.getPackageName()));
        print("started", activity, web);
        // If the forum_context WebView is missing or hidden, the page's calls can't happen, so the
        // run stops after the first print.
        if (web == null || web.getVisibility() != View.VISIBLE) {
            return;
        }
        activity.init("{}");
        // String.valueOf turns a null last URL into "null", so the condition stays false instead
        // of throwing until init's answer reaches the page.
        Wait.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setInitInfo"));
        print("page called init", activity, web);
        activity.login("{}");
        Wait.settle(3000);
        print("page called login", activity, web);
    }

    private static void print(String step, H5GameActivity activity, WebView web) {
        System.out.println("== " + step);
        dump(activity.getWindow().getDecorView(), "  ");
        if (web != null) {
            System.out.println("WebView loaded: " + shadowOf(web).getLastLoadedUrl());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void dump(View view, String indent) {
        // Only ids whose top byte is 0x7f, the app package's own resources, are looked up by entry
        // name; framework or generated ids print no name. A view with neither name nor text prints
        // nothing, but its children are still visited.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "visible"
                : view.getVisibility() == View.GONE ? "gone" : "invisible";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + shown + text);
        }
        // WebView is a ViewGroup, but its inner views are not walked. Children keep the parent's
        // indent, so the output is a flat list rather than a tree.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }
}

/*
 * Launches the demo once and prints what it shows rather than asserting anything. The back end
 * starts first, the Application class Robolectric built is printed, and the activity is set up; a
 * 1.5-second settle lets init requests finish and post their toasts before the view tree and toast
 * count are printed.
 */
package com.pelmetia.sdkDemo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

/**
 * The start command (mvn test -Dtest=StartDemo): the back-end stand-in on loopback, the manifest's
 * Application, then the launcher MainActivity; prints the screen's views and the toasts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo {
    @Test
    public void start() {
        backend.BackendServer.start();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init answers arrive on HTTP threads, so this idles the main looper long enough for their
        // toasts to show.
        Wait.settle(1500);
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount()
                + ", latest: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, String indent) {
        // Example line: TextView #title "Hello" (hidden), with the id, text and hidden parts each
        // left out when they do not apply.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        // Only views with an id get a resource entry name; NO_ID views would make the lookup
        // throw.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // Depth-first: each child is printed under its parent, indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

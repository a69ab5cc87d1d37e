/*
 * Gives a readable trace of one app session: report idles the main looper after each step and
 * prints only what changed since the previous report, kept in lastUrl, backs, lastToast and
 * lastDialog. A GameServer on the port of the game.url property answers purchase POSTs and is
 * stopped in finally even if a step throws.
 */
package com.soldania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The run command (see README), not part of the test run: starts the app in Robolectric as a phone
 * would, reports the first page load, hands each link in -Dlinks to the WebViewClient, then goes
 * back and leaves, printing after each step what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private MainActivity activity;
    private String lastUrl;
    private int backs;
    private Toast lastToast;
    private Dialog lastDialog;

    @Test
    public void run() throws Exception {
        // Sends the app's Log output to stdout so it interleaves with the reports.
        ShadowLog.stream = System.out;
        GameServer server = new GameServer(System.getProperty("game.url"));
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            report("start");
            MainActivityTest.firstPageLoad(activity);
            report("first page load");
            for (String link : System.getProperty("links", "").split("\\s+")) {
                // Splitting an empty or space-led property yields empty strings, which are
                // skipped.
                if (!link.isEmpty()) {
                    MainActivityTest.navigate(activity, link);
                    Thread.sleep(500); // a purchase POST runs on its own thread
                    report("link " + link);
                }
            }
            // Whether back goes back in the WebView or finishes depends on the history that report
            // pushed.
            activity.onBackPressed();
            report("back");
            controller.pause().stop().destroy();
            report("exit");
        } finally {
            server.stop();
        }
    }

    private void report(String step) {
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("== after " + step);
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // Only a URL different from the last one counts as a new load.
        if (url != null && !url.equals(lastUrl)) {
            lastUrl = url;
            // Pushing each newly loaded URL builds the history that the back press later walks.
            shadowOf(activity.webView).pushEntryToHistory(url); // the WebView's own history
            System.out.println("   WebView loaded: " + url);
        }
        Intent opened;
        // Drains all started intents so each is printed once.
        while ((opened = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("   opened outside: " + opened.getAction() + " " + opened.getData());
        }
        // Compared by reference: a different toast object means a new toast.
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (ShadowDialog.getLatestDialog() != lastDialog) {
            lastDialog = ShadowDialog.getLatestDialog();
            System.out.println("   dialog: " + shadowOf(lastDialog).getTitle());
        }
        // Adds one per report, so several goBack calls between two reports print only one line.
        if (shadowOf(activity.webView).getGoBackInvocations() > backs) {
            backs++;
            System.out.println("   WebView went back");
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            System.out.println("   the activity is " + (activity.isDestroyed() ? "destroyed" : "finishing"));
        }
    }
}

/*
 * Runs LauncherActivity under Robolectric to check the user agreement dialog. On a first start the
 * dialog shows a local asset page, and agreeing stores a flag in shared preferences so that a
 * later start shows no dialog. A launcher intent that arrives over an existing task only finishes
 * the activity. Links inside the agreement load in the same WebView, and a close button steps back
 * through them.
 */
package com.zalnevex.bwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.zalnevex.bwapp.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AgreementDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherAgreementTest {

    @Test
    public void firstStartShowsAgreementAndAgreeingIsRemembered() {
        // setup() runs create, start and resume, so the dialog is already open when the test reads
        // the latest dialog.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        WebView web = ((AgreementDialog) dialog).webView;
        assertEquals("file:///android_asset/p.html", shadowOf(web).getLastLoadedUrl());

        // The agree button's id is looked up by its resource name in a fixed package rather than
        // the context's own package.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier("dialog_sure", "id", "com.youqu.xinghun1")).performClick();
        // Idling runs whatever the click posted to the main looper before the dialog state and the
        // stored flag are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                .getBoolean("userAgreementResult", false));

        // Forgetting the first dialog means a null latest dialog after the second launch can only
        // come from that launch, which now reads the stored flag as true.
        ShadowDialog.reset();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void launcherStartedAgainOverItsTaskJustCloses() {
        android.content.Intent launch = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        org.robolectric.android.controller.ActivityController<LauncherActivity> again = Robolectric.buildActivity(LauncherActivity.class, launch);
        // Not being task root makes the activity look like a launcher start over a running task,
        // and setup must then leave it finishing with no dialog.
        shadowOf(again.get()).setIsTaskRoot(false);
        assertTrue(again.setup().get().isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void agreementLinkOpensInsideWithCloseButton() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        String link = "https://api.example/privacy.html";
        // Calls the dialog's own WebViewClient as the WebView would for a tapped link, which loads
        // the link in place and shows the close button.
        shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, link);
        assertEquals(link, shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(android.view.View.VISIBLE, dialog.closeButton.getVisibility());

        // With a back history, the close button goes back exactly one page and hides itself, while
        // the dialog stays open.
        shadowOf(dialog.webView).setCanGoBack(true);
        dialog.closeButton.performClick();
        assertEquals(1, shadowOf(dialog.webView).getGoBackInvocations());
        assertEquals(android.view.View.GONE, dialog.closeButton.getVisibility());
        assertTrue(dialog.isShowing());
    }
}

/*
 * Drives the chat screen through its WebView's life: starting it shows a progress dialog and loads
 * a chat page with JavaScript enabled. The test then calls the WebView client's callbacks by hand.
 * A finished page must close the progress dialog, and a load error must raise both a toast and an
 * alert built from the error's description.
 */
package com.welmerel.project.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmerel.project.AppHarness;
import com.welmerel.project.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends AppHarness {

	@Test
	public void chatPageLoadsWithProgressAndErrorDialogs() {
		ChatActivity chat = start(ChatActivity.class, new Intent());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		WebView webView = (WebView) chat.findViewById(R.id.webview);
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("open_chat.cgi"));
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// No real page loads under Robolectric, so the finish callback is called directly with the
		// URL the view last loaded.
		client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		assertFalse(progress.isShowing());
		// The description is the text the toast puts after "Oh no! " and the text the alert shows
		// unchanged.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "");
		assertEquals("Oh no! host not found", ShadowToast.getTextOfLatestToast());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("host not found", shadowOf(error).getMessage().toString());
	}
}

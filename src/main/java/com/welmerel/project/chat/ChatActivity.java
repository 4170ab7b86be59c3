/*
 * Shows a live chat page in a WebView with JavaScript enabled. A cancelable progress dialog covers
 * the load and is dismissed when the page finishes. A load error is reported both as a toast and
 * as an alert dialog that is built once in onCreate and reused for every error.
 */
package com.welmerel.project.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.welmerel.project.R;

@SuppressLint("SetJavaScriptEnabled")
public class ChatActivity extends SherlockActivity {

	protected static final String TAG = "ChatActivity";

	private ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);

		WebView chatWebView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = chatWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		chatWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		final AlertDialog alertDialog =  new AlertDialog.Builder(this).create();
		
		// Cancelable, so the user can dismiss it even if the page never finishes loading.
		progressBar = ProgressDialog.show(this, "Live Chat", "Loading...");
		progressBar.setCancelable(true);
		
		// Dismiss the progress dialog once the page has loaded,
		// show an error dialog if loading fails
		chatWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "Finished loading URL: " + url);
				// The guard skips dismissal when the user has already cancelled the dialog or an
				// earlier page finish has dismissed it.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, "Error: " + description);
				Toast.makeText(ChatActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				// The OK handler does nothing itself; pressing the button dismisses the dialog.
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alertDialog.show();
			}
		});

		chatWebView.loadUrl("https://secure.livechatinc.com/licence/YOUR_LICENCE_ID/open_chat.cgi?groups=0");
	}
}

/*
 * Shows a share page in a WebView and closes itself once navigation reaches the tweet-complete
 * address, returning RESULT_OK to the caller. The address comes from the SHARE_URL intent extra. A
 * loading view is visible from each page start until that page finishes.
 */
package com.lordavia.calculator.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordavia.calculator.R;
import com.lordavia.calculator.util.ToastUtils;

public class TwitterShareActivity extends FragmentActivity {


	private WebView webView;
	private View loadingView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String shareUrl = getIntent().getStringExtra("SHARE_URL");

		// With a missing or empty extra the activity finishes before any layout is set, so webView
		// and loadingView stay null and no client is installed.
		if (TextUtils.isEmpty(shareUrl)) {
			finish();
		} else {
			setContentView(R.layout.activity_twitter_share);
			webView = (WebView) findViewById(R.id.web_view);
			webView.setWebViewClient(new ShareWebViewClient());
			loadingView = findViewById(R.id.loading_layout);
			webView.loadUrl(shareUrl);
		}

	}

	class ShareWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean shouldOverride = false;

			if(url.contains("twitter.com/intent/tweet/complete")){
				ToastUtils.show(getApplicationContext(), getString(R.string.share_success));
				Intent intent = new Intent();
				// The result intent carries no extras, so only the result code tells the caller
				// the share completed.
				setResult(RESULT_OK, intent);
				finish();
				shouldOverride = true;
			}


			return shouldOverride;
		}

	}
}

package net.cyneza.credit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the Intent's data: the offer wall, feedback or another SDK page.
 */
public class CynezaWebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// With no data the activity shows an empty WebView.
		if (getIntent().getData() != null)
			webView.loadUrl(getIntent().getDataString());
	}
}

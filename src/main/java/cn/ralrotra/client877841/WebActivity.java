/*
 * Shows one page: the innerBasicTitle extra becomes the title and the URL extra is loaded in a
 * WebView that fills the activity.
 */
package cn.ralrotra.client877841;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("innerBasicTitle"));
		WebView web = new WebView(this);
		// With a WebViewClient set, links open inside this WebView rather than in a browser.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("URL"));
	}
}

/*
 * Fills the screen with a WebView built in code, with no layout resource, and loads the address
 * held in the url_site_web string.
 */
package fr.mivozo.taxisbrestois;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getString(R.string.url_site_web));
	}

}

/*
 * Shows a web page in a WebView under a title, both taken from the "title" and "url" extras. Links
 * inside the page open in the same view, and the back icon closes the screen.
 */
package com.selvanex.nees;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页查看（计价规则、推荐规则），extras: title, url
 */
public class SeeSchemeActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv;
	private WebView content_wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_scheme_activity);
		initview();
	}

	private void initview() {
		String title = null;
		String url = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When there are extras, a missing key becomes an empty string. When there are none,
			// title and url stay null and no page is loaded.
			title = bundle.getString("title", "");
			url = bundle.getString("url", "");
		}
		findViewById(R.id.left_iv).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(title);
		content_wv = (WebView) findViewById(R.id.content_wv);
		content_wv.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本界面打开
		content_wv.setWebViewClient(new WebViewClient());
		if (url != null)
			content_wv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		}
	}
}

/*
 * Shows the server's terms page in a WebView created in code and added to the myView container,
 * with JavaScript on and a WebViewController client. Only mylang en loads the English page; every
 * other language gets the termsar page. Back destroys the WebView before leaving.
 */
package me.evvivex.manzo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TermsActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));
		TextView lblHeaderTitle = (TextView)findViewById(R.id.lblpagetitle);
		lblHeaderTitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));
		LinearLayout myView = (LinearLayout) findViewById(R.id.myView);
		final WebView webview = new WebView(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(rp);
		myView.addView(webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewController());
		if(MainActivity.mylang.equals("en"))
			webview.loadUrl(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&layout=terms&format=raw");
		else{
			webview.loadUrl(MainActivity.serverUrl + "index.php?option=com_helloworld&view=zwz&layout=termsar&format=raw");
		}
		IconTextView back = (IconTextView)findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.iconsColor));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WebView is destroyed before onBackPressed, while this activity still holds
				// the reference.
				webview.destroy();
				onBackPressed();
			}
		});
	}
}
